/*
 * Maps graph edges to the track span runs registered on them, so a hit on an edge at some t finds
 * its run without scanning every run. Two maps are updated together under one lock: BY_EDGE from
 * an undirected edge key to runs with their t range, and BY_RUN from each run to the keys it used,
 * so removal knows where to look. runAt narrows by level and t range before the full covers check;
 * overlapsOwnRuns instead walks TrackSpanAnchorIndex.
 */
package dev.galbedex.coastersengineered.span;

import dev.silvergold.simulatedcoasters.track.chainlift.ChainLiftSpanOverlap;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathEdge;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class TrackSpanIndex {
    private static final Object LOCK = new Object();

    /**
     * Endpoints are ordered by BlockPos.compareTo, so both directions of an edge give one key, and
     * immutable copies keep a later change to a mutable position from altering a stored key.
     */
    private record EdgeKey(BlockPos a, BlockPos b) {
        static EdgeKey of(final CoasterPathEdge edge) {
            return of(edge.from(), edge.to());
        }

        static EdgeKey of(final BlockPos from, final BlockPos to) {
            return from.compareTo(to) <= 0
                    ? new EdgeKey(from.immutable(), to.immutable())
                    : new EdgeKey(to.immutable(), from.immutable());
        }
    }

    /**
     * tLo and tHi are the segment's low and high t, whatever the segment's direction.
     */
    private record Registration(TrackSpanBehaviour run, double tLo, double tHi) {
    }

    private record Entry(List<EdgeKey> keys, TrackSpan span) {
    }

    private static final Map<EdgeKey, List<Registration>> BY_EDGE = new HashMap<>();
    /**
     * Identity map, so each behaviour instance is its own entry whatever its equals does.
     */
    private static final Map<TrackSpanBehaviour, Entry> BY_RUN = new IdentityHashMap<>();

    private TrackSpanIndex() {
    }

    /**
     * Unchanged segments return at once, which keeps the per-tick call from serverTick cheap.
     * Otherwise the old registration is removed first, which is also how a span that became empty
     * leaves the index.
     */
    public static void register(final TrackSpanBehaviour run, final TrackSpan span) {
        synchronized (LOCK) {
            final Entry previous = BY_RUN.get(run);
            if (previous != null && previous.span().segments().equals(span.segments())) return;
            removeInternal(run);
            if (span.isEmpty()) return;

            final List<EdgeKey> keys = new ArrayList<>(span.segments().size());
            for (final SpanSegment segment : span.segments()) {
                final EdgeKey key = EdgeKey.of(segment.edgeFrom(), segment.edgeTo());
                BY_EDGE.computeIfAbsent(key, k -> new ArrayList<>())
                        .add(new Registration(run, segment.lowT(), segment.highT()));
                keys.add(key);
            }
            BY_RUN.put(run, new Entry(List.copyOf(keys), span));
        }
    }

    public static void unregister(final TrackSpanBehaviour run) {
        synchronized (LOCK) {
            removeInternal(run);
        }
    }

    /**
     * Callers must hold LOCK. Emptied edge lists are removed, so BY_EDGE holds only edges with at
     * least one run.
     */
    private static void removeInternal(final TrackSpanBehaviour run) {
        final Entry entry = BY_RUN.remove(run);
        if (entry == null) return;
        for (final EdgeKey key : entry.keys()) {
            final List<Registration> registrations = BY_EDGE.get(key);
            if (registrations == null) continue;
            registrations.removeIf(one -> one.run() == run);
            if (registrations.isEmpty()) BY_EDGE.remove(key);
        }
    }

    /**
     * Iterates a copy of the keys because removeInternal removes from BY_RUN during the loop.
     */
    public static void clear(final Level level) {
        synchronized (LOCK) {
            for (final TrackSpanBehaviour run : List.copyOf(BY_RUN.keySet())) {
                if (run.isOn(level)) removeInternal(run);
            }
        }
    }

    /**
     * Registrations on the edge are checked in insertion order; the copy lets the loop call
     * covers, which may rebind a path, without iterating the live list.
     */
    public static @Nullable TrackSpanBehaviour runAt(final Level level, final CoasterPathEdge edge, final double t) {
        synchronized (LOCK) {
            final List<Registration> registrations = BY_EDGE.get(EdgeKey.of(edge));
            if (registrations == null || registrations.isEmpty()) return null;
            for (final Registration registration : List.copyOf(registrations)) {
                final TrackSpanBehaviour run = registration.run();
                if (!run.isOn(level)) continue;
                // A cheap t-range filter with the same SpanSegment.EPS slack runs before the full
                // covers check. When runs overlap, the first match wins.
                if (t < registration.tLo() - SpanSegment.EPS || t > registration.tHi() + SpanSegment.EPS) continue;
                if (run.covers(edge, t)) return run;
            }
            return null;
        }
    }

    /**
     * Runs outside LOCK and reads runs from TrackSpanAnchorIndex; excludeAnchor skips the run at
     * that position, and runs without a resolvable path never count as overlapping.
     */
    public static boolean overlapsOwnRuns(
            final Level level,
            final CoasterPathGraphSpans.SpanPath candidate,
            final BlockPos excludeAnchor
    ) {
        for (final TrackSpanBehaviour run : TrackSpanAnchorIndex.runs(level)) {
            if (run.pos().equals(excludeAnchor)) continue;
            final CoasterPathGraphSpans.SpanPath existing = run.path();
            if (existing != null && ChainLiftSpanOverlap.spansOverlap(candidate, existing)) return true;
        }
        return false;
    }
}
