package dev.galbedex.coastersengineered;

import dev.galbedex.coastersengineered.controller.LinearMotorControllerBlockEntity;
import dev.galbedex.coastersengineered.controller.LinearMotorControllerIndex;
import dev.galbedex.coastersengineered.controller.MotorStep;
import dev.galbedex.coastersengineered.span.TrackSpanBehaviour;
import dev.galbedex.coastersengineered.span.TrackSpanIndex;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathEdge;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame.GraphHit;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame.TrackBasis;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;

import org.joml.Vector3d;

/** Per-tick linear motor drive for a sub-level riding an edge inside a motored run. */
public final class MotorDrive {

    /** Below this speed a ROLLING launch drives toward the section's forward direction. */
    private static final double ROLLING_EPS = 0.05;

    /** Rolling backwards faster than this under a launch sends the cart back to its start mark. */
    private static final double AWAY_SPEED = 0.5;

    /** Speed at which the motor sound reaches full volume. */
    private static final double FULL_VOLUME_SPEED = 40.0;

    /** Distance from a mark that counts as being on it, in metres. */
    private static final double ON_MARK = 0.25;

    /** Creep taper: the target speed is twice the remaining distance to the mark. */
    private static final double APPROACH_TAPER = 2.0;

    /** Speeds above this multiple of the creep speed are braked instead of steered onto a mark. */
    private static final double BRAKE_HANDOVER = 1.25;

    /** Clearance of marks from both ends of the run, in metres. */
    private static final double INSIDE_RUN = 1.0;

    private MotorDrive() {
    }

    private static float volume(double speed) {
        // Linear in speed and capped at 1, e.g. 20 m/s gives 0.5 and 60 m/s gives 1.0.
        return (float) Math.min(1.0, Math.abs(speed) / FULL_VOLUME_SPEED);
    }

    /**
     * Per-cart creep anchors, in metres along the run. A STOP without a mark records where it
     * first catches a slow cart and holds it there; any other command, none, or leaving the run
     * clears the anchor.
     */
    private static final Map<UUID, Double> DYNAMIC_MARKS = new ConcurrentHashMap<>();

    /** Runs the cart motor for one attached sub-level on this tick. */
    public static void apply(
            ServerSubLevel sub,
            ServerLevel level,
            SubLevelPhysicsSystem physics,
            GraphHit graphHit,
            TrackBasis basis,
            double dt
    ) {
        // The force code divides by dt, so a zero or negative step applies nothing.
        if (dt <= 0.0) {
            return;
        }
        CoasterPathEdge edge = graphHit.edge();
        if (edge == null || edge.bezier() == null) {
            return;
        }
        // Only carts inside a motored run with a span are driven.
        TrackSpanBehaviour run = TrackSpanIndex.runAt(level, edge, graphHit.t());
        if (run == null || !run.hasSpan()) {
            // Off the run, the cart's held creep anchor is dropped.
            DYNAMIC_MARKS.remove(sub.getUniqueId());
            return;
        }

        LinearMotorControllerBlockEntity controller = LinearMotorControllerIndex.boundTo(level, run.pos());
        if (controller == null) {
            DYNAMIC_MARKS.remove(sub.getUniqueId());
            return;
        }

        // A zero direction means the run can't orient this edge, so no force is applied.
        int along = run.directionAt(edge, graphHit.t());
        if (along == 0) {
            return;
        }
        Vector3d sectionForward = CartSpeed.tangent(level, graphHit);
        if (sectionForward == null) {
            return;
        }
        // Flip the tangent so sectionForward points along the run's own forward direction whatever
        // way the edge was drawn.
        sectionForward.mul(edge.tangentSign() * along);

        Vector3d velocity = CartSpeed.velocity(physics, sub);
        double alongSection = velocity.dot(sectionForward);
        // Let the controller see the cart's speed along the section.
        controller.reportCart(alongSection);

        // No driving command: apply no force and drop the held creep anchor.
        MotorStep.Kind mode = controller.commandMode();
        if (mode == null || !mode.drives()) {
            DYNAMIC_MARKS.remove(sub.getUniqueId());
            return;
        }
        // Any command other than STOP drops the cart's held creep anchor.
        if (mode != MotorStep.Kind.STOP) {
            DYNAMIC_MARKS.remove(sub.getUniqueId());
        }
        int target = controller.commandValue();
        switch (mode) {
            case LAUNCH -> launch(run, sub, physics, level, graphHit, dt, sectionForward, velocity, alongSection, target, controller);
            case TRIM -> brake(run, sub, physics, level, graphHit, dt, sectionForward, alongSection, target);
            case STOP -> park(run, sub, physics, level, graphHit, dt, sectionForward, velocity, alongSection, target, controller);
            default -> {
            }
        }
    }

