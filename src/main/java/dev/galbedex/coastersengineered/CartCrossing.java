package dev.galbedex.coastersengineered;

import dev.galbedex.coastersengineered.span.SpanSegment;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathEdge;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/**
 * A cart's step along the track between its last recorded position and its current one.
 */
public final class CartCrossing {

    /**
     * Weak keys let an entry drop once its sub-level is no longer strongly reachable elsewhere.
     * Each put is atomic through the synchronized wrapper.
     */
    private static final Map<ServerSubLevel, SpanSegment> LAST =
            Collections.synchronizedMap(new WeakHashMap<>());

    private final SpanSegment before;
    private final SpanSegment now;

    private CartCrossing(SpanSegment before, SpanSegment now) {
        this.before = before;
        this.now = now;
    }

    /**
     * Record where {@code sub} sits, and return its step since the last record, or null on a first
     * sight or when it did not move.
     */
    @Nullable
    public static CartCrossing advance(ServerSubLevel sub, CoasterPathEdge edge, double t) {
        SpanSegment now = SpanSegment.point(edge, t);
        // The new position is stored even on first sight, so the next call has a position to
        // compare against.
        SpanSegment before = LAST.put(sub, now);
        // "Did not move" depends on SpanSegment.equals.
        if (before == null || before.equals(now)) return null;
        return new CartCrossing(before, now);
    }

    /**
     * Whether this step carried the cart over {@code point}.
     */
    public boolean crossed(SpanSegment point) {
        // Both positions lie on the current edge: check the interval between them.
        double start = before.pointOn(now.edgeFrom(), now.edgeTo());
        // A negative pointOn means the position is not on that edge. Example: before at 0.2, now
        // at 0.6 and the point at 0.4 gives a crossing.
        if (start >= 0.0) return steppedOver(point.pointOn(now.edgeFrom(), now.edgeTo()), start, now.tStart());

        // Edges with no common anchor, such as a jump across the graph, never count as a crossing.
        BlockPos shared = sharedAnchor();
        if (shared == null) return false;

        // Different edges joined at an anchor: check the part of the old edge up to the anchor,
        // and the part of the new edge from the anchor.
        double leftAt = shared.equals(before.edgeTo()) ? 1.0 : 0.0;
        // 0 when the new edge starts at the anchor, 1 when it ends there.
        double joinedAt = shared.equals(now.edgeFrom()) ? 0.0 : 1.0;

        // Negative when the point is not on this edge, which makes that half of the check false.
        double prev = point.pointOn(before.edgeFrom(), before.edgeTo());
        double curr = point.pointOn(now.edgeFrom(), now.edgeTo());

        // Example: old edge A to B at 0.8 with leftAt 1.0, and the point at 0.9 on A to B, gives a
        // crossing.
        return steppedOver(prev, before.tStart(), leftAt)
                || steppedOver(curr, joinedAt, now.tStart());
    }

    @Nullable
    private BlockPos sharedAnchor() {
        // When both anchors are shared, before's start anchor is the one chosen.
        if (before.edgeFrom().equals(now.edgeFrom()) || before.edgeFrom().equals(now.edgeTo())) {
            return before.edgeFrom();
        }
        if (before.edgeTo().equals(now.edgeFrom()) || before.edgeTo().equals(now.edgeTo())) {
            return before.edgeTo();
        }
        return null;
    }

    /**
     * Both ends are inclusive, and the interval can run either way. A negative mark means the
     * point is off the edge.
     */
    private static boolean steppedOver(double mark, double from, double to) {
        return mark >= 0.0 && ((from <= mark && mark <= to) || (to <= mark && mark <= from));
    }
}
