// Stand-in for Simulated Coasters' CoasterPathTrackFrame: points on the track graph (GraphHit: where, which edge,
// which t) and the track's frame there (TrackBasis: forward along the curve's own parameter, up from the curve's
// normals, right = forward x up), in plot-local or world coordinates; nearest hit to a world point.
package dev.silvergold.simulatedcoasters.track.graph;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.SubLevelAccess;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

public final class CoasterPathTrackFrame {
	private static final int NEAREST_SAMPLES = 64;

	private CoasterPathTrackFrame() {}

	public record GraphHit(Vec3 point, CoasterPathEdge edge, double t) {}

	public record TrackBasis(Vec3 forward, Vec3 up, Vec3 right) {}

	public static TrackBasis trackBasisAtHit(Level level, GraphHit hit) {
		TrackBasis local = trackBasisPlotLocalAtHit(level, hit);
		if (local == null) return new TrackBasis(Vec3.ZERO, Vec3.ZERO, Vec3.ZERO);
		BlockPos host = CoasterPathGraphManager.edgeSubLevelAnchor(level, hit.edge());
		if (host == null) return local;
		return new TrackBasis(toWorldDirection(level, host, local.forward()), toWorldDirection(level, host, local.up()),
				toWorldDirection(level, host, local.right()));
	}

	@Nullable
	public static TrackBasis trackBasisPlotLocalAtHit(Level level, GraphHit hit) {
		if (hit == null || hit.edge() == null || hit.edge().bezier() == null) return null;
		double bt = hit.edge().bezierT(hit.t());
		Vec3 forward = hit.edge().bezier().getTangent(bt);
		Vec3 right = forward.cross(hit.edge().bezier().getNormal(bt));
		if (right.lengthSqr() < 1e-12) right = forward.cross(new Vec3(0, 0, 1));
		right = right.normalize();
		return new TrackBasis(forward, right.cross(forward).normalize(), right);
	}

	@Nullable
	public static GraphHit nearestGraphHit(Level level, List<CoasterPathEdge> edges, Vec3 world, double maxDistSq, double partialTick) {
		GraphHit best = null;
		double bestSq = maxDistSq;
		for (CoasterPathEdge edge : edges) {
			int bestI = 0;
			double edgeBest = Double.MAX_VALUE;
			for (int i = 0; i <= NEAREST_SAMPLES; i++) {
				double d = edgePositionWorld(level, edge, i / (double) NEAREST_SAMPLES).distanceToSqr(world);
				if (d < edgeBest) {
					edgeBest = d;
					bestI = i;
				}
			}
			double lo = Math.max(0.0, (bestI - 1) / (double) NEAREST_SAMPLES), hi = Math.min(1.0, (bestI + 1) / (double) NEAREST_SAMPLES);
			for (int k = 0; k < 40; k++) {
				double m1 = lo + (hi - lo) / 3, m2 = hi - (hi - lo) / 3;
				if (edgePositionWorld(level, edge, m1).distanceToSqr(world) <= edgePositionWorld(level, edge, m2).distanceToSqr(world)) hi = m2;
				else lo = m1;
			}
			double t = (lo + hi) / 2;
			double d = edgePositionWorld(level, edge, t).distanceToSqr(world);
			if (d <= bestSq) {
				bestSq = d;
				best = new GraphHit(edge.positionPlotLocal(t), edge, t);
			}
		}
		return best;
	}

	public static Vec3 edgePositionWorld(Level level, CoasterPathEdge edge, double t) {
		Vec3 p = edge.positionPlotLocal(t);
		BlockPos host = CoasterPathGraphManager.edgeSubLevelAnchor(level, edge);
		return host == null ? p : toWorld(level, host, p);
	}

	public static Vec3 edgeDerivativeWorld(Level level, CoasterPathEdge edge, double t) {
		Vec3 d = edge.derivativePlotLocal(t);
		BlockPos host = CoasterPathGraphManager.edgeSubLevelAnchor(level, edge);
		return host == null ? d : toWorldDirection(level, host, d);
	}

	public static Vec3 edgeDirectionWorld(Level level, CoasterPathEdge edge, double t) {
		Vec3 d = edgeDerivativeWorld(level, edge, t);
		return d.lengthSqr() < 1e-18 ? Vec3.ZERO : d.normalize();
	}

	public static Vec3 toWorld(Level level, BlockPos host, Vec3 plotLocal) {
		SubLevelAccess sub = Sable.HELPER.getContaining(level, host);
		if (sub == null) return plotLocal;
		Vector3d v = sub.logicalPose().transformPosition(new Vector3d(plotLocal.x, plotLocal.y, plotLocal.z), new Vector3d());
		return new Vec3(v.x, v.y, v.z);
	}

	public static Vec3 toWorldDirection(Level level, BlockPos host, Vec3 dir) {
		SubLevelAccess sub = Sable.HELPER.getContaining(level, host);
		if (sub == null) return dir;
		Vector3d v = sub.logicalPose().transformNormal(new Vector3d(dir.x, dir.y, dir.z), new Vector3d());
		return new Vec3(v.x, v.y, v.z);
	}
}
