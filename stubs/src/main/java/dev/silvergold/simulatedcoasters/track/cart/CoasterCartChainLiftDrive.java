// Stand-in for Simulated Coasters' CoasterCartChainLiftDrive: per physics step, a cart on a chain-lift span is pulled
// up to the chain's speed along the span's direction (a queued impulse at its centre of mass sized by the mass of its
// riveted assembly). The loader's mixins run at HEAD.
package dev.silvergold.simulatedcoasters.track.cart;

import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlockEntity;
import dev.silvergold.simulatedcoasters.track.chainlift.ChainLiftSpanQuery;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphManager;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame.GraphHit;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame.TrackBasis;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.MixinApplier;

import org.joml.Vector3d;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class CoasterCartChainLiftDrive {
	private CoasterCartChainLiftDrive() {}

	public static void applySpeedMatch(ServerSubLevel sub, ServerLevel level, SubLevelPhysicsSystem physics,
									   GraphHit graphHit, TrackBasis basis, double dt) {
		CallbackInfo ci = new CallbackInfo("applySpeedMatch", true);
		MixinApplier.inject(CoasterCartChainLiftDrive.class, "applySpeedMatch", "HEAD", null, ci,
				sub, level, physics, graphHit, basis, dt);
		if (ci.isCancelled() || graphHit == null || graphHit.edge() == null) return;
		for (CoasterAnchorpointBlockEntity anchor : CoasterPathGraphManager.graphOf(level).anchors()) {
			if (anchor.isRemoved()) continue;
			CoasterPathGraphSpans.SpanPath chain = anchor.chainLiftPath();
			int along = ChainLiftSpanQuery.directionAt(chain, graphHit);
			if (along == 0) continue;
			Vec3 dir = CoasterPathTrackFrame.edgeDirectionWorld(level, graphHit.edge(), graphHit.t()).scale(along);
			Vector3d velocity = physics.getPipeline().getLinearVelocity(sub, new Vector3d());
			double current = velocity.x * dir.x + velocity.y * dir.y + velocity.z * dir.z;
			double target = anchor.chainLiftSpeed();
			double mass = physics.assemblyMass(sub);
			if (current >= target || !(mass > 0.0)) return;
			Vector3d impulse = new Vector3d(dir.x, dir.y, dir.z).mul((target - current) * mass);
			sub.getOrCreateQueuedForceGroup(ForceGroups.CHAIN_LIFT.get()).applyAndRecordPointForce(
					new Vector3d(sub.getMassTracker().getCenterOfMass()), sub.logicalPose().transformNormalInverse(impulse));
			return;
		}
	}
}
