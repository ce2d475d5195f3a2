// Stand-in for Catnip's SuperByteBuffer: a model mesh with a local transform, light and colour, drawn into a vertex
// consumer (white). Headless, so the mesh is the model's unit block box (6 faces, 24 vertices), transformed as the real mesh is.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.engine_room.flywheel.lib.transform.TransformStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

import net.minecraft.resources.ResourceLocation;

public class SuperByteBuffer implements TransformStack<SuperByteBuffer> {
	private static final float[][] FACES = {
		{0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1},
		{0, 1, 0, 0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0},
		{0, 0, -1, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, 0},
		{0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1},
		{-1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0},
		{1, 0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1}};

	private final ResourceLocation model;
	private final Matrix4f transform = new Matrix4f();
	private final Matrix3f normalTransform = new Matrix3f();
	private int light;
	private int renderCount;

	public SuperByteBuffer(ResourceLocation model) {
		this.model = model;
	}

	public ResourceLocation model() { return model; }
	public int renderCount() { return renderCount; }

	SuperByteBuffer reset() {
		transform.identity();
		normalTransform.identity();
		light = 0;
		return this;
	}

	public SuperByteBuffer transform(PoseStack.Pose pose) {
		transform.mul(pose.pose());
		normalTransform.mul(pose.normal());
		return this;
	}

	@Override
	public SuperByteBuffer translate(double x, double y, double z) {
		transform.translate((float) x, (float) y, (float) z);
		return this;
	}

	@Override
	public SuperByteBuffer rotate(Quaternionf q) {
		transform.rotate(q);
		normalTransform.rotate(q);
		return this;
	}

	@Override
	public SuperByteBuffer scale(float x, float y, float z) {
		transform.scale(x, y, z);
		return this;
	}

	public SuperByteBuffer light(int packedLight) {
		this.light = packedLight;
		return this;
	}

	public void renderInto(PoseStack input, VertexConsumer builder) {
		PoseStack.Pose last = input.last();
		Matrix4f m = new Matrix4f(last.pose()).mul(transform);
		Matrix3f n = new Matrix3f(last.normal()).mul(normalTransform);
		for (float[] f : FACES) {
			Vector3f normal = n.transform(new Vector3f(f[0], f[1], f[2])).normalize();
			for (int v = 0; v < 4; v++) {
				Vector4f p = m.transform(new Vector4f(f[3 + v * 3], f[4 + v * 3], f[5 + v * 3], 1));
				// Overlay is fixed at 0; Catnip's default is OverlayTexture.NO_OVERLAY, a
				// different value.
				builder.addVertex(p.x, p.y, p.z)
					.setColor(255, 255, 255, 255)
					.setUv(v == 1 || v == 2 ? 1 : 0, v >= 2 ? 1 : 0)
					.setOverlay(0)
					.setLight(light)
					.setNormal(normal.x, normal.y, normal.z);
			}
		}
		renderCount++;
	}
}
