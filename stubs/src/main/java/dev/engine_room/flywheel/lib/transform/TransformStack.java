// Stand-in for Flywheel's TransformStack: chainable translate/rotate/scale helpers over some transform.
package dev.engine_room.flywheel.lib.transform;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;

public interface TransformStack<Self extends TransformStack<Self>> {
	static PoseTransformStack of(PoseStack stack) {
		return new PoseTransformStack(stack);
	}

	Self translate(double x, double y, double z);

	Self rotate(Quaternionf quaternion);

	Self scale(float x, float y, float z);

	default Self rotateXDegrees(float degrees) {
		return rotate(new Quaternionf().rotateX((float) Math.toRadians(degrees)));
	}
}
