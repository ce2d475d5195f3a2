/*
 * Extends the chain-lift overlap check so that a candidate span also counts as overlapping when
 * TrackOccupancy.ours reports a conflict at the new start anchor.
 */
package dev.galbedex.coastersengineered.mixin;

import dev.galbedex.coastersengineered.span.TrackOccupancy;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "dev.silvergold.simulatedcoasters.track.chainlift.ChainLiftSpanOverlap", remap = false)
public abstract class ChainLiftSpanOverlapMixin {

    /**
     * Injected at RETURN so the original method's result is already held in the callback and can
     * be replaced.
     */
    @Inject(method = "overlapsAnyExisting", at = @At("RETURN"), cancellable = true)
    private static void coastersengineered$alsoCheckOurs(
            Level level, CoasterPathGraphSpans.SpanPath candidate,
            BlockPos newStartAnchor, double partialTickForRender,
            CallbackInfoReturnable<Boolean> cir) {
        // A true result from the original check is kept; the extra lookup runs only when the
        // original found no overlap.
        if (cir.getReturnValueZ()) return;
        if (TrackOccupancy.ours(level, candidate, newStartAnchor)) {
            cir.setReturnValue(true);
        }
    }
}
