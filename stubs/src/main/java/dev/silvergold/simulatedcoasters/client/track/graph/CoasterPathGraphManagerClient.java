// Stand-in for Simulated Coasters' CoasterPathGraphManagerClient: the track graph of a client level, built from the
// client copies of the anchorpoints (which get their curves through block entity sync).
package dev.silvergold.simulatedcoasters.client.track.graph;

import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraph;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphManager;

import net.minecraft.world.level.Level;

public final class CoasterPathGraphManagerClient {
	private CoasterPathGraphManagerClient() {}

	public static CoasterPathGraph get(Level level) {
		return CoasterPathGraphManager.graphOf(level);
	}
}
