// Stand-in for Sable's SubLevelPhysicsSystem: steps the sub-levels (carts) of a server level. One step (stepAll, run
// by the host after each server tick, dt = 0.05 s): post ForgeSablePrePhysicsTickEvent on NeoForge.EVENT_BUS; for each
// cart on track build its GraphHit and TrackBasis and call CoasterCartChainLiftDrive.applySpeedMatch; call
// sable$physicsTick on BlockEntitySubLevelActor block entities carried by each sub-level; apply the queued point
// impulses (dv = impulse / mass of the riveted assembly; rivets follow their host); move carts along the track by their
// speed (junctions continue onto the straightest connected curve, an open end stops the cart). No gravity.
package dev.ryanhcode.sable.sublevel.system;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePrePhysicsTickEvent;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.silvergold.simulatedcoasters.rivet.RivetBlockEntity;
import dev.silvergold.simulatedcoasters.rivet.RivetHostKey;
import dev.silvergold.simulatedcoasters.track.cart.CoasterCartChainLiftDrive;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathEdge;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraph;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphLookup;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

public final class SubLevelPhysicsSystem {
	public static final double TIME_STEP = 0.05;
	private static final Map<ServerLevel, SubLevelPhysicsSystem> SYSTEMS = Collections.synchronizedMap(new WeakHashMap<>());

	static {
		NeoForge.EVENT_BUS.addListener(LevelEvent.Unload.class, event -> SYSTEMS.remove(event.getLevel()));
	}

	private final ServerLevel level;
	private final PhysicsPipeline pipeline = new PhysicsPipeline();

	private SubLevelPhysicsSystem(ServerLevel level) {
		this.level = level;
	}

	public static SubLevelPhysicsSystem get(ServerLevel level) {
		return SYSTEMS.computeIfAbsent(level, SubLevelPhysicsSystem::new);
	}

	public static void stepAll(ServerLevel level) {
		get(level).step(TIME_STEP);
	}

	public ServerLevel getLevel() { return level; }

	public PhysicsPipeline getPipeline() { return pipeline; }

	public void step(double dt) {
		NeoForge.EVENT_BUS.post(new ForgeSablePrePhysicsTickEvent(this, dt));
		List<ServerSubLevel> subs = new ArrayList<>();
		for (ServerSubLevel sub : ((ServerSubLevelContainer) SubLevelContainer.getContainer(level)).getAllSubLevels())
			if (!sub.isRemoved()) subs.add(sub);
		Map<ServerSubLevel, ServerSubLevel> hosts = hosts(subs);

		for (ServerSubLevel sub : subs) {
			if (hosts.containsKey(sub)) continue;
			CoasterPathEdge edge = sub.trackEdge();
			if (edge == null) continue;
			CoasterPathTrackFrame.GraphHit hit = new CoasterPathTrackFrame.GraphHit(
					CoasterPathTrackFrame.edgePositionWorld(level, edge, sub.trackT()), edge, sub.trackT());
			CoasterCartChainLiftDrive.applySpeedMatch(sub, level, this, hit, CoasterPathTrackFrame.trackBasisAtHit(level, hit), dt);
		}

		for (ServerSubLevel sub : subs) {
			for (BlockEntity be : sub.blockEntities()) {
				if (be instanceof BlockEntitySubLevelActor actor) actor.sable$physicsTick(sub, sub.getHandle(), dt);
			}
		}

		for (ServerSubLevel sub : subs) {
			ServerSubLevel root = root(sub, hosts);
			double mass = assemblyMass(root, hosts);
			for (QueuedForceGroup group : sub.queuedForceGroups()) {
				for (QueuedForceGroup.PointForce impulse : group.drain()) {
					if (!(mass > 0.0)) continue;
					Vector3d world = sub.logicalPose().transformNormal(new Vector3d(impulse.force()), new Vector3d());
					Vector3d v = root.getLinearVelocity(new Vector3d()).add(world.div(mass));
					root.setLinearVelocity(v);
				}
			}
		}

		for (ServerSubLevel sub : subs) {
			if (hosts.containsKey(sub)) continue;
			Vector3d before = new Vector3d(sub.logicalPose().position());
			move(sub, dt);
			Vector3d shift = new Vector3d(sub.logicalPose().position()).sub(before);
			Vector3d velocity = sub.getLinearVelocity(new Vector3d());
			for (ServerSubLevel body : assembly(sub, hosts)) {
				if (body == sub) continue;
				body.logicalPose().position().add(shift);
				body.setLinearVelocity(velocity);
			}
		}
	}

	public double assemblyMass(ServerSubLevel sub) {
		List<ServerSubLevel> subs = ((ServerSubLevelContainer) SubLevelContainer.getContainer(level)).getAllSubLevels();
		Map<ServerSubLevel, ServerSubLevel> hosts = hosts(subs);
		return assemblyMass(root(sub, hosts), hosts);
	}

