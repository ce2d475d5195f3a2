/*
 * Per-level registry of loaded observer block entities, backed by BlockEntityIndex, with a query
 * that tells whether a candidate track span overlaps any observer's watched segment. Observers add
 * and remove themselves from their own lifecycle methods; callers use on(level) to reach those in
 * one level.
 */
package dev.galbedex.coastersengineered.observer;

import dev.galbedex.coastersengineered.BlockEntityIndex;
import dev.galbedex.coastersengineered.span.SpanSegment;
import dev.galbedex.coastersengineered.span.TrackOccupancy;
import dev.silvergold.simulatedcoasters.track.chainlift.ChainLiftSpanOverlap;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class CoasterObserverIndex {
    private static final BlockEntityIndex<CoasterObserverBlockEntity> INDEX = new BlockEntityIndex<>();

    private CoasterObserverIndex() {
    }

    public static void register(CoasterObserverBlockEntity observer) {
        INDEX.add(observer);
    }

    public static void remove(CoasterObserverBlockEntity observer) {
        INDEX.remove(observer);
    }

    public static void clear(Level level) {
        INDEX.clear(level);
    }

    public static List<CoasterObserverBlockEntity> on(Level level) {
        return INDEX.on(level);
    }

    /**
     * Returns true at the first observer whose segment footprint overlaps the candidate. A null
     * exclude skips no observer, because equals(null) is false.
     */
    public static boolean overlaps(Level level, CoasterPathGraphSpans.SpanPath candidate, @Nullable BlockPos exclude) {
        for (CoasterObserverBlockEntity observer : on(level)) {
            if (observer.getBlockPos().equals(exclude)) continue;
            SpanSegment span = observer.target();
            if (span == null) continue;
            // An observer whose footprint comes back null is skipped rather than treated as an
            // overlap.
            CoasterPathGraphSpans.SpanPath claimed = TrackOccupancy.footprint(level, span);
            if (claimed != null && ChainLiftSpanOverlap.spansOverlap(candidate, claimed)) {
                return true;
            }
        }
        return false;
    }
}
