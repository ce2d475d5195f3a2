// Stand-in for Simulated Coasters' CoasterPathGraph: the track graph of one level - its anchorpoints and one edge per
// curve joining two of them. Anchors register themselves; the edges are rebuilt from their curves when changed
// (an edge exists while both anchors are present and one holds the curve; it runs from the primary end).
package dev.silvergold.simulatedcoasters.track.graph;

import com.simibubi.create.content.trains.track.BezierConnection;

import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlockEntity;
import dev.silvergold.simulatedcoasters.track.chainlift.ChainLiftSpanPathCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

public final class CoasterPathGraph {
	private final Map<BlockPos, CoasterAnchorpointBlockEntity> anchors = new LinkedHashMap<>();
	private List<CoasterPathEdge> edges = List.of();
	private Map<BlockPos, List<CoasterPathEdge>> byAnchor = Map.of();
	private boolean dirty;
	private int revision;

	public synchronized List<CoasterPathEdge> edges() {
		rebuild();
		return edges;
	}

	public synchronized int revision() {
		rebuild();
		return revision;
	}

	public synchronized List<CoasterAnchorpointBlockEntity> anchors() {
		return List.copyOf(anchors.values());
	}

	public synchronized List<CoasterPathEdge> edgesAt(BlockPos anchor) {
		rebuild();
		return byAnchor.getOrDefault(anchor, List.of());
	}

	@Nullable
	public synchronized CoasterPathEdge edgeBetween(BlockPos a, BlockPos b) {
		for (CoasterPathEdge edge : edgesAt(a)) if (edge.other(a).equals(b)) return edge;
		return null;
	}

	public synchronized void register(CoasterAnchorpointBlockEntity anchor) {
		if (anchors.put(anchor.getBlockPos().immutable(), anchor) != anchor) markDirty();
	}

	public synchronized void unregister(CoasterAnchorpointBlockEntity anchor) {
		if (anchors.remove(anchor.getBlockPos(), anchor)) markDirty();
	}

	public synchronized void markDirty() {
		dirty = true;
		revision++;
		ChainLiftSpanPathCache.bumpEpoch();
	}

	private void rebuild() {
		if (!dirty) return;
		dirty = false;
		Map<CoasterPathEdge, CoasterPathEdge> old = new HashMap<>();
		for (CoasterPathEdge e : edges) old.put(e, e);
		Map<Set<BlockPos>, CoasterPathEdge> built = new LinkedHashMap<>();
		for (CoasterAnchorpointBlockEntity anchor : anchors.values()) {
			if (anchor.isRemoved()) continue;
			for (Map.Entry<BlockPos, BezierConnection> e : anchor.getAnchorPeerCurvesView().entrySet()) {
				if (e.getKey().equals(anchor.getBlockPos())) continue;
				if (!anchors.containsKey(e.getKey()) || anchors.get(e.getKey()).isRemoved()) continue;
				BezierConnection primary = e.getValue().isPrimary() ? e.getValue() : e.getValue().secondary();
				Set<BlockPos> key = Set.of(anchor.getBlockPos(), e.getKey());
				CoasterPathEdge edge = CoasterPathEdge.curve(primary.bePositions.getFirst(), primary.bePositions.getSecond(), primary);
				if (!built.containsKey(key) || e.getValue().isPrimary()) built.put(key, old.getOrDefault(edge, edge));
			}
		}
		edges = List.copyOf(built.values());
		Map<BlockPos, List<CoasterPathEdge>> at = new HashMap<>();
		for (CoasterPathEdge edge : edges) {
			at.computeIfAbsent(edge.from(), k -> new ArrayList<>()).add(edge);
			at.computeIfAbsent(edge.to(), k -> new ArrayList<>()).add(edge);
		}
		byAnchor = at;
	}
}
