package dev.galbedex.coastersengineered;

import dev.galbedex.coastersengineered.span.TrackSpanBehaviour;
import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import net.minecraft.server.level.ServerLevel;

import org.joml.Vector3d;

/** Applies linear motor propulsion and braking to a cart, sized by its assembly mass and the run's energy. */
public final class MotorForce {

    /** Speeds below this count as holding still. */
    private static final double HOLD_SPEED = 1.0;

    /** True when {@code speed} is inside the rest-hold dead band. */
    public static boolean holding(double speed) {
        return Math.abs(speed) < HOLD_SPEED;
    }

    /** What a force application did to the cart; callers route follow-up behaviour off this. */
    public enum Outcome {
        /** No mass or already at target — nothing needed doing. */
        IDLE,
        /** Full force this tick. */
        APPLIED,
        /** The stored energy funded less than the full force. */
        STARVED
    }

    private MotorForce() {
    }

    /**
     * The sum of the settled masses of the bodies in {@code sub}'s cart assembly, or 0.0 when
     * {@code sub} itself has no settled mass.
     */
    public static double mass(ServerLevel level, ServerSubLevel sub) {
        double total = 0.0;
        for (ServerSubLevel body : CartAssembly.bodies(level, sub)) {
            double settled = settled(body);
            // Only the driven body's own missing mass aborts; other bodies without mass add 0.
            if (settled <= 0.0 && body == sub) {
                // The driven body itself has no usable mass: apply no force.
                return 0.0;
            }
            total += settled;
        }
        return total;
    }

    /** A section's settled physical mass, or 0.0 while Sable has no valid mass for it. */
    private static double settled(ServerSubLevel body) {
        MassData data = body.getMassTracker();
        // Invalid or non-finite masses count as 0 so they never reach the force maths.
        return data.isInvalid() || !Double.isFinite(data.getMass()) ? 0.0 : data.getMass();
    }

    /**
     * Accelerates {@code sub} along {@code dir} from {@code current} toward {@code target} speed, at
     * most at {@code rate}, paying for the work from the run's energy.
     */
    public static Outcome accelerate(
            TrackSpanBehaviour run,
            ServerSubLevel sub,
            SubLevelPhysicsSystem physics,
            double dt,
            Vector3d dir,
            double current,
            double target,
            double rate
    ) {
        double mass = mass(physics.getLevel(), sub);
        // A motor only pushes up to target; it never slows a cart already at or above it.
        if (mass <= 0.0 || current >= target) {
            return Outcome.IDLE;
        }
        // Limited so one tick can't overshoot, e.g. target 10, current 9.8, dt 0.05 needs only 4
        // m/s².
        double accel = Math.min(rate, (target - current) / dt);
        double thrust = mass * accel;
        if (thrust <= 0.0) {
            return Outcome.IDLE;
        }
        // Equal to accel * dt; mass cancels.
        double dv = thrust / mass * dt;
        // Charge this tick's work against the run's energy; only the funded share is applied.
        double share = TrackEnergy.throttle(run, thrust * (Math.max(0.0, current) + (dv * 0.5)) * dt);
        if (share <= 0.0) {
            return Outcome.STARVED;
        }
        // A partial share still pushes at that fraction and is reported STARVED.
        apply(sub, physics, dir, dv * share, mass);
        return share < 1.0 ? Outcome.STARVED : Outcome.APPLIED;
    }

    /**
     * Slows {@code sub} from {@code along} down to {@code target} speed along {@code tangent}, at
     * most at {@link CoastersEngineeredConfig#MAX_BRAKE_DECELERATION}, returning part of the work
     * to the run's energy.
     *
     * @return {@link Outcome#APPLIED} when a braking force was applied, {@link Outcome#IDLE} when
     * there was nothing to slow down.
     */
    public static Outcome decelerate(
            TrackSpanBehaviour run,
            ServerSubLevel sub,
            SubLevelPhysicsSystem physics,
            double dt,
            Vector3d tangent,
            double along,
            double target
    ) {
        double mass = mass(physics.getLevel(), sub);
        double speed = Math.abs(along);
        if (mass <= 0.0 || speed <= target) {
            return Outcome.IDLE;
        }
        double rate = CoastersEngineeredConfig.get(CoastersEngineeredConfig.MAX_BRAKE_DECELERATION);
        // Same overshoot limit as accelerate, capped by the configured brake deceleration.
        double decel = Math.min(rate, (speed - target) / dt);
        double drag = mass * decel;
        if (drag <= 0.0) {
            return Outcome.IDLE;
        }
        double dv = drag / mass * dt;
        // Return part of the braking work to the run's energy buffer.
        TrackEnergy.recover(run, drag * Math.max(0.0, speed - (dv * 0.5)) * dt);
        // Oppose the motion whatever its sign.
        apply(sub, physics, new Vector3d(tangent).mul(-Math.signum(along)), dv, mass);
        return Outcome.APPLIED;
    }

    private static void apply(ServerSubLevel sub, SubLevelPhysicsSystem physics, Vector3d dir, double dv, double mass) {
        // The world-space impulse dv * mass is turned into the sub-level's local frame and applied
        // at its centre of mass, so it adds no torque.
        Vector3d impulse = sub.logicalPose().transformNormalInverse(new Vector3d(dir).mul(dv * mass));
        Vector3d centre = new Vector3d(sub.getMassTracker().getCenterOfMass());
        sub.getOrCreateQueuedForceGroup(ForceGroups.PROPULSION.get()).applyAndRecordPointForce(centre, impulse);
    }
}
