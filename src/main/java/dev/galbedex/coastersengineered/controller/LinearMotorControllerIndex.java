package dev.galbedex.coastersengineered.controller;

import dev.galbedex.coastersengineered.BlockEntityIndex;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Registry of currently loaded controllers, with lookup by the anchorpoint a controller is
 * {@link LinearMotorControllerBlockEntity#boundAnchor() bound} to.
 */
public final class LinearMotorControllerIndex {

    private static final BlockEntityIndex<LinearMotorControllerBlockEntity> INDEX = new BlockEntityIndex<>();

    private LinearMotorControllerIndex() {
    }

    public static void register(LinearMotorControllerBlockEntity controller) {
        INDEX.add(controller);
    }

    public static void remove(LinearMotorControllerBlockEntity controller) {
        INDEX.remove(controller);
    }

    /** Drops the controllers registered for this level. */
    public static void clear(Level level) {
        INDEX.clear(level);
    }

    /**
     * The loaded, not removed controller in this level bound to the run at this anchorpoint, if any.
     */
    public static @Nullable LinearMotorControllerBlockEntity boundTo(Level level, BlockPos anchor) {
        // This is a linear scan that returns the first match in the index's order. A second
        // controller bound to the same anchor is never returned.
        for (var controller : INDEX.all()) {
            // The level identity check keeps client and server instances, and different
            // dimensions, apart.
            if (controller.getLevel() == level
                && !controller.isRemoved()
                && anchor.equals(controller.boundAnchor())) {
                return controller;
            }
        }

        return null;
    }
}
