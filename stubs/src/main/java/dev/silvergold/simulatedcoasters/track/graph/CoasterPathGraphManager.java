// Stand-in for Simulated Coasters' CoasterPathGraphManager: keeps one track graph per level (server and client levels
// alike; dropped on LevelEvent.Unload) and samples edges. Track whose anchors stand in a sub-level plot is "hosted on
// a sub-level": its plot-local positions map to the world through that sub-level's pose.
package dev.silvergold.simulatedcoasters.track.graph;

import com.simibubi.create.content.trains.track.BezierConnection;

import dev.ryanhcode.sable.Sable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.jetbrains.annotations.Nullable;

public final class CoasterPathGraphManager {
	private static final Map<Level, CoasterPathGraph> GRAPHS = Collections.synchronizedMap(new WeakHashMap<>());

	static {
		NeoForge.EVENT_BUS.addListener(LevelEvent.Unload.class, event -> {
			if (event.getLevel() instanceof Level level) GRAPHS.remove(level);
		});
	}

	private CoasterPathGraphManager() {}

	public static CoasterPathGraph graphOf(Level level) {
		return GRAPHS.computeIfAbsent(level, l -> new CoasterPathGraph());
	}

	public static CoasterPathGraph get(ServerLevel level) {
		return graphOf(level);
	}

	public static Vec3 sampleEdgePositionPlotLocal(Level level, CoasterPathEdge edge, double t) {
		return edge.positionPlotLocal(t);
	}

	public static Vec3 sampleEdgePosition(Level level, CoasterPathEdge edge, double t) {
		return CoasterPathTrackFrame.edgePositionWorld(level, edge, t);
	}

	public static List<CoasterPathEdge> edgesForBezier(CoasterPathGraph graph, BezierConnection bc) {
		List<CoasterPathEdge> out = new ArrayList<>();
		CoasterPathEdge probe = new CoasterPathEdge(bc.bePositions.getFirst(), bc.bePositions.getSecond(), bc);
		for (CoasterPathEdge edge : graph.edges()) if (edge.sameCurve(probe)) out.add(edge);
		return out;
	}

	public static boolean edgeHostedOnSubLevel(Level level, CoasterPathEdge edge) {
		return Sable.HELPER.getContaining(level, edge.from()) != null;
	}

	@Nullable
	public static BlockPos edgeSubLevelAnchor(Level level, CoasterPathEdge edge) {
		return edgeHostedOnSubLevel(level, edge) ? edge.from() : null;
	}
}
