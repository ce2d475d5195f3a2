// Stand-in for Simulated Coasters' ChainLiftRibbonMeshCache: only its query whether a span runs on sub-level track.
package dev.silvergold.simulatedcoasters.client.track;

import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphManager;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;

import net.minecraft.world.level.Level;

public final class ChainLiftRibbonMeshCache {
	private ChainLiftRibbonMeshCache() {}

	public static boolean pathUsesSubLevelTrack(Level level, CoasterPathGraphSpans.SpanPath path) {
		for (CoasterPathGraphSpans.PathSegment s : path.segments())
			if (CoasterPathGraphManager.edgeHostedOnSubLevel(level, s.edge())) return true;
		return false;
	}
}
