/*
 * Builds the goggle tooltip lines for an anchor: a heading and the rounded run length when the
 * anchor has a span, then a line of stored energy over capacity when energy is required.
 */
package dev.galbedex.coastersengineered.span;

import dev.galbedex.coastersengineered.TrackEnergy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class RunSummary {

    private RunSummary() {}

    public static List<Component> of(final BlockEntity anchor) {
        final List<Component> lines = new ArrayList<>();

        final TrackSpanBehaviour run = TrackSpanBehaviour.of(anchor);
        if (run != null && run.hasSpan()) {
            lines.add(Component.translatable("coastersengineered.gui.goggles.motor_run"));
            lines.add(Component.translatable("coastersengineered.gui.goggles.length",
                Math.round(run.length())));
        }

        final AnchorEnergyBehaviour energy = AnchorEnergyBehaviour.of(anchor);
        // Energy appears only beneath a run summary, so an anchor with no span gets an empty list.
        if (!lines.isEmpty() && energy != null && TrackEnergy.required()) {
            lines.add(Component.translatable("coastersengineered.gui.goggles.energy",
                energy.getEnergyStored(), energy.getMaxEnergyStored()));
        }

        return lines;
    }
}
