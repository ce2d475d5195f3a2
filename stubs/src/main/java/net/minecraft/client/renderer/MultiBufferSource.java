// Stand-in for Minecraft's MultiBufferSource: hands out a vertex buffer per render type. BufferSource records
// every vertex; endBatch moves what was built into the list of drawn batches (no GPU).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
	VertexConsumer getBuffer(RenderType type);

	final class Vertex {
		public float x, y, z;
		public int red = 255, green = 255, blue = 255, alpha = 255;
		public float u, v;
		public int overlayU, overlayV, lightU, lightV;
		public float nx, ny, nz;

		public int light() { return lightU | lightV << 16; }

		@Override
		public String toString() { return "Vertex(" + x + ", " + y + ", " + z + ")"; }
	}

	record Batch(RenderType type, List<Vertex> vertices) {}

	class BufferSource implements MultiBufferSource {
		private final Map<RenderType, Recorder> building = new LinkedHashMap<>();
		private final List<Batch> drawn = new ArrayList<>();

		public BufferSource() {}

		@Override
		public VertexConsumer getBuffer(RenderType type) {
			// Each render type keeps its own open recorder until endBatch; Minecraft's shared
			// buffer ends the previous type's batch when another non-fixed type is requested.
			return building.computeIfAbsent(type, t -> new Recorder());
		}

		public void endBatch() {
			for (Map.Entry<RenderType, Recorder> e : building.entrySet())
				if (!e.getValue().vertices.isEmpty()) drawn.add(new Batch(e.getKey(), List.copyOf(e.getValue().vertices)));
			building.clear();
		}

		public void endBatch(RenderType type) {
			Recorder r = building.remove(type);
			if (r != null && !r.vertices.isEmpty()) drawn.add(new Batch(type, List.copyOf(r.vertices)));
		}

		/**
		 * drawn, drawnVertices and clearDrawn exist only in this stub; Minecraft's BufferSource
		 * keeps no record of drawn batches.
		 */
		public List<Batch> drawn() { return Collections.unmodifiableList(drawn); }

		public int drawnVertices(RenderType type) {
			int n = 0;
			for (Batch b : drawn) if (b.type() == type) n += b.vertices().size();
			return n;
		}

		public void clearDrawn() { drawn.clear(); }
	}

	final class Recorder implements VertexConsumer {
		final List<Vertex> vertices = new ArrayList<>();
		private Vertex current;

		private Vertex current() {
			if (current == null) throw new IllegalStateException("No vertex started");
			return current;
		}

		@Override
		public VertexConsumer addVertex(float x, float y, float z) {
			current = new Vertex();
			current.x = x;
			current.y = y;
			current.z = z;
			vertices.add(current);
			return this;
		}

		@Override
		public VertexConsumer setColor(int red, int green, int blue, int alpha) {
			Vertex v = current();
			v.red = red;
			v.green = green;
			v.blue = blue;
			v.alpha = alpha;
			return this;
		}

		@Override
		public VertexConsumer setUv(float u, float v) {
			current().u = u;
			current().v = v;
			return this;
		}

		@Override
		public VertexConsumer setUv1(int u, int v) {
			current().overlayU = u;
			current().overlayV = v;
			return this;
		}

		@Override
		public VertexConsumer setUv2(int u, int v) {
			current().lightU = u;
			current().lightV = v;
			return this;
		}

		@Override
		public VertexConsumer setNormal(float x, float y, float z) {
			current().nx = x;
			current().ny = y;
			current().nz = z;
			return this;
		}
	}
}