    /**
     * Moves the cart to a stop {@code mark} metres from the run's input end (0 = hold where the
     * cart is first caught), creeping at most {@link CoastersEngineeredConfig#CREEP_SPEED} and
     * driving with at most {@link CoastersEngineeredConfig#MAX_LAUNCH_ACCELERATION}.
     */
    private static void park(
            TrackSpanBehaviour run,
            ServerSubLevel sub,
            SubLevelPhysicsSystem physics,
            ServerLevel level,
            GraphHit graphHit,
            double dt,
            Vector3d sectionForward,
            Vector3d velocity,
            double alongSection,
            int mark,
            LinearMotorControllerBlockEntity controller
    ) {
        double creep = CoastersEngineeredConfig.get(CoastersEngineeredConfig.CREEP_SPEED);
        double where = run.distanceAlong(graphHit.edge(), graphHit.t());
        double gap;
        if (mark > 0) {
            // An explicit mark replaces any creep anchor held from an earlier markless STOP.
            gap = gapToMark(run, graphHit, mark);
            DYNAMIC_MARKS.remove(sub.getUniqueId());
        } else {
            // No mark: a fast cart or one whose position can't be read is braked to rest.
            if (Math.abs(alongSection) > creep * BRAKE_HANDOVER || where < 0.0) {
                DYNAMIC_MARKS.remove(sub.getUniqueId());
                brake(run, sub, physics, level, graphHit, dt, sectionForward, alongSection, 0.0);
                return;
            }
            // Otherwise hold the cart where it was first caught rather than chasing its current position.
            double dynamicMark = DYNAMIC_MARKS.computeIfAbsent(sub.getUniqueId(), k -> where);
            // Runs shorter than 2 m collapse every mark to 1 m, e.g. length 1.5 gives max(1, 0.5)
            // = 1.
            double furthest = Math.max(INSIDE_RUN, run.length() - INSIDE_RUN);
            gap = Math.min(Math.max(dynamicMark, INSIDE_RUN), furthest) - where;
        }
        // Tapered creep target, e.g. gap 0.5 m with creep 2 gives min(2, 1.0) = 1 m/s; an unknown
        // position brakes to rest.
        double aim = Double.isNaN(gap) ? 0.0 : Math.min(creep, Math.abs(gap) * APPROACH_TAPER);
        if (Double.isNaN(gap) || Math.abs(alongSection) > creep * BRAKE_HANDOVER) {
            // Position unknown or too fast to creep: slow down, never drive.
            brake(run, sub, physics, level, graphHit, dt, sectionForward, alongSection, aim);
            return;
        }
        if (Math.abs(gap) <= ON_MARK) {
            // On the mark: nudge toward it at a speed proportional to the remaining gap.
            Vector3d toward = new Vector3d(sectionForward).mul(Math.signum(gap));
            double rate = CoastersEngineeredConfig.get(CoastersEngineeredConfig.MAX_LAUNCH_ACCELERATION);
            // Steeper than APPROACH_TAPER for the last metre, e.g. a 0.1 m gap still aims for 1
            // m/s, capped at creep.
            double holdAim = Math.min(creep, Math.abs(gap) * 10.0);
            if (velocity.dot(toward) < holdAim) {
                MotorForce.Outcome outcome =
                        MotorForce.accelerate(run, sub, physics, dt, toward, velocity.dot(toward), holdAim, rate);
                if (outcome == MotorForce.Outcome.STARVED) {
                    controller.reportStarved();
                }
                if (outcome != MotorForce.Outcome.IDLE) {
                    TrackSounds.stream(HardwareSound.MOTOR, level, sub, run.pos().asLong(), graphHit.point(), volume(alongSection));
                }
                return;
            }
            // Already moving toward the mark fast enough: bring it to rest silently.
            MotorForce.decelerate(run, sub, physics, dt, sectionForward, alongSection, 0.0);
            return;
        }
        if (Math.abs(alongSection) > aim) {
            // Faster than the taper allows for the remaining gap: slow down.
            brake(run, sub, physics, level, graphHit, dt, sectionForward, alongSection, aim);
            return;
        }
        // Drive toward the mark at the tapered creep speed.
        Vector3d toward = new Vector3d(sectionForward).mul(Math.signum(gap));
        double rate = CoastersEngineeredConfig.get(CoastersEngineeredConfig.MAX_LAUNCH_ACCELERATION);
        MotorForce.Outcome outcome =
                MotorForce.accelerate(run, sub, physics, dt, toward, velocity.dot(toward), aim, rate);
        if (outcome == MotorForce.Outcome.STARVED) {
            controller.reportStarved();
        }
        if (outcome != MotorForce.Outcome.IDLE) {
            TrackSounds.stream(HardwareSound.MOTOR, level, sub, run.pos().asLong(), graphHit.point(), volume(alongSection));
        }
    }

