// Stand-in for Simulated Coasters' ChainLiftSpanQuery: is a graph hit on a span, and which way does the span run there.
package dev.silvergold.simulatedcoasters.track.chainlift;

import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame;

public final class ChainLiftSpanQuery {
	private static final double EPS = 1e-5;

	private ChainLiftSpanQuery() {}

	public static boolean graphHitOnSpan(CoasterPathGraphSpans.SpanPath path, CoasterPathTrackFrame.GraphHit hit) {
		return directionAt(path, hit) != 0;
	}

	public static int directionAt(CoasterPathGraphSpans.SpanPath path, CoasterPathTrackFrame.GraphHit hit) {
		if (path == null || hit == null || hit.edge() == null) return 0;
		for (CoasterPathGraphSpans.PathSegment s : path.segments()) {
			if (!s.edge().sameCurve(hit.edge())) continue;
			boolean same = s.edge().from().equals(hit.edge().from());
			double t = same ? hit.t() : 1.0 - hit.t();
			if (t < s.lowT() - EPS || t > s.highT() + EPS) continue;
			int dir = s.tEnd() >= s.tStart() ? 1 : -1;
			return same ? dir : -dir;
		}
		return 0;
	}
}
