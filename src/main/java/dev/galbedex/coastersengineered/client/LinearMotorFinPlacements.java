package dev.galbedex.coastersengineered.client;

import dev.silvergold.simulatedcoasters.client.track.ChainLiftRibbonMeshCache;
import dev.silvergold.simulatedcoasters.client.track.CoasterAnchorClientSpace;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphManager;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Client accessor for a linear motor's fin placements, arc-length spaced across its span.
 *
 * <p>Placements come from fixed arc positions along the span's {@code totalLength}: the fin count
 * is {@code floor((L - FIN_LENGTH) / SPACING) + 1}, centered in the span. Results are cached per
 * owner and invalidated by path identity; spans on sub-level track are resampled every frame.
 */
public final class LinearMotorFinPlacements {

	/** Arc spacing between fins (blocks). */
	private static final double SPACING = 1.0;
	/** Minimum arc length (blocks) a span needs to carry a fin. */
	private static final double FIN_LENGTH = 0.875;

	/** Owner block entity → (span path identity, placements). */
	private static final Map<BlockEntity, Cached> CACHE = new WeakHashMap<>();

	/** One fin node: the beam midpoint plus its lateral and forward directions. */
	public record Placement(Vec3 spine, Vec3 lateral, Vec3 forward) {}

	/**
	 * Holds the path instance the fins were sampled from, so a changed path can be detected by
	 * reference.
	 */
	private record Cached(CoasterPathGraphSpans.SpanPath path, List<Placement> fins) {}

	private LinearMotorFinPlacements() {}

	/**
	 * Placements for {@code path}. Spans using sub-level track are sampled live with the partial
	 * tick; otherwise the placements are cached per owner and reused while the path is the same
	 * instance.
	 */
	public static List<Placement> of(BlockEntity owner, Level level, CoasterPathGraphSpans.SpanPath path, float partialTick) {
		// Sub-level spans depend on the partial tick, so they are resampled on every call and
		// never enter the cache.
		if (ChainLiftRibbonMeshCache.pathUsesSubLevelTrack(level, path)) return resolve(level, path, (double) partialTick);

		Cached cached = CACHE.get(owner);
		// Reference equality: a new SpanPath instance forces a resample even if it describes the
		// same span.
		if (cached != null && cached.path() == path) return cached.fins();

		List<Placement> fins = resolve(level, path, null);
		// Replaces the owner's older entry. The weak key drops the entry once the block entity is
		// no longer referenced.
		CACHE.put(owner, new Cached(path, fins));
		return fins;
	}

	/** Samples the centered fin run along the span; spans shorter than {@link #FIN_LENGTH} get no
	 *  fins. A null {@code partialTick} samples statically. */
	private static List<Placement> resolve(Level level, CoasterPathGraphSpans.SpanPath path, @Nullable Double partialTick) {
		CoasterPathGraphSpans.SpanArcSampler sampler = CoasterPathGraphSpans.SpanArcSampler.of(level, path, partialTick);
		double total = sampler.totalLength();
		// This also keeps the count formula below from going to zero or below for short spans.
		if (total < FIN_LENGTH) return List.of();

		// E.g. total 3.2 gives floor(2.325) + 1 = 3 fins, and total exactly 0.875 gives 1.
		int count = (int) Math.floor((total - FIN_LENGTH) / SPACING) + 1;
		// With total 3.2 and 3 fins, first = (3.2 - 2) / 2 = 0.6, so fins sit at 0.6, 1.6 and 2.6.
		double first = (total - (count - 1) * SPACING) / 2.0; // leftover arc split evenly between both ends
		// A static sample applies the sub-level transforms at tick fraction 0.
		float pt = partialTick == null ? 0f : partialTick.floatValue();
		List<Placement> fins = new ArrayList<>(count);
		for (int i = 0; i < count; i++) {
			CoasterPathTrackFrame.GraphHit hit = sampler.sampleGraphHit(level, first + i * SPACING, partialTick);
			// Skipped nodes make the list shorter than count, with gaps left at their arc
			// positions.
			if (hit == null || hit.edge().bezier() == null) continue;

			CoasterPathTrackFrame.TrackBasis basis = CoasterPathTrackFrame.trackBasisPlotLocalAtHit(level, hit);
			if (basis == null) continue; // no basis at this hit — skip the node

			Vec3 forward = basis.forward();
			// Lateral is taken from the plot-local bezier before any transform, so it shares a
			// frame with forward.
			Vec3 lateral = LinearMotorFinModel.lateral(level, hit.edge().bezier(), (float) hit.t(), forward);
			// Point and both directions go through the same host transform, so the fin keeps its
			// orientation on a moving sub-level.
			fins.add(new Placement(renderSpace(level, hit, pt), renderDirection(level, hit, lateral, pt), renderDirection(level, hit, forward, pt)));
		}
		// The list is immutable because the cached instance is handed to every later caller.
		return List.copyOf(fins);
	}

	/** Render-world position of a hit; only edges hosted on a sub-level are transformed. */
	private static Vec3 renderSpace(Level level, CoasterPathTrackFrame.GraphHit hit, float partialTick) {
		if (!CoasterPathGraphManager.edgeHostedOnSubLevel(level, hit.edge())) return hit.point();

		BlockPos host = CoasterPathGraphManager.edgeSubLevelAnchor(level, hit.edge());
		// Without a host anchor, the plot-local point is used unchanged.
		return host == null ? hit.point() : CoasterAnchorClientSpace.toRenderWorld(level, host, hit.point(), partialTick);
	}

	/** Render-world direction at a hit; only edges hosted on a sub-level are transformed. */
	private static Vec3 renderDirection(Level level, CoasterPathTrackFrame.GraphHit hit, Vec3 dir, float partialTick) {
		if (!CoasterPathGraphManager.edgeHostedOnSubLevel(level, hit.edge())) return dir;

		BlockPos host = CoasterPathGraphManager.edgeSubLevelAnchor(level, hit.edge());
		return host == null ? dir : CoasterAnchorClientSpace.toRenderDirection(level, host, dir, partialTick);
	}
}
