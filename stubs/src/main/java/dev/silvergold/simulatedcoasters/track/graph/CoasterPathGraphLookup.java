// Stand-in for Simulated Coasters' CoasterPathGraphLookup: the track graph of a level (server side).
package dev.silvergold.simulatedcoasters.track.graph;

import net.minecraft.world.level.Level;

public final class CoasterPathGraphLookup {
	private CoasterPathGraphLookup() {}

	public static CoasterPathGraph get(Level level) {
		return CoasterPathGraphManager.graphOf(level);
	}
}
