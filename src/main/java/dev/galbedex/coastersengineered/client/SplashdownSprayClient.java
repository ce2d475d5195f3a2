package dev.galbedex.coastersengineered.client;

import dev.galbedex.coastersengineered.CoastersEngineeredRegistry;
import dev.galbedex.coastersengineered.splashdown.SplashdownSprayPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Spawns splashdown spray bursts from a server payload: the motes are spread
 * back along the travel vector and flung with the aimed velocity, blended
 * toward random upward directions by {@code scatter}.
 */
public final class SplashdownSprayClient {

    private SplashdownSprayClient() {}

    public static void handle(SplashdownSprayPayload payload, IPayloadContext context) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        RandomSource random = level.random;
        Vec3 origin = payload.origin();
        Vec3 travel = payload.travel();
        Vec3 aimed = payload.velocity();
        double thrown = aimed.length();
        double scatter = payload.scatter();
        int motes = payload.motes();
        // Fraction runs over [0, 1). For example, 4 motes give 0, 0.25, 0.5 and 0.75, so mote 0
        // sits at the origin. Zero or negative motes spawn nothing, and the division is never
        // reached.
        for (int i = 0; i < motes; i++) {
            double fraction = (double) i / motes;
            // Mote i sits `fraction` of the way back along the travel; its
            // flight blends the aimed velocity with a random kick of the same
            // speed, weighted by scatter.
            Vec3 at = origin.subtract(travel.scale(fraction));
            // Scatter 0 gives exactly the aimed velocity. Scatter 1 gives a random upward
            // direction at the aimed speed. Values in between blend the two, so the speed can drop
            // below thrown.
            Vec3 flyOff = aimed.scale(1.0 - scatter).add(randomUpward(random).scale(thrown * scatter));
            // Each mote is also pushed forward along its own flight by its fraction, which spreads
            // the rearmost motes furthest.
            at = at.add(flyOff.scale(fraction));
            level.addParticle(CoastersEngineeredRegistry.SPLASHDOWN_SPRAY_PARTICLE.get(),
                    at.x, at.y, at.z, flyOff.x, flyOff.y, flyOff.z);
        }
    }

    /** A random unit direction on the upper hemisphere. */
    private static Vec3 randomUpward(RandomSource random) {
        // With up uniform in [0, 1), directions are spread evenly over the hemisphere. Since out²
        // + up² = 1, the vector has unit length.
        double turn = random.nextDouble() * Math.PI * 2.0;
        double up = random.nextDouble();
        double out = Math.sqrt(1.0 - up * up);
        return new Vec3(Math.cos(turn) * out, up, Math.sin(turn) * out);
    }
}
