/*
 * Scatters field particles along every segment of a powered run's span, from the server. Callers
 * run tick every server tick for an anchor; it works only on one tick in PERIOD. For each segment,
 * curveOf finds the curve stored on the segment's from-anchor for its to-anchor, and tick spreads
 * particles at random curve parameters between the segment's lowT and highT, in proportion to the
 * length they cover.
 */
package dev.galbedex.coastersengineered;

import com.simibubi.create.content.trains.track.BezierConnection;

import dev.galbedex.coastersengineered.span.SpanSegment;
import dev.galbedex.coastersengineered.span.TrackSpanBehaviour;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlockEntity;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/** Server-side emitter for the field particles along a powered span. */
public final class LinearMotorParticles {

    /** Game-tick period between emission bursts. */
    private static final int PERIOD = 5;

    /** Particles emitted per block of span length per tick. */
    private static final double PARTICLES_PER_BLOCK = 0.12;

    private LinearMotorParticles() {
    }

    private static BezierConnection curveOf(ServerLevel level, SpanSegment segment) {
        if (!(level.getBlockEntity(segment.edgeFrom()) instanceof CoasterAnchorpointBlockEntity host)) {
            return null;
        }
        BezierConnection raw = host.getAnchorPeerCurvesView().get(segment.edgeTo());
        // Positions come from the primary connection; a non-primary entry is swapped for its
        // secondary().
        return raw == null ? null : (raw.isPrimary() ? raw : raw.secondary());
    }

    /** Emits one burst along every segment of {@code run}'s span every {@link #PERIOD} ticks. Call each server tick. */
    public static void tick(ServerLevel level, CoasterAnchorpointBlockEntity anchor, TrackSpanBehaviour run) {
        // The packed block position offsets the phase per anchor. For example, a packed value of 7
        // bursts at game times 3, 8, 13 and so on.
        if ((level.getGameTime() + anchor.getBlockPos().asLong()) % PERIOD != 0) {
            return;
        }
        for (SpanSegment segment : run.span().segments()) {
            BezierConnection bc = curveOf(level, segment);
            if (bc == null) {
                continue;
            }
            double lowT = segment.lowT();
            double highT = segment.highT();
            RandomSource random = level.random;
            double length = bc.getLength() * (highT - lowT);
            // Scaling by PERIOD keeps the mean rate per tick despite bursting every fifth tick. A
            // 20-block curve with lowT 0 and highT 0.5 covers 10 blocks, giving round(10 × 0.12 ×
            // 5) = 6 particles; short segments still get 1.
            int attempts = Math.max(1, (int) Math.round(length * PARTICLES_PER_BLOCK * PERIOD));
            for (int i = 0; i < attempts; i++) {
                double t = lowT + random.nextDouble() * (highT - lowT);
                Vec3 p = bc.getPosition(t);
                // Each particle sits within 0.4 of the curve horizontally and 0.2 to 0.6 above it.
                level.sendParticles(CoastersEngineeredRegistry.LINEAR_MOTOR_FIELD_PARTICLE.get(),
                        p.x + (random.nextDouble() - 0.5) * 0.8,
                        p.y + 0.2 + random.nextDouble() * 0.4,
                        p.z + (random.nextDouble() - 0.5) * 0.8,
                        1, 0.01, 0.01, 0.01, 0.0);
            }
        }
    }
}
