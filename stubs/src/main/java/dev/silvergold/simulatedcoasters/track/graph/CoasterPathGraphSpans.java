// Stand-in for Simulated Coasters' CoasterPathGraphSpans: spans along the track graph. A SpanPath is a list of edge
// stretches (tStart -> tEnd gives the direction) with its arc length; spanPathFromAnchor walks connected edges from an
// anchor to a hit (shortest walk, never across the hit's own edge); a chain-lift span has a maximum length.
package dev.silvergold.simulatedcoasters.track.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class CoasterPathGraphSpans {
	public static final double MAX_CHAIN_LIFT_SPAN_LENGTH = 64.0;

	private CoasterPathGraphSpans() {}

	public record PathSegment(CoasterPathEdge edge, double tStart, double tEnd) {
		public double lowT() { return Math.min(tStart, tEnd); }

		public double highT() { return Math.max(tStart, tEnd); }
	}

	public record SpanPath(List<PathSegment> segments, double totalLength) {}

	public static boolean isWithinChainLiftSpan(double length) {
		return length <= MAX_CHAIN_LIFT_SPAN_LENGTH + 1e-9;
	}

	public static double arcLengthBetween(Level level, CoasterPathEdge edge, double t0, double t1, double partialTick) {
		return edge.arcLength(Math.min(t0, t1), Math.max(t0, t1));
	}

	@Nullable
	public static SpanPath spanPathFromAnchor(Level level, CoasterPathGraph graph, BlockPos startAnchor,
											  CoasterPathTrackFrame.GraphHit end, double partialTick) {
		if (end == null || end.edge() == null) return null;
		CoasterPathEdge target = graph.edgeBetween(end.edge().from(), end.edge().to());
		if (target == null) return null;
		double t = Math.max(0.0, Math.min(1.0, target.from().equals(end.edge().from()) ? end.t() : 1.0 - end.t()));

		Map<BlockPos, Double> dist = new HashMap<>();
		Map<BlockPos, PathSegment> via = new HashMap<>();
		Set<BlockPos> settled = new HashSet<>();
		PriorityQueue<Map.Entry<BlockPos, Double>> queue = new PriorityQueue<>(Map.Entry.comparingByValue());
		dist.put(startAnchor, 0.0);
		queue.add(Map.entry(startAnchor, 0.0));
		while (!queue.isEmpty()) {
			BlockPos u = queue.poll().getKey();
			if (!settled.add(u)) continue;
			for (CoasterPathEdge edge : graph.edgesAt(u)) {
				if (edge.sameCurve(target)) continue;
				BlockPos v = edge.other(u);
				double d = dist.get(u) + edge.arcLength(0.0, 1.0);
				if (d < dist.getOrDefault(v, Double.MAX_VALUE)) {
					dist.put(v, d);
					boolean forward = edge.from().equals(u);
					via.put(v, new PathSegment(edge, forward ? 0.0 : 1.0, forward ? 1.0 : 0.0));
					queue.add(Map.entry(v, d));
				}
			}
		}
		BlockPos entry = null;
		double best = Double.MAX_VALUE;
		for (BlockPos end0 : List.of(target.from(), target.to())) {
			Double d = dist.get(end0);
			if (d == null) continue;
			double total = d + target.arcLength(end0.equals(target.from()) ? 0.0 : t, end0.equals(target.from()) ? t : 1.0);
			if (total < best) {
				best = total;
				entry = end0;
			}
		}
		if (entry == null || best <= 1e-6) return null;
		List<PathSegment> segments = new ArrayList<>();
		segments.add(new PathSegment(target, entry.equals(target.from()) ? 0.0 : 1.0, t));
		for (BlockPos at = entry; !at.equals(startAnchor); ) {
			PathSegment seg = via.get(at);
			segments.add(seg);
			at = seg.tEnd() == 1.0 ? seg.edge().from() : seg.edge().to();
		}
		Collections.reverse(segments);
		return new SpanPath(List.copyOf(segments), best);
	}

	public static final class SpanArcSampler {
		private final SpanPath path;
		private final double[] lengths;
		private final double total;

		private SpanArcSampler(SpanPath path) {
			this.path = path;
			this.lengths = new double[path.segments().size()];
			double sum = 0;
			for (int i = 0; i < lengths.length; i++) {
				PathSegment s = path.segments().get(i);
				lengths[i] = s.edge().arcLength(s.lowT(), s.highT());
				sum += lengths[i];
			}
			this.total = sum;
		}

		public static SpanArcSampler of(Level level, SpanPath path, @Nullable Double partialTick) {
			return new SpanArcSampler(path);
		}

		public double totalLength() { return total; }

		@Nullable
		public CoasterPathTrackFrame.GraphHit sampleGraphHit(Level level, double distance, @Nullable Double partialTick) {
			if (distance < -1e-6 || distance > total + 1e-6 || lengths.length == 0) return null;
			double left = Math.max(0.0, distance);
			for (int i = 0; i < lengths.length; i++) {
				if (left > lengths[i] + 1e-9 && i < lengths.length - 1) {
					left -= lengths[i];
					continue;
				}
				PathSegment s = path.segments().get(i);
				double sign = Math.signum(s.tEnd() - s.tStart());
				double lo = 0.0, hi = Math.abs(s.tEnd() - s.tStart());
				double target = Math.min(left, lengths[i]);
				for (int k = 0; k < 50; k++) {
					double mid = (lo + hi) / 2;
					double t = s.tStart() + sign * mid;
					if (s.edge().arcLength(Math.min(s.tStart(), t), Math.max(s.tStart(), t)) < target) lo = mid;
					else hi = mid;
				}
				double t = s.tStart() + sign * (lo + hi) / 2;
				return new CoasterPathTrackFrame.GraphHit(s.edge().positionPlotLocal(t), s.edge(), t);
			}
			return null;
		}
	}
}
