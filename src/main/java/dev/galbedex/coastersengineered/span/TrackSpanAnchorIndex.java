/*
 * Keeps a shared index of block entities that currently own a run with a span; callers refresh an
 * entry as its entity changes and clear the index level by level.
 */
package dev.galbedex.coastersengineered.span;

import dev.galbedex.coastersengineered.BlockEntityIndex;

import java.util.List;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class TrackSpanAnchorIndex {

    private static final BlockEntityIndex<BlockEntity> INDEX = new BlockEntityIndex<>();

    private TrackSpanAnchorIndex() {}

    public static void refreshMembership(final BlockEntity be) {
        // An entity is kept only while it is live, placed in a level and owning a span; any other
        // state removes it, so a cleared run drops out on its next refresh.
        if (!be.isRemoved() && be.getLevel() != null && ownsAnything(be)) {
            INDEX.add(be);
        } else {
            INDEX.remove(be);
        }
    }

    public static void remove(final BlockEntity be) {
        INDEX.remove(be);
    }

    public static void clear(final Level level) {
        INDEX.clear(level);
    }

    public static List<BlockEntity> owners() {
        return INDEX.all();
    }

    public static List<TrackSpanBehaviour> runs(final Level level) {
        return INDEX.on(level).stream()
            .map(TrackSpanBehaviour::of)
            .filter(run -> run != null && run.hasSpan())
            .toList();
    }

    public static boolean ownsAnything(final BlockEntity be) {
        final TrackSpanBehaviour run = TrackSpanBehaviour.of(be);
        return run != null && run.hasSpan();
    }
}
