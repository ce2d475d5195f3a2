package dev.galbedex.coastersengineered;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * A thread-safe index of block entities. Entries are kept in an
 * {@link IdentityHashMap}-backed set and an immutable snapshot is republished on
 * every change, so readers never take the lock.
 */
public final class BlockEntityIndex<T extends BlockEntity> {

    /**
     * Membership is by reference, so the same instance is counted once regardless of equals.
     * Guarded by synchronizing on this set.
     */
    private final Set<T> entries = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Volatile so lock-free readers see the latest published list. Each published list is
     * immutable and never changes after publication.
     */
    private volatile List<T> snapshot = List.of();

    public void add(T entry) {
        synchronized (entries) {
            if (entries.add(entry)) {
                // Republished only on a real change, so a duplicate add keeps the same list
                // instance.
                snapshot = List.copyOf(entries);
            }
        }
    }

    public void remove(T entry) {
        synchronized (entries) {
            if (entries.remove(entry)) {
                snapshot = List.copyOf(entries);
            }
        }
    }

    /**
     * Drop every block entity belonging to {@code level}.
     */
    public void clear(Level level) {
        synchronized (entries) {
            // Levels are compared by reference.
            if (entries.removeIf(entry -> entry.getLevel() == level)) {
                snapshot = List.copyOf(entries);
            }
        }
    }

    /** Every indexed block entity, on every level. */
    public List<T> all() {
        // Can include entries that are already removed, and entries from any level.
        return snapshot;
    }

    /**
     * The live block entities on {@code level}. Returns the snapshot itself when every entry
     * already qualifies, and a filtered copy otherwise.
     */
    public List<T> on(Level level) {
        List<T> live = snapshot;
        for (T entry : live) {
            // Fast path with no allocation when every entry qualifies. The first entry that fails
            // makes the method filter the whole list.
            if (!entry.isRemoved() && entry.getLevel() == level) continue;
            return live.stream()
                    .filter(other -> !other.isRemoved() && other.getLevel() == level)
                    .toList();
        }
        // Also reached for an empty snapshot.
        return live;
    }
}