    /**
     * Metres from the cart to {@code mark} metres from the run's input end, or NaN when the cart's
     * position along the run can't be measured. Marks keep {@value #INSIDE_RUN} m clear of both
     * ends of the run.
     */
    private static double gapToMark(TrackSpanBehaviour run, GraphHit graphHit, int mark) {
        // A negative distance means the cart's position on the run can't be measured.
        double where = run.distanceAlong(graphHit.edge(), graphHit.t());
        if (where < 0.0) {
            return Double.NaN;
        }
        double furthest = Math.max(INSIDE_RUN, run.length() - INSIDE_RUN);
        // Marks are clamped into [1, length - 1], e.g. on a 30 m run mark 50 becomes 29 and mark 0
        // becomes 1.
        return Math.min(Math.max(mark, INSIDE_RUN), furthest) - where;
    }

    /**
     * Drives the cart toward the controller's target speed in the commanded direction. A cart that
     * is returning to start, or rolls backwards, is first parked on its start mark. When
     * {@link TrackEnergy} cannot fully fund the thrust the controller is told it is starved.
     */
    private static void launch(
            TrackSpanBehaviour run,
            ServerSubLevel sub,
            SubLevelPhysicsSystem physics,
            ServerLevel level,
            GraphHit graphHit,
            double dt,
            Vector3d sectionForward,
            Vector3d velocity,
            double alongSection,
            int target,
            LinearMotorControllerBlockEntity controller
    ) {
        MotorStep.Heading heading = controller.commandHeading();
        // ROLLING launches follow the cart's current motion; below ROLLING_EPS it defaults to
        // forward.
        double sign = heading == MotorStep.Heading.ROLLING
                ? (Math.abs(alongSection) < ROLLING_EPS ? 1.0 : Math.signum(alongSection))
                : heading.sign;
        Vector3d direction = new Vector3d(sectionForward).mul(sign);
        double current = velocity.dot(direction);
        // Returning to start (or rolling backwards) walks the cart back to the start mark first;
        // the launch only proceeds once it is parked there.
        if (controller.returningToStart() || current < -AWAY_SPEED) {
            int home = startMark(run, sign);
            boolean parked = parked(run, graphHit, alongSection, home);
            // The controller is told it is still returning until the cart sits on its start mark.
            controller.reportReturning(!parked);
            if (!parked) {
                park(run, sub, physics, level, graphHit, dt, sectionForward, velocity, alongSection, home, controller);
                return;
            }
        }
        // A target at or below the current speed yields rate 0, so accelerate reports IDLE.
        double rate = profileRate(run, graphHit, sign, current, target);
        MotorForce.Outcome outcome = MotorForce.accelerate(run, sub, physics, dt, direction, current, target, rate);
        if (outcome == MotorForce.Outcome.STARVED) {
            controller.reportStarved();
        }
        if (outcome == MotorForce.Outcome.IDLE) {
            return;
        }
        // The motor sound follows the cart's actual speed, not the commanded one.
        TrackSounds.stream(HardwareSound.MOTOR, level, sub, run.pos().asLong(), graphHit.point(), volume(current));
    }

