/*
 * Runs the mod's motor drive and then the observer sampling at the start of each chain-lift
 * speed-match step for a cart sub-level, before the original speed-match body.
 */
package dev.galbedex.coastersengineered.mixin;

import dev.galbedex.coastersengineered.MotorDrive;
import dev.galbedex.coastersengineered.observer.CoasterObservers;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import dev.silvergold.simulatedcoasters.track.cart.CoasterCartChainLiftDrive;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CoasterCartChainLiftDrive.class, remap = false)
public abstract class CoasterCartChainLiftDriveMixin {

    /**
     * HEAD injection without cancellation, so the original speed match still runs afterwards.
     */
    @Inject(method = "applySpeedMatch", at = @At("HEAD"))
    private static void coastersengineered$lsmDrive(
            ServerSubLevel sub, ServerLevel level, SubLevelPhysicsSystem physics,
            CoasterPathTrackFrame.GraphHit graphHit, CoasterPathTrackFrame.TrackBasis basis,
            double dt, CallbackInfo ci) {
        // MotorDrive is called first, so any change it makes in this step comes before the
        // observers sample the cart's speed.
        MotorDrive.apply(sub, level, physics, graphHit, basis, dt);
        CoasterObservers.sample(sub, level, physics, graphHit);
    }
}
