package dev.galbedex.coastersengineered.client;

import com.simibubi.create.content.trains.track.BezierConnection;

import net.minecraft.world.phys.Vec3;

/**
 * The curve under the crosshair and the hovered point on it, as the track's own hover object
 * holds them. Added to that object by HoveredCoasterCurveMixin.
 */
public interface HoveredCurveAccess {

    BezierConnection coastersengineered$bc();

    Vec3 coastersengineered$hoverWorld();
}
