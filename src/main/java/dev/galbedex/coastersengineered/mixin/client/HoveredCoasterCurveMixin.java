/*
 * Mixes HoveredCurveAccess into the coaster track's hover object, which is named by string with
 * remapping off, so span placement can cast that object and read its curve and hover point through
 * the two prefixed accessors.
 */
package dev.galbedex.coastersengineered.mixin.client;

import com.simibubi.create.content.trains.track.BezierConnection;

import dev.galbedex.coastersengineered.client.HoveredCurveAccess;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Exposes the hovered curve and hover point of the track's hover object to span placement.
 */
@Mixin(targets = "dev.silvergold.simulatedcoasters.client.track.CoasterTrackOpenEndpointOutlineClient$HoveredCoasterCurve", remap = false)
public abstract class HoveredCoasterCurveMixin implements HoveredCurveAccess {

    /**
     * Shadow binds to the target's own final fields, so these names and types must match the
     * target exactly.
     */
    @Shadow @Final private BezierConnection bc;
    @Shadow @Final private Vec3 hoverWorld;

    @Override
    public BezierConnection coastersengineered$bc() {
        return bc;
    }

    @Override
    public Vec3 coastersengineered$hoverWorld() {
        return hoverWorld;
    }
}
