/*
 * Declares the tuning values that the motors, observers, scoops and energy buffers read, as one
 * NeoForge ModConfigSpec built inside the static initializer. Each value is defined between a push
 * and a pop of its section, so its key in the config file is qualified by that section. SPEC is
 * built only after every define, so it covers all of them. get() lets code read any value before
 * the file has loaded and receive the declared default instead of an exception.
 */
package dev.galbedex.coastersengineered;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Tuning values for the linear motors, Coaster Observers, Splashdown Scoops and Forge Energy use.
 */
public final class CoastersEngineeredConfig {
    /**
     * Used only by the static block. Every define has to happen before build() at the end of that
     * block, or the value is left out of SPEC.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * These finals have no initializer, so each must be assigned exactly once in the static block
     * below; the compiler rejects a field that is missed.
     */
    public static final ModConfigSpec.DoubleValue MAX_LAUNCH_ACCELERATION;
    public static final ModConfigSpec.DoubleValue MAX_BRAKE_DECELERATION;
    public static final ModConfigSpec.DoubleValue CREEP_SPEED;
    public static final ModConfigSpec.IntValue MAX_STEP_SPEED;
    public static final ModConfigSpec.IntValue OBSERVER_SIGNAL_HOLD_TICKS;
    public static final ModConfigSpec.IntValue OBSERVER_FULL_SIGNAL_AT;
    public static final ModConfigSpec.DoubleValue SCOOP_DRAG;
    public static final ModConfigSpec.DoubleValue MAX_SCOOP_DRAG;
    public static final ModConfigSpec.BooleanValue REQUIRE_ENERGY;
    public static final ModConfigSpec.IntValue ENERGY_BUFFER;
    public static final ModConfigSpec.DoubleValue ENERGY_PER_JOULE;
    public static final ModConfigSpec.DoubleValue REGEN_EFFICIENCY;

    public static final ModConfigSpec SPEC;

    /** Reads a value, falling back to its default while the config is not loaded yet. */
    public static <T> T get(ModConfigSpec.ConfigValue<T> value) {
        try {
            return value.get();
        } catch (IllegalStateException notLoadedYet) {
            return value.getDefault();
        }
    }

