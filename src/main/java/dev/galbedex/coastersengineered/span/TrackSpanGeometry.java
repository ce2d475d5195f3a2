/*
 * Converts between stored spans and the live coaster path graph. resolve builds a span path from
 * an anchor to a graph hit, rebind maps each stored segment back to a current edge and sums arc
 * lengths, and distanceAlong measures how far a point lies along such a path. findEdge by
 * endpoints reads a per-level endpoint map that is cached and rebuilt when the graph revision or
 * the span path epoch changes. graphFor chooses the client or server graph by side.
 */
package dev.galbedex.coastersengineered.span;

import dev.silvergold.simulatedcoasters.client.track.graph.CoasterPathGraphManagerClient;
import dev.silvergold.simulatedcoasters.track.chainlift.ChainLiftSpanPathCache;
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
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class TrackSpanGeometry {
    private TrackSpanGeometry() {
    }

    /**
     * Always uses CoasterPathGraphLookup rather than graphFor; null when that returns no graph.
     */
    public static @Nullable CoasterPathGraphSpans.SpanPath resolve(
            final Level level,
            final BlockPos startAnchor,
            final CoasterPathTrackFrame.GraphHit end,
            final double partialTick
    ) {
        final CoasterPathGraph graph = CoasterPathGraphLookup.get(level);
        return graph == null ? null : CoasterPathGraphSpans.spanPathFromAnchor(
                level, graph, startAnchor, end, partialTick);
    }

    /**
     * All or nothing: if any stored segment has no matching edge, the whole rebind returns null.
     * Segments keep their stored tStart and tEnd order, so direction survives, while length sums
     * arc length from lowT to highT; segments of 5 and 3 blocks give 8.
     */
    public static @Nullable CoasterPathGraphSpans.SpanPath rebind(final Level level, final TrackSpan span) {
        if (span.isEmpty()) return null;
        final CoasterPathGraph graph = graphFor(level);
        if (graph == null) return null;

        final List<CoasterPathGraphSpans.PathSegment> segments = new ArrayList<>(span.segments().size());
        double length = 0;
        for (final SpanSegment stored : span.segments()) {
            final CoasterPathEdge edge = findEdge(graph, stored);
            if (edge == null) return null;
            segments.add(new CoasterPathGraphSpans.PathSegment(edge, stored.tStart(), stored.tEnd()));
            length += CoasterPathGraphSpans.arcLengthBetween(level, edge, stored.lowT(), stored.highT(), 0);
        }
        return new CoasterPathGraphSpans.SpanPath(List.copyOf(segments), length);
    }

    /**
     * Walks segments in path order, adding each full segment length until one matches, then adds
     * the arc from that segment's tStart to t. Example: a first segment of length 10 and a second
     * running from t 0.8 to 0.2 put t 0.5 at 10 plus the arc from 0.5 to 0.8. Returns -1 when no
     * segment matches.
     */
    public static double distanceAlong(
            final Level level,
            final CoasterPathGraphSpans.SpanPath path,
            final CoasterPathEdge edge,
            final double t
    ) {
        double travelled = 0;
        for (final CoasterPathGraphSpans.PathSegment segment : path.segments()) {
            final CoasterPathEdge on = segment.edge();
            final double low = Math.min(segment.tStart(), segment.tEnd());
            final double high = Math.max(segment.tStart(), segment.tEnd());
            // The SpanSegment.EPS slack accepts hits exactly at segment ends. sameCurve accepts the
            // edge in either orientation.
            if (sameCurve(on, edge) && t >= low - SpanSegment.EPS && t <= high + SpanSegment.EPS) {
                return travelled + CoasterPathGraphSpans.arcLengthBetween(
                        level, on, Math.min(segment.tStart(), t), Math.max(segment.tStart(), t), 0);
            }
            travelled += CoasterPathGraphSpans.arcLengthBetween(level, on, low, high, 0);
        }
        return -1;
    }

    /**
     * True when both edges join the same two positions in the same or swapped order.
     */
    private static boolean sameCurve(final CoasterPathEdge one, final CoasterPathEdge other) {
        return one.from().equals(other.from()) && one.to().equals(other.to())
                || one.from().equals(other.to()) && one.to().equals(other.from());
    }

    /**
     * Linear scan over graph.edges(); the first edge the stored segment covers is used.
     */
    private static @Nullable CoasterPathEdge findEdge(final CoasterPathGraph graph, final SpanSegment stored) {
        for (final CoasterPathEdge edge : graph.edges()) {
            if (stored.covers(edge)) return edge;
        }
        return null;
    }

    public static @Nullable CoasterPathGraph graphFor(final Level level) {
        return level.isClientSide()
                ? CoasterPathGraphManagerClient.get(level)
                : CoasterPathGraphLookup.get(level);
    }

    /**
     * The key is ordered, so from and to must match the edge's own direction; the swapped pair
     * finds nothing.
     */
    public static @Nullable CoasterPathEdge findEdge(final Level level, final BlockPos from, final BlockPos to) {
        final CoasterPathGraph graph = graphFor(level);
        return graph == null ? null : endsIndex(level, graph).get(new EdgeEnds(from, to));
    }

    private record EdgeEnds(BlockPos from, BlockPos to) {
    }

    /**
     * Endpoint map plus the graph revision and epoch it was built for.
     */
    private record EdgeIndex(int revision, int epoch, Map<EdgeEnds, CoasterPathEdge> byEnds) {
    }

    /**
     * Weak keys let a level's entry be dropped once the level is no longer referenced elsewhere;
     * the synchronized wrapper guards the get and put calls.
     */
    private static final Map<Level, EdgeIndex> EDGE_INDEXES =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * The cached map is reused only when both revision and epoch still match. When several edges
     * share the same from and to, putIfAbsent keeps the first in graph.edges() order, and
     * Map.copyOf makes the stored map unmodifiable.
     */
    private static Map<EdgeEnds, CoasterPathEdge> endsIndex(final Level level, final CoasterPathGraph graph) {
        final int revision = graph.revision();
        final int epoch = ChainLiftSpanPathCache.graphEpoch();
        final EdgeIndex cached = EDGE_INDEXES.get(level);
        if (cached != null && cached.revision() == revision && cached.epoch() == epoch) {
            return cached.byEnds();
        }

        final Map<EdgeEnds, CoasterPathEdge> byEnds = new HashMap<>();
        for (final CoasterPathEdge edge : graph.edges()) {
            byEnds.putIfAbsent(new EdgeEnds(edge.from(), edge.to()), edge);
        }
        final EdgeIndex built = new EdgeIndex(revision, epoch, Map.copyOf(byEnds));
        EDGE_INDEXES.put(level, built);
        return built.byEnds();
    }
}