	private static double assemblyMass(ServerSubLevel root, Map<ServerSubLevel, ServerSubLevel> hosts) {
		double total = 0.0;
		for (ServerSubLevel body : assembly(root, hosts)) {
			if (!body.getMassTracker().isInvalid() && Double.isFinite(body.getMassTracker().getMass()))
				total += body.getMassTracker().getMass();
		}
		return total;
	}

	private static List<ServerSubLevel> assembly(ServerSubLevel root, Map<ServerSubLevel, ServerSubLevel> hosts) {
		List<ServerSubLevel> out = new ArrayList<>();
		out.add(root);
		for (int i = 0; i < out.size(); i++) {
			for (Map.Entry<ServerSubLevel, ServerSubLevel> e : hosts.entrySet())
				if (e.getValue() == out.get(i) && !out.contains(e.getKey())) out.add(e.getKey());
		}
		return out;
	}

	private static ServerSubLevel root(ServerSubLevel sub, Map<ServerSubLevel, ServerSubLevel> hosts) {
		ServerSubLevel at = sub;
		for (int guard = 0; hosts.containsKey(at) && guard < 64; guard++) at = hosts.get(at);
		return at;
	}

	private static Map<ServerSubLevel, ServerSubLevel> hosts(List<ServerSubLevel> subs) {
		Map<UUID, ServerSubLevel> byId = new HashMap<>();
		for (ServerSubLevel sub : subs) byId.put(sub.getUniqueId(), sub);
		Map<ServerSubLevel, ServerSubLevel> hosts = new HashMap<>();
		for (ServerSubLevel sub : subs) {
			if (sub.isRemoved() || !RivetHostKey.isRivetSubLevel(sub)) continue;
			if (!(sub.getPlot().getEmbeddedLevelAccessor().getBlockEntity(BlockPos.ZERO) instanceof RivetBlockEntity rivet)) continue;
			ServerSubLevel host = byId.get(rivet.hostKey().hostSubLevelId());
			if (host != null && host != sub) hosts.put(sub, host);
		}
		return hosts;
	}

	private void move(ServerSubLevel sub, double dt) {
		CoasterPathEdge edge = sub.trackEdge();
		Vector3d velocity = sub.getLinearVelocity(new Vector3d());
		if (edge == null) {
			sub.leaveTrack();
			sub.logicalPose().position().add(new Vector3d(velocity).mul(dt));
			return;
		}
		CoasterPathGraph graph = CoasterPathGraphLookup.get(level);
		double t = sub.trackT();
		Vec3 dir = CoasterPathTrackFrame.edgeDirectionWorld(level, edge, t);
		double speed = velocity.x * dir.x + velocity.y * dir.y + velocity.z * dir.z;
		double remaining = speed * dt;
		for (int guard = 0; Math.abs(remaining) > 1e-9 && guard < 100_000; guard++) {
			double rate = Math.max(1e-9, CoasterPathTrackFrame.edgeDerivativeWorld(level, edge, t).length());
			double step = Math.max(-0.25, Math.min(0.25, remaining));
			double nt = t + step / rate;
			if (nt >= 0.0 && nt <= 1.0) {
				t = nt;
				remaining -= step;
				continue;
			}
			double end = nt > 1.0 ? 1.0 : 0.0;
			double used = CoasterPathGraphSpans.arcLengthBetween(level, edge, Math.min(t, end), Math.max(t, end), 0.0);
			double left = Math.max(0.0, Math.abs(remaining) - used);
			BlockPos at = end == 1.0 ? edge.to() : edge.from();
			Vec3 heading = CoasterPathTrackFrame.edgeDirectionWorld(level, edge, end).scale(Math.signum(remaining));
			Next next = next(graph, edge, at, heading);
			if (next == null) {
				t = end;
				speed = 0.0;
				break;
			}
			edge = next.edge;
			t = next.t;
			speed = Math.abs(speed) * next.sign;
			remaining = left * next.sign;
		}
		sub.setTrack(edge.from(), edge.to(), t);
		Vec3 newDir = CoasterPathTrackFrame.edgeDirectionWorld(level, edge, t);
		sub.setLinearVelocity(new Vector3d(newDir.x, newDir.y, newDir.z).mul(speed));
		Vec3 p = CoasterPathTrackFrame.edgePositionWorld(level, edge, t);
		sub.logicalPose().position().set(p.x, p.y + sub.rideHeight(), p.z);
	}

	private record Next(CoasterPathEdge edge, double t, double sign) {}

	@Nullable
	private Next next(CoasterPathGraph graph, CoasterPathEdge current, BlockPos at, Vec3 heading) {
		Next best = null;
		double bestDot = 1e-6;
		for (CoasterPathEdge candidate : graph.edgesAt(at)) {
			if (candidate.sameCurve(current)) continue;
			boolean starts = candidate.from().equals(at);
			Vec3 out = CoasterPathTrackFrame.edgeDirectionWorld(level, candidate, starts ? 0.0 : 1.0).scale(starts ? 1.0 : -1.0);
			double dot = out.dot(heading);
			if (dot > bestDot) {
				bestDot = dot;
				best = new Next(candidate, starts ? 0.0 : 1.0, starts ? 1.0 : -1.0);
			}
		}
		return best;
	}
}