    static {
        // The comment becomes the section header, and push nests the keys that follow, so this
        // value is stored as linear_motor.launchRate until the matching pop.
        BUILDER.comment("Linear motor tuning").push("linear_motor");
        // At the 35.0 default, reaching 50 blocks/s takes v²/(2a) = 2500/70 ≈ 36 blocks; the brake
        // description below compares against this figure. The spec enforces the 1.0 to 1000.0
        // range.
        MAX_LAUNCH_ACCELERATION = BUILDER
                .comment(
                        "The most a launch is allowed to pull, in blocks/s^2. A ceiling, not the",
                        "rate a launch uses: a launch works out the acceleration that reaches its",
                        "target speed exactly at the end of its run and holds that, so a long run",
                        "is a gentle one and only a run too short to be gentler comes up here.",
                        "This is what a real coaster is designed around, and the limit is the",
                        "riders rather than the motor: a real launch sits near 1.5g, and reaching",
                        "50 blocks/s in one block would need 127g whatever the magnets could do.",
                        "Default ~3.5g, harder than a real launch coaster because a Minecraft park",
                        "is built at a tighter scale than a real one. Past ~64 a cart gains more",
                        "than three blocks/s per tick and the physics starts stepping over",
                        "collisions.")
                .translation("coastersengineered.configuration.launchRate")
                .defineInRange("launchRate", 35.0, 1.0, 1000.0);
        // At the 50.0 default, stopping from 50 blocks/s covers 2500/(2·50) = 25 blocks. The
        // ranges do not enforce keeping brakeRate above launchRate, because both allow 1.0 to
        // 1000.0.
        MAX_BRAKE_DECELERATION = BUILDER
                .comment(
                        "The most a brake is allowed to pull back, in blocks/s^2. Unlike a launch",
                        "a brake uses all of it, since a Trim or a Stop is given a speed to reach",
                        "and no distance to reach it over.",
                        "Set above the launch ceiling on purpose, so a brake run is always",
                        "shorter than the launch run that made the speed: stopping from 50",
                        "blocks/s takes ~25 blocks against the ~36 it took to get there. Gravity",
                        "does not weaken with a heavier cart, so brakes are the one thing that",
                        "should not be left to just keep up.")
                .translation("coastersengineered.configuration.brakeRate")
                .defineInRange("brakeRate", 50.0, 1.0, 1000.0);
        // The range is 0.5 to 20.0 blocks/s, and nothing here ties it to brakeRate or
        // maxStepSpeed.
        CREEP_SPEED = BUILDER
                .comment(
                        "How fast a motor walks a cart onto a Stop's mark, in blocks/s.",
                        "A stop brakes at the full rate down to this, then holds this speed until the",
                        "cart is on its mark and parks it there. It is the pace a station roll-in is",
                        "watched at rather than a performance figure: too high and the cart arrives",
                        "faster than it can be parked accurately, too low and a cart that overshot",
                        "takes an age to walk back.")
                .translation("coastersengineered.configuration.creepSpeed")
                .defineInRange("creepSpeed", 3.0, 0.5, 20.0);
        // This is an IntValue, so the ceiling is a whole number of blocks/s. Its 5 to 200 range
        // lets it go past the ~100 mark the description warns about.
        MAX_STEP_SPEED = BUILDER
                .comment(
                        "Highest speed a Linear Motor Controller step can be set to, in blocks/s.",
                        "Bounds Launch and Trim alike. Top-hat launches want 50-80; past ~100 the",
                        "physics can miss collisions at speed.")
                .translation("coastersengineered.configuration.maxStepSpeed")
                .defineInRange("maxStepSpeed", 100, 5, 200);
        // Closes linear_motor; without this pop the next section would be nested inside it.
        BUILDER.pop();

        BUILDER.comment("Coaster Observer tuning").push("coaster_observer");
        // At 20 ticks per second, the allowed 1 to 200 ticks span 0.05 to 10 seconds.
        OBSERVER_SIGNAL_HOLD_TICKS = BUILDER
                .comment(
                        "How long a Coaster Observer holds its redstone signal after a cart has passed.",
                        "A cart at speed crosses the watched point in a fraction of a tick, so without a",
                        "hold the pulse would be invisible to redstone. 20 ticks = 1 second. The reading",
                        "itself stays on show longer than this, so a display is still worth walking to.")
                .translation("coastersengineered.configuration.signalHoldTicks")
                .defineInRange("signalHoldTicks", 20, 1, 200);
        // Sets the upper bound for a per-observer setting, not the setting itself, and it is kept
        // in whole blocks/s between 5 and 200.
        OBSERVER_FULL_SIGNAL_AT = BUILDER
                .comment(
                        "Bound of the Speed at Full Signal value on Coaster Observers, in blocks/s.",
                        "That value is the cart speed an observer reports as a full redstone signal.")
                .translation("coastersengineered.configuration.fullSignalAt")
                .defineInRange("fullSignalAt", 100, 5, 200);
        BUILDER.pop();

        BUILDER.comment("Splashdown Scoop tuning").push("splashdown_scoop");
        // 0.0 is inside the range, and it sends the half-speed distance mass*0.69/(drag*scoops) to
        // a division by zero, meaning a scoop never slows the cart.
        SCOOP_DRAG = BUILDER
                .comment(
                        "How hard one fully submerged Splashdown Scoop drags, per (blocks/s)^2.",
                        "Drag is a force, so a heavy train slows less through the same trough with",
                        "nothing here having to know its mass. Speed halves every mass*0.69/(drag",
                        "* scoops) blocks: at the default a bare two-mass cart loses half its speed",
                        "over about 28 blocks of trough, a ten-mass train over 139. Fitting more",
                        "scoops is the lever for a heavy train, and how deep the track runs sets how",
                        "much of each one is in the water.",
                        "Raising this much past the default lets one scoop out-brake a linear motor,",
                        "which is rarely what a splashdown is for.")
                .translation("coastersengineered.configuration.drag")
                .defineInRange("drag", 0.15, 0.0, 5.0);
        // With the defaults, the cap equals 0.25 / 0.15 ≈ 1.67 fully submerged scoops, which is
        // where "roughly 2" comes from. If maxDrag is set below drag, a single scoop already
        // reaches the cap.
        MAX_SCOOP_DRAG = BUILDER
                .comment(
                        "The maximum total drag a single cart can experience from Splashdown Scoops, per (blocks/s)^2.",
                        "This simulates the 'wake' effect: the first few scoops hit undisturbed water and do the braking,",
                        "while additional scoops just drag through the wake and contribute nothing extra to the braking force,",
                        "even though they still throw water visually. A default of 0.25 means the cap is reached at roughly",
                        "2 fully submerged scoops (if drag is 0.15).")
                .translation("coastersengineered.configuration.maxDrag")
                .defineInRange("maxDrag", 0.25, 0.0, 10.0);
        BUILDER.pop();

        BUILDER.comment("Forge Energy").push("energy");
        // Uses define rather than defineInRange because a boolean has no range; false is the
        // default.
        REQUIRE_ENERGY = BUILDER
                .comment(
                        "Whether driving a cart needs Forge Energy to work.",
                        "Only work that speeds a cart up is paid for: a launch, and the last few",
                        "blocks a stop walks a cart onto its mark. Braking is never refused for want",
                        "of power, because braking is what fills the buffer.",
                        "Off by default: Coasters Simulated's own magnets need no power, and a pack",
                        "with no way to generate FE would be left unable to launch anything. Turning",
                        "it on exposes an energy buffer on every anchorpoint that starts a run, which",
                        "any FE cable can connect to.")
                .translation("coastersengineered.configuration.requireEnergy")
                .define("requireEnergy", false);
        // The upper bound 1_000_000_000 stays below Integer.MAX_VALUE (about 2.1 billion), so it
        // fits an IntValue.
        ENERGY_BUFFER = BUILDER
                .comment(
                        "Capacity in FE of the buffer on an anchorpoint that starts a run.",
                        "Big enough to hold a launch or two, so a slow trickle charge between",
                        "dispatches is a valid way to power a ride.")
                .translation("coastersengineered.configuration.energyBuffer")
                .defineInRange("energyBuffer", 100_000, 1_000, 1_000_000_000);
        // For example, a launch doing 1000 units of work at the default 10.0 draws 10,000 FE, a
        // tenth of the default 100,000 buffer.
        ENERGY_PER_JOULE = BUILDER
                .comment(
                        "FE drawn per unit of work the hardware does (force * distance).",
                        "Cost therefore scales with what the launch actually achieves: a heavy",
                        "train to a high speed costs more than a light one nudged along.")
                .translation("coastersengineered.configuration.energyPerJoule")
                .defineInRange("energyPerJoule", 10.0, 0.01, 10000.0);
        // The range stops at 1.0, so regeneration can never return more than the whole of the
        // brake's work.
        REGEN_EFFICIENCY = BUILDER
                .comment(
                        "Fraction of a brake run's work returned to its buffer as FE.",
                        "Real coaster fins are eddy-current brakes and shed everything as heat;",
                        "recovering any of it treats them as linear generators. 0 disables it.")
                .translation("coastersengineered.configuration.regenEfficiency")
                .defineInRange("regenEfficiency", 0.3, 0.0, 1.0);
        BUILDER.pop();

        // Runs last so that SPEC contains every value defined above under its section path.
        SPEC = BUILDER.build();
    }

    /**
     * Private because the class holds only static members.
     */
    private CoastersEngineeredConfig() {
    }
}
