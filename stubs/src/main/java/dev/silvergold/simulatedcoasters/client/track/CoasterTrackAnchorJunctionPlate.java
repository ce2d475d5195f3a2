// Stand-in for Simulated Coasters' CoasterTrackAnchorJunctionPlate: the pose of a tie hung below the rail at a point of
// a curve - translate to the spine, rotate into the (lateral, up, forward) frame, drop by the tie depth.
package dev.silvergold.simulatedcoasters.client.track;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Quaternionf;

public final class CoasterTrackAnchorJunctionPlate {
	public static final double TIE_DEPTH = 0.1875;

	private CoasterTrackAnchorJunctionPlate() {}

	public static PoseStack midspanTiePoseBelowOrigin(Vec3 spine, Vec3 lateral, Vec3 forward) {
		PoseStack pose = new PoseStack();
		pose.translate(spine.x, spine.y, spine.z);
		Vec3 f = forward.lengthSqr() < 1e-12 ? new Vec3(0, 0, 1) : forward.normalize();
		Vec3 l = lateral.lengthSqr() < 1e-12 ? new Vec3(1, 0, 0) : lateral.normalize();
		Vec3 up = l.cross(f).normalize();
		l = f.cross(up).normalize();
		Matrix3f frame = new Matrix3f((float) l.x, (float) l.y, (float) l.z, (float) up.x, (float) up.y, (float) up.z,
				(float) f.x, (float) f.y, (float) f.z);
		pose.mulPose(new Quaternionf().setFromNormalized(frame));
		pose.translate(0.0, -TIE_DEPTH, 0.0);
		return pose;
	}
}
