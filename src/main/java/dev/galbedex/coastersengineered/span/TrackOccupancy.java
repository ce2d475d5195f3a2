/*
 * Decides whether a proposed span of track is already taken by asking, in turn, the chain lift
 * library, this mod's motor runs and the observer index, skipping whatever belongs to the excluded
 * anchor position. It also turns a point marker into a short span of fixed length centred on that
 * point, so markers can be checked the same way. Finally, it finds a marker's position in the
 * world.
 */
package dev.galbedex.coastersengineered.span;

import dev.galbedex.coastersengineered.observer.CoasterObserverIndex;
import dev.silvergold.simulatedcoasters.track.chainlift.ChainLiftSpanOverlap;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathEdge;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphManager;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class TrackOccupancy {

    public static final double MARKER_LENGTH = 6.0 / 8.0;

    private static final double EPS = 1.0e-6;

    private TrackOccupancy() {}

    public static boolean occupied(final Level level, final CoasterPathGraphSpans.SpanPath candidate, @Nullable final BlockPos exclude) {
        return ChainLiftSpanOverlap.overlapsAnyExisting(level, candidate, exclude, 0.0) || ours(level, candidate, exclude);
    }

    public static boolean ours(final Level level, final CoasterPathGraphSpans.SpanPath candidate, @Nullable final BlockPos exclude) {
        return TrackSpanIndex.overlapsOwnRuns(level, candidate, exclude)
            || CoasterObserverIndex.overlaps(level, candidate, exclude);
    }

    @Nullable
    public static CoasterPathGraphSpans.SpanPath footprint(final Level level, final SpanSegment point) {
        final CoasterPathEdge edge = TrackSpanGeometry.findEdge(level, point.edgeFrom(), point.edgeTo());
        if (edge == null) return null;
        final double length = CoasterPathGraphSpans.arcLengthBetween(level, edge, 0.0, 1.0, 0.0);
        // Edges with no measurable length give no footprint, which also avoids dividing by zero
        // below.
        if (length <= EPS) return null;
        // Converts half the marker length into parameter units, capped at half the edge; on an
        // edge 3 blocks long, half is 0.375 / 3 = 0.125.
        final double half = Math.min(0.5, (MARKER_LENGTH / 2.0) / length);
        // Clamped to the edge, so a point at t 0.05 on that edge yields the range 0 to 0.175
        // rather than a span running past the end.
        final double lo = Math.max(0.0, point.tStart() - half);
        final double hi = Math.min(1.0, point.tStart() + half);
        // Returns null when the clamped range has no width, as happens when the point's parameter
        // lies outside 0 to 1.
        if (hi - lo <= EPS) return null;
        return new CoasterPathGraphSpans.SpanPath(List.of(new CoasterPathGraphSpans.PathSegment(edge, lo, hi)),
            CoasterPathGraphSpans.arcLengthBetween(level, edge, lo, hi, 0.0));
    }

    @Nullable
    public static Vec3 worldPosition(final Level level, final SpanSegment point) {
        final CoasterPathEdge edge = TrackSpanGeometry.findEdge(level, point.edgeFrom(), point.edgeTo());
        return edge == null ? null : CoasterPathGraphManager.sampleEdgePositionPlotLocal(level, edge, point.tStart());
    }
}
