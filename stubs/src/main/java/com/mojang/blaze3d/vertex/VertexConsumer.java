// Stand-in for Mojang's VertexConsumer: receives vertices (position, colour, uv, overlay, light, normal).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface VertexConsumer {
	VertexConsumer addVertex(float x, float y, float z);

	VertexConsumer setColor(int red, int green, int blue, int alpha);

	VertexConsumer setUv(float u, float v);

	VertexConsumer setUv1(int u, int v);

	VertexConsumer setUv2(int u, int v);

	VertexConsumer setNormal(float x, float y, float z);

	default VertexConsumer setColor(float red, float green, float blue, float alpha) {
		return setColor((int) (red * 255.0f), (int) (green * 255.0f), (int) (blue * 255.0f), (int) (alpha * 255.0f));
	}

	default VertexConsumer setColor(int argb) {
		return setColor(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24);
	}

	default VertexConsumer setOverlay(int overlay) { return setUv1(overlay & 0xFFFF, overlay >> 16 & 0xFFFF); }

	default VertexConsumer setLight(int light) { return setUv2(light & 0xFFFF, light >> 16 & 0xFFFF); }

	default void addVertex(float x, float y, float z, int color, float u, float v, int overlay, int light,
						   float nx, float ny, float nz) {
		addVertex(x, y, z);
		setColor(color);
		setUv(u, v);
		setOverlay(overlay);
		setLight(light);
		setNormal(nx, ny, nz);
	}

	default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
		Vector3f v = pose.transformPosition(x, y, z, new Vector3f());
		return addVertex(v.x(), v.y(), v.z());
	}

	default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
		return addVertex(pose.pose(), x, y, z);
	}

	default VertexConsumer addVertex(PoseStack.Pose pose, Vector3f v) {
		return addVertex(pose, v.x(), v.y(), v.z());
	}

	default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
		Vector3f n = pose.transformNormal(x, y, z, new Vector3f());
		return setNormal(n.x(), n.y(), n.z());
	}
}
