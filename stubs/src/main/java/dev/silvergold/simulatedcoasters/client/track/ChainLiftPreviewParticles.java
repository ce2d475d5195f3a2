// Stand-in for Simulated Coasters' ChainLiftPreviewParticles: client particles along a would-be span (every half block).
package dev.silvergold.simulatedcoasters.client.track;

import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.phys.Vec3;

public final class ChainLiftPreviewParticles {
	public static final double SPACING = 0.5;

	private ChainLiftPreviewParticles() {}

	public static void spawnSpanAlongPath(ClientLevel level, CoasterPathGraphSpans.SpanPath path, float partialTick) {
		if (level == null || path == null) return;
		CoasterPathGraphSpans.SpanArcSampler sampler = CoasterPathGraphSpans.SpanArcSampler.of(level, path, (double) partialTick);
		for (double s = 0; s <= sampler.totalLength() + 1e-9; s += SPACING) {
			CoasterPathTrackFrame.GraphHit hit = sampler.sampleGraphHit(level, s, (double) partialTick);
			if (hit == null) continue;
			Vec3 p = CoasterPathTrackFrame.edgePositionWorld(level, hit.edge(), hit.t());
			level.addParticle(ParticleTypes.END_ROD, p.x, p.y + 0.25, p.z, 0.0, 0.0, 0.0);
		}
	}
}
