// Stand-in for Simulated Coasters' CoasterTrackOpenEndpointOutlineClient: which coaster curve the client is hovering.
// The hover point is the crosshair hit (mc.hitResult, when it hit a block or entity) if a curve passes within
// HOVER_RADIUS of it; otherwise the curve point nearest to the player's view ray (within REACH).
// HoveredCoasterCurve stands for the woven result of the mod's mixin (HoveredCoasterCurveMixin): the real class holds
// the private final fields `bc` and `hoverWorld`, and the mixin makes it implement HoveredCurveAccess. No mixin weaving
// happens here, so this record implements HoveredCurveAccess itself.
package dev.silvergold.simulatedcoasters.client.track;

import com.simibubi.create.content.trains.track.BezierConnection;

import dev.galbedex.coastersengineered.client.HoveredCurveAccess;
import dev.silvergold.simulatedcoasters.client.track.graph.CoasterPathGraphManagerClient;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathEdge;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraph;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphManager;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class CoasterTrackOpenEndpointOutlineClient {
	public static final double HOVER_RADIUS = 1.0;
	public static final double REACH = 16.0;
	private static final int RAY_SAMPLES = 128;

	private CoasterTrackOpenEndpointOutlineClient() {}

	public record HoveredCoasterCurve(BezierConnection bc, Vec3 hoverWorld) implements HoveredCurveAccess {
		@Override
		public BezierConnection coastersengineered$bc() { return bc; }

		@Override
		public Vec3 coastersengineered$hoverWorld() { return hoverWorld; }
	}

	@Nullable
	public static HoveredCoasterCurve resolveHoveredCoasterCurve(Minecraft mc) {
		if (mc.level == null) return null;
		CoasterPathGraph graph = CoasterPathGraphManagerClient.get(mc.level);
		List<CoasterPathEdge> edges = graph.edges();
		if (edges.isEmpty()) return null;
		if (mc.hitResult != null && mc.hitResult.getType() != HitResult.Type.MISS) {
			CoasterPathTrackFrame.GraphHit hit = CoasterPathTrackFrame.nearestGraphHit(mc.level, edges,
					mc.hitResult.getLocation(), HOVER_RADIUS * HOVER_RADIUS, 0.0);
			if (hit != null)
				return new HoveredCoasterCurve(hit.edge().bezier(), CoasterPathTrackFrame.edgePositionWorld(mc.level, hit.edge(), hit.t()));
		}
		if (mc.player == null) return null;
		Vec3 eye = mc.player.getEyePosition();
		Vec3 look = mc.player.getViewVector(1.0f).normalize();
		CoasterPathEdge bestEdge = null;
		Vec3 bestPoint = null;
		double bestSq = HOVER_RADIUS * HOVER_RADIUS;
		for (CoasterPathEdge edge : edges) {
			for (int i = 0; i <= RAY_SAMPLES; i++) {
				Vec3 p = CoasterPathTrackFrame.edgePositionWorld(mc.level, edge, i / (double) RAY_SAMPLES);
				double along = p.subtract(eye).dot(look);
				if (along < 0 || along > REACH) continue;
				double sq = eye.add(look.scale(along)).distanceToSqr(p);
				if (sq < bestSq) {
					bestSq = sq;
					bestEdge = edge;
					bestPoint = p;
				}
			}
		}
		return bestEdge == null ? null : new HoveredCoasterCurve(bestEdge.bezier(), bestPoint);
	}

	@Nullable
	public static BlockPos resolveClosestCurveAnchor(Minecraft mc) {
		HoveredCoasterCurve hovered = resolveHoveredCoasterCurve(mc);
		if (hovered == null) return null;
		List<CoasterPathEdge> edges = CoasterPathGraphManager.edgesForBezier(CoasterPathGraphManagerClient.get(mc.level), hovered.bc());
		if (edges.isEmpty()) return null;
		CoasterPathEdge edge = edges.getFirst();
		Vec3 from = CoasterAnchorClientSpace.anchorCenterRenderWorld(mc.level, edge.from(), 0f);
		Vec3 to = CoasterAnchorClientSpace.anchorCenterRenderWorld(mc.level, edge.to(), 0f);
		return from.distanceToSqr(hovered.hoverWorld()) <= to.distanceToSqr(hovered.hoverWorld()) ? edge.from() : edge.to();
	}
}
