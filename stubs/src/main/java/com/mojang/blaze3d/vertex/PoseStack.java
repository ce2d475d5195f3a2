// Stand-in for Mojang's PoseStack: a stack of model matrices (position + normal) built with JOML.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class PoseStack {
	private final Deque<Pose> poses = new ArrayDeque<>();

	public PoseStack() {
		poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
	}

	public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }

	public void translate(float x, float y, float z) { last().pose.translate(x, y, z); }

	public void scale(float x, float y, float z) {
		Pose p = last();
		p.pose.scale(x, y, z);
		if (x == y && y == z) {
			if (x < 0) p.normal.scale(-1.0f);
		} else {
			float ix = 1.0f / x, iy = 1.0f / y, iz = 1.0f / z;
			float k = (float) (1.0 / Math.cbrt(ix * iy * iz));
			p.normal.scale(k * ix, k * iy, k * iz);
		}
	}

	public void mulPose(Quaternionf rotation) {
		Pose p = last();
		p.pose.rotate(rotation);
		p.normal.rotate(rotation);
	}

	public void rotateAround(Quaternionf rotation, float x, float y, float z) {
		Pose p = last();
		p.pose.rotateAround(rotation, x, y, z);
		p.normal.rotate(rotation);
	}

	public void mulPose(Matrix4f matrix) {
		Pose p = last();
		p.pose.mul(matrix);
		p.normal.mul(new Matrix3f(matrix).invert().transpose());
	}

	public void pushPose() { poses.addLast(last().copy()); }

	public void popPose() {
		if (poses.size() == 1) throw new IllegalStateException("PoseStack underflow");
		poses.removeLast();
	}

	public Pose last() { return poses.getLast(); }

	public boolean clear() { return poses.size() == 1; }

	public static final class Pose {
		final Matrix4f pose;
		final Matrix3f normal;

		Pose(Matrix4f pose, Matrix3f normal) {
			this.pose = pose;
			this.normal = normal;
		}

		public Matrix4f pose() { return pose; }
		public Matrix3f normal() { return normal; }
		public Pose copy() { return new Pose(new Matrix4f(pose), new Matrix3f(normal)); }

		public Vector3f transformNormal(float x, float y, float z, Vector3f dest) {
			return normal.transform(x, y, z, dest).normalize();
		}
	}
}
