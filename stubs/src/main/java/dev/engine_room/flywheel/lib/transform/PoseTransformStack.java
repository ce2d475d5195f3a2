// Stand-in for Flywheel's PoseTransformStack: TransformStack over a PoseStack.
package dev.engine_room.flywheel.lib.transform;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;

/**
 * Offers no pushPose or popPose, unlike Flywheel's PoseTransformStack.
 */
public final class PoseTransformStack implements TransformStack<PoseTransformStack> {
	private final PoseStack stack;

	public PoseTransformStack(PoseStack stack) {
		this.stack = stack;
	}

	@Override
	public PoseTransformStack translate(double x, double y, double z) {
		stack.translate(x, y, z);
		return this;
	}

	@Override
	public PoseTransformStack rotate(Quaternionf quaternion) {
		stack.mulPose(quaternion);
		return this;
	}

	@Override
	public PoseTransformStack scale(float x, float y, float z) {
		stack.scale(x, y, z);
		return this;
	}
}
