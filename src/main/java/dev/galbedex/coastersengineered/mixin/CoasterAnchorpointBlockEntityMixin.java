/*
 * Attaches an energy behaviour and a track-span behaviour to each coaster anchorpoint block
 * entity, and drives the span behaviour from the anchorpoint's server tick. The span behaviour is
 * added once in addBehaviours and fetched again on every tick through TrackSpanBehaviour.of, so
 * the tick hook only does work for entities whose behaviours were registered this way.
 */
package dev.galbedex.coastersengineered.mixin;

import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.galbedex.coastersengineered.span.AnchorEnergyBehaviour;
import dev.galbedex.coastersengineered.span.TrackSpanBehaviour;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CoasterAnchorpointBlockEntity.class, remap = false)
public abstract class CoasterAnchorpointBlockEntityMixin {

    @Inject(method = "addBehaviours", at = @At("TAIL"))
    private void coastersengineered$addBehaviours(List<BlockEntityBehaviour> behaviours, CallbackInfo ci) {
        // The double cast through Object lets the mixin refer to the target instance it is merged
        // into.
        CoasterAnchorpointBlockEntity self = (CoasterAnchorpointBlockEntity) (Object) this;
        behaviours.add(new AnchorEnergyBehaviour(self));
        behaviours.add(new TrackSpanBehaviour(self));
    }

    @Inject(method = "serverTick", at = @At("TAIL"))
    private static void coastersengineered$serverTick(Level level, BlockPos pos, BlockState state,
                                                       CoasterAnchorpointBlockEntity be, CallbackInfo ci) {
        // The span tick needs a ServerLevel, so ticks on any other Level are skipped.
        if (level instanceof ServerLevel sl) {
            TrackSpanBehaviour run = TrackSpanBehaviour.of(be);
            // A null lookup result skips the span tick instead of failing.
            if (run != null) run.serverTick(sl);
        }
    }
}
