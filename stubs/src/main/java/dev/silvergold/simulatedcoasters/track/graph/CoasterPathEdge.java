// Stand-in for Simulated Coasters' CoasterPathEdge: one edge of the track path graph, the curve between two anchors.
// t runs from `from` (0) to `to` (1); tangentSign() is +1 when the curve's own parameter runs the same way.
package dev.silvergold.simulatedcoasters.track.graph;

import com.simibubi.create.content.trains.track.BezierConnection;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public record CoasterPathEdge(BlockPos from, BlockPos to, @Nullable BezierConnection bezier) {
	public static CoasterPathEdge curve(BlockPos from, BlockPos to, BezierConnection bezier) {
		return new CoasterPathEdge(from.immutable(), to.immutable(), bezier);
	}

	public int tangentSign() {
		return bezier == null || bezier.bePositions.getFirst().equals(from) ? 1 : -1;
	}

	public double bezierT(double t) {
		return tangentSign() > 0 ? t : 1.0 - t;
	}

	public Vec3 positionPlotLocal(double t) {
		return bezier == null ? Vec3.atCenterOf(t < 0.5 ? from : to) : bezier.getPosition(bezierT(t));
	}

	public Vec3 derivativePlotLocal(double t) {
		if (bezier == null) return Vec3.atCenterOf(to).subtract(Vec3.atCenterOf(from));
		return bezier.getDerivative(bezierT(t)).scale(tangentSign());
	}

	public double arcLength(double t0, double t1) {
		if (bezier == null) return Vec3.atCenterOf(from).distanceTo(Vec3.atCenterOf(to)) * Math.abs(t1 - t0);
		return bezier.getLength(bezierT(t0), bezierT(t1));
	}

	public boolean sameCurve(CoasterPathEdge other) {
		return from.equals(other.from) && to.equals(other.to) || from.equals(other.to) && to.equals(other.from);
	}

	public BlockPos other(BlockPos end) {
		return from.equals(end) ? to : from;
	}
}
