package dev.galbedex.coastersengineered;

import dev.galbedex.coastersengineered.span.AnchorEnergyBehaviour;
import dev.galbedex.coastersengineered.span.TrackSpanBehaviour;

/**
 * The energy ledger for the linear motor drive: thrust draws from the run's stored FE
 * ({@link #throttle}) and braking may return part of its work ({@link #recover}). Both only apply
 * while {@link CoastersEngineeredConfig#REQUIRE_ENERGY} is on.
 */
public final class TrackEnergy {

    private TrackEnergy() {
    }

    /** Whether motor thrust draws from the run's energy buffer. */
    public static boolean required() {
        return CoastersEngineeredConfig.get(CoastersEngineeredConfig.REQUIRE_ENERGY);
    }

    /**
     * Tries to spend {@code work} joules from the run's stored energy, returning the funded share
     * in {@code [0, 1]} ({@code 1.0} = fully funded or energy not required, {@code 0.0} = nothing
     * funded).
     */
    public static double throttle(TrackSpanBehaviour run, double work) {
        if (!required()) {
            return 1.0;
        }
        AnchorEnergyBehaviour buffer = run.energy();
        if (buffer == null) {
            // No buffer to draw from: nothing is funded.
            return 0.0;
        }
        int cost = cost(work);
        // A zero cost counts as fully funded and avoids 0/0; e.g. consume returning 30 of a 40 FE
        // cost gives 0.75.
        return cost <= 0 ? 1.0 : (double) buffer.consume(cost) / cost;
    }

    /** Stores {@code work * regenEfficiency} of braking work into the run's energy buffer. */
    public static void recover(TrackSpanBehaviour run, double work) {
        if (!required()) {
            return;
        }
        AnchorEnergyBehaviour buffer = run.energy();
        double efficiency = CoastersEngineeredConfig.get(CoastersEngineeredConfig.REGEN_EFFICIENCY);
        if (buffer == null || efficiency <= 0.0) {
            return;
        }
        // Efficiency is applied before rounding up, so any positive recovery stores at least 1 FE.
        buffer.generate(cost(work * efficiency));
    }

    /** Converts joules to FE at the configured rate, rounding up so small costs still count. */
    private static int cost(double work) {
        double fe = Math.max(0.0, work) * CoastersEngineeredConfig.get(CoastersEngineeredConfig.ENERGY_PER_JOULE);
        // Work of 0.3 J at 1 FE per joule rounds up to 1 FE; results are held inside the int
        // range.
        return (int) Math.min(Integer.MAX_VALUE, Math.ceil(fe));
    }
}
