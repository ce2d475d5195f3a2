// Stand-in for Simulated Coasters' CoasterBezierRailFrames: the rail frame along a curve (lateral = forward x up).
package dev.silvergold.simulatedcoasters.track;

import com.simibubi.create.content.trains.track.BezierConnection;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class CoasterBezierRailFrames {
	private CoasterBezierRailFrames() {}

	public static Vec3 lateralAt(BezierConnection bc, float t, Vec3 forward, Level level) {
		return forward.cross(bc.getNormal(t));
	}
}