    /** True once a cart has stopped on {@code mark}. */
    private static boolean parked(TrackSpanBehaviour run, GraphHit graphHit, double alongSection, int mark) {
        double gap = gapToMark(run, graphHit, mark);
        return !Double.isNaN(gap) && Math.abs(gap) <= ON_MARK && MotorForce.holding(alongSection);
    }

    /**
     * The mark a launch in direction {@code sign} starts from: the run's input end for a forward
     * launch, else its output end.
     */
    private static int startMark(TrackSpanBehaviour run, double sign) {
        // Forward launches start at ceil(1.0) = 1 m; backward ones at ceil(length), which
        // gapToMark clamps to length - 1.
        return sign > 0.0 ? (int) Math.ceil(INSIDE_RUN) : (int) Math.ceil(run.length());
    }

    /**
     * The acceleration that brings the cart from {@code current} to {@code target} over the rest of
     * the run ahead, capped at {@link CoastersEngineeredConfig#MAX_LAUNCH_ACCELERATION}. The full
     * rate applies when the position can't be read or no run is left ahead.
     */
    private static double profileRate(TrackSpanBehaviour run, GraphHit graphHit, double sign, double current, double target) {
        double rated = CoastersEngineeredConfig.get(CoastersEngineeredConfig.MAX_LAUNCH_ACCELERATION);
        double where = run.distanceAlong(graphHit.edge(), graphHit.t());
        if (where < 0.0) {
            return rated;
        }
        // Distance left in the launch direction: to the output end going forward, to the input end
        // going backward.
        double reach = sign > 0.0 ? run.length() - where : where;
        if (reach <= 0.0) {
            return rated;
        }
        // A cart moving backward is treated as starting from rest.
        double from = Math.max(0.0, current);
        // From v² = u² + 2as, a = (v² - u²) / 2s, e.g. 20 m/s from rest over 40 m needs 400 / 80 =
        // 5 m/s²; never negative.
        return Math.min(rated, Math.max(0.0, ((target * target) - (from * from)) / (2.0 * reach)));
    }

    /** Brakes the cart down toward {@code target} speed. */
    private static void brake(
            TrackSpanBehaviour run,
            ServerSubLevel sub,
            SubLevelPhysicsSystem physics,
            ServerLevel level,
            GraphHit graphHit,
            double dt,
            Vector3d sectionForward,
            double alongSection,
            double target
    ) {
        MotorForce.Outcome outcome = MotorForce.decelerate(run, sub, physics, dt, sectionForward, alongSection, target);
        // Audible only while the cart is still moving faster than the hold speed.
        if (outcome == MotorForce.Outcome.APPLIED && !MotorForce.holding(alongSection)) {
            TrackSounds.stream(HardwareSound.MOTOR, level, sub, run.pos().asLong(), graphHit.point(), volume(alongSection));
        }
    }
}
