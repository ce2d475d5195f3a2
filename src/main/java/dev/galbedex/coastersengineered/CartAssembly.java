/*
 * Before each physics tick, index scans a server level's sub-levels, keeps those that hold a rivet
 * block entity at their plot origin, and groups them by their rivet's host sub-level id into a
 * fresh map stored per dimension. bodies walks that map outward from a cart to gather the cart and
 * everything riveted to it, at any depth. forget drops a dimension's map when its level unloads,
 * and bodies reads whichever map index last stored.
 */
package dev.galbedex.coastersengineered;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePrePhysicsTickEvent;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.silvergold.simulatedcoasters.rivet.RivetBlockEntity;
import dev.silvergold.simulatedcoasters.rivet.RivetHostKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Groups a cart sub-level with the rivet sub-levels attached to it, per dimension.
 */
public final class CartAssembly {

    /**
     * Each inner map is stored whole by index and not edited afterwards, so bodies can read it
     * without locking while the outer concurrent map handles the swap.
     */
    private static final Map<ResourceKey<Level>, Map<UUID, List<ServerSubLevel>>> RIVETED =
            new ConcurrentHashMap<>();

    private CartAssembly() {}

    /**
     * {@code cart}, then every live sub-level riveted to it, directly or through another rivet.
     */
    public static List<ServerSubLevel> bodies(ServerLevel level, ServerSubLevel cart) {
        // A dimension that was never indexed, or had no rivets, yields an empty map, and the cart
        // alone is returned.
        Map<UUID, List<ServerSubLevel>> index = RIVETED.getOrDefault(level.dimension(), Map.of());
        if (index.isEmpty()) return List.of(cart);
        List<ServerSubLevel> bodies = new ArrayList<>(1);
        bodies.add(cart);
        // The size is re-read on every pass, so appended children are expanded in turn; for
        // example, cart A hosting rivet B, with rivet C hosted on B, gives [A, B, C].
        for (int i = 0; i < bodies.size(); i++) {
            List<ServerSubLevel> children = index.get(bodies.get(i).getUniqueId());
            if (children == null) continue;
            for (ServerSubLevel child : children) {
                // The contains check keeps each body once and stops a cycle from looping forever.
                // A removed child is not added, so its own children are reached only through
                // another path.
                if (!child.isRemoved() && !bodies.contains(child)) bodies.add(child);
            }
        }
        return bodies;
    }

    /** Rebuild the rivet index, keyed by host sub-level id, before each physics tick. */
    public static void index(ForgeSablePrePhysicsTickEvent event) {
        ServerLevel level = event.getPhysicsSystem().getLevel();
        // For a container that is not a server container, nothing is stored, and the previous map
        // for this dimension stays.
        if (!(SubLevelContainer.getContainer(level) instanceof ServerSubLevelContainer container)) return;

        // found stays null when no rivet is seen, so an empty immutable map is stored instead.
        Map<UUID, List<ServerSubLevel>> found = null;
        for (ServerSubLevel sub : container.getAllSubLevels()) {
            RivetBlockEntity rivet = rivetOf(sub);
            if (rivet == null) continue;
            if (found == null) found = new HashMap<>();
            found.computeIfAbsent(rivet.hostKey().hostSubLevelId(), id -> new ArrayList<>()).add(sub);
        }
        // Swap the whole map rather than editing it in place.
        RIVETED.put(level.dimension(), found == null ? Map.of() : found);
    }

    public static void forget(Level level) {
        RIVETED.remove(level.dimension());
    }

    @Nullable
    private static RivetBlockEntity rivetOf(ServerSubLevel sub) {
        // A sub-level counts as a rivet only if it is live, is flagged as a rivet sub-level, and
        // holds a RivetBlockEntity at the origin of its plot.
        if (sub.isRemoved()) return null;
        if (!RivetHostKey.isRivetSubLevel(sub)) return null;
        BlockEntity blockEntity = sub.getPlot().getEmbeddedLevelAccessor().getBlockEntity(BlockPos.ZERO);
        return blockEntity instanceof RivetBlockEntity rivet ? rivet : null;
    }
}
