package dev.galbedex.coastersengineered.splashdown;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The water thrown out of a splashdown scoop.
 */
public final class SplashdownSpray {

    /** Motes per unit of flow, capped at {@link #MAX_MOTES} per burst. */
    private static final double MOTES_PER_FLOW = 2.5;
    /**
     * A flow of 30 would give 75 motes, so the cap takes it down to 64.
     */
    private static final int MAX_MOTES = 64;

    private static final double THROW_MIN = 0.55;
    private static final double THROW_GAIN = 1.25;
    private static final double THROW_FULL_AT = 40.0;
    /** Upward tilt of the throw off the back of the scoop. */
    private static final double RAKE = Math.toRadians(22.5);
    /** Fraction of the boat's own velocity the throw carries forward. */
    private static final double CARRY = 0.45;
    private static final double TICKS_PER_SECOND = 20.0;

    /** Spread of a burst thrown from a fitted scoop. */
    private static final double FITTED_SCATTER = 0.18;
    /** Spread of a burst from a scoop meeting the water backwards. */
    private static final double BALKED_SCATTER = 0.85;
    private static final double BALKED_LIFT = 0.55;
    private static final double BALKED_TRAIL = 0.35;
    /** Distance within which players are sent the spray. */
    private static final double RANGE = 64.0;

    /** A burst of spray: where it starts, its drift per tick, its launch velocity, spread and flow. */
    public record Burst(Vec3 origin, Vec3 travel, Vec3 velocity, double scatter, double flow) {}

    private SplashdownSpray() {}

    /** Whether the scoop's mouth faces along the direction of travel. */
    public static boolean intoFlow(Vec3 mouthDirection, Vec3 heading) {
        return mouthDirection.dot(heading) > 0.0;
    }

    /** Works out the burst thrown off the scoop: an arc off the back when fitted, a low splash otherwise. */
    public static Burst aim(Vec3 exit, Vec3 heading, Vec3 mouthDirection, Vec3 lift, boolean fitted, double speed, double flow) {
        // Runs from 0.55 at rest up to 1.8 at speed 40 or above. At speed 20 it is 1.175.
        double thrown = THROW_MIN + Math.min(1.0, speed / THROW_FULL_AT) * THROW_GAIN;
        // Speed is per second. Dividing by 20 gives drift per tick.
        Vec3 travel = heading.scale(speed / TICKS_PER_SECOND);

        if (!fitted) {
            return new Burst(exit, travel.scale(BALKED_TRAIL), lift.scale(thrown * BALKED_LIFT).add(travel.scale(CARRY * BALKED_LIFT)), BALKED_SCATTER, flow);
        }

        // Pointed back out of the mouth and tilted 22.5° toward the lift direction.
        Vec3 throwDirection = mouthDirection.scale(-Math.cos(RAKE)).add(lift.scale(Math.sin(RAKE)));
        return new Burst(exit, travel, throwDirection.normalize().scale(thrown).add(travel.scale(CARRY)), FITTED_SCATTER, flow);
    }

    public static void throwWater(ServerLevel level, Burst burst) {
        // A flow below 0.2 rounds to zero motes and sends nothing.
        int motes = Math.min(MAX_MOTES, (int) Math.round(burst.flow() * MOTES_PER_FLOW));
        if (motes <= 0)
            return;

        Vec3 origin = burst.origin();
        // The null excluded player means every player within range gets the packet.
        PacketDistributor.sendToPlayersNear(level, null, origin.x, origin.y, origin.z, RANGE, SplashdownSprayPayload.of(burst, motes));
    }
}
