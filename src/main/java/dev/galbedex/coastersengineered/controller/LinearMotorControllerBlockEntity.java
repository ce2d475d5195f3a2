package dev.galbedex.coastersengineered.controller;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.utility.CreateLang;

import dev.galbedex.coastersengineered.CartSpeedReadout;
import dev.galbedex.coastersengineered.CoastersEngineered;
import dev.galbedex.coastersengineered.span.TrackSpanBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Steps the cart on a bound run through a small chain of motor steps (see {@link MotorStep}).
 *
 * <p>Every {@code LAUNCH}/{@code TRIM}/{@code COAST} step is an active pass: it ends once the cart
 * has been seen and then stayed clear of the run for {@link #CLEAR_TICKS} ticks, and the next step
 * is taken. {@code STOP} waits for a redstone pulse before moving on. {@code END} sends the chain
 * back to its first step.
 *
 * <p>Each finished pass records how it did (the fastest sighting for a launch, the last sighting
 * otherwise), which is shown in the goggles as a status line when the pass fell short.
 */
public class LinearMotorControllerBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {

    /**
     * Saved worlds are read back through these keys. Renaming one makes old saves load that
     * value's default.
     */
    private static final String KEY_ANCHOR = CoastersEngineered.storageKey("Anchor");
    private static final String KEY_STEPS = CoastersEngineered.storageKey("Sequence");
    private static final String KEY_CURRENT = CoastersEngineered.storageKey("Step");
    private static final String KEY_STARVING = CoastersEngineered.storageKey("Starving");
    private static final String KEY_DRIVING = CoastersEngineered.storageKey("Driving");
    private static final String KEY_PREV_POWERED = CoastersEngineered.storageKey("PrevPowered");
    private static final String KEY_READOUT = CoastersEngineered.storageKey("LastCart");
    private static final String KEY_PASS = CoastersEngineered.storageKey("Pass");
    private static final String KEY_PASS_TARGET = CoastersEngineered.storageKey("PassTarget");
    private static final String KEY_PASS_REACHED = CoastersEngineered.storageKey("PassReached");
    private static final String KEY_PASS_STARVED = CoastersEngineered.storageKey("PassStarved");
    private static final String KEY_PASS_SHORT = CoastersEngineered.storageKey("PassShort");
    private static final String KEY_RETURNING = CoastersEngineered.storageKey("Returning");

    /** Ticks the cart must stay unseen before an active pass is finished. */
    private static final int CLEAR_TICKS = 5;

    /** Margin around the target before a finished pass counts as short. */
    private static final double SHORTFALL_TOLERANCE = 0.5;

    /** Minimum speed at which a sighting updates the travel direction. */
    private static final double DIRECTION_EPS = 0.05;

    private @Nullable BlockPos anchor;
    private List<MotorStep> steps = MotorStep.createDefault();
    /** Index of the active step; persisted like the anchor. */
    private int current;

    /** Did we see the cart this tick? Rebuilt every tick; never persisted. */
    private transient boolean cartPresent;
    /** Whether the cart has been seen during the current step. */
    private transient boolean engaged;
    /**
     * Consecutive ticks without a sighting since the cart was last seen in this pass. A sighting
     * resets it.
     */
    private transient int clearTicks;
    /** Fastest the cart has been this pass. */
    private transient double peakSpeed;
    /** Last speed seen this pass. */
    private transient double exitSpeed;
    /** A lack of power was reported during this pass. */
    private transient boolean starvedThisPass;
    /** Whether the latest sightings reported a lack of power. */
    private boolean starving;
    /** Whether the latest sightings reported the cart returning. */
    private boolean returning;
    /** Whether the active step is currently driving the cart. */
    private boolean driving;
    /** Which way we last saw the cart move (+1/-1); 0 before a direction is seen this pass. */
    private transient int travelSign;
    /** The previous tick's redstone level, to catch the rising edge. */
    private boolean poweredPreviously;
    /** A rising edge arrived this tick. Rebuilt every tick; never persisted. */
    private transient boolean pulsed;

    /** What the goggles show. See {@link CartSpeedReadout}. */
    private final CartSpeedReadout readout = new CartSpeedReadout();

    /** The report of the last finished active pass. */
    private int lastPass;
    /**
     * lastPass is the step's 1-based position, so 0 means no pass has been recorded. statusLabel
     * relies on that.
     */
    private int lastTarget;
    private double lastReached;
    private boolean lastStarved;
    private boolean lastShort;

    /**
     * Sightings reported since the last tick (see {@link #reportCart}); a negative speed means
     * nothing was seen.
     */
    private volatile double pendingFastest = -1;
    /**
     * Swapped out and reset by drainSightings on each server tick.
     */
    private volatile double pendingLatest = -1;
    private volatile boolean pendingStarved;
    private volatile boolean pendingReturning;
    /**
     * Follows the latest report. It is only cleared by a tick with no sighting, and reset() sets
     * it.
     */
    private volatile boolean returningToStart;
    /**
     * drainSightings never clears this, so a slow sighting carries the earlier sign into
     * travelSign.
     */
    private volatile int pendingSign;

    public LinearMotorControllerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * SmartBlockEntity requires this override. This controller adds no behaviours.
     */
    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    // ---- what the controller is bound to ----

    /** The bound run's anchorpoint, or {@code null} when the controller is unbound. */
    public @Nullable BlockPos boundAnchor() {
        return anchor;
    }

    /** The bound run, if it still has a span. */
    public @Nullable TrackSpanBehaviour linkedRun() {
        if (level == null || anchor == null) {
            return null;
        }

        var run = TrackSpanBehaviour.at(level, anchor);

        // A run that has lost its span counts as unbound.
        return run != null && run.hasSpan() ? run : null;
    }

    public boolean isLinked() {
        return linkedRun() != null;
    }

    // ---- the sequence ----

    public List<MotorStep> steps() {
        return steps;
    }

    /**
     * Replace the sequence and restart from the first step. An empty list becomes the default
     * sequence.
     */
    public void setSteps(List<MotorStep> newSteps) {
        var replacement = newSteps.isEmpty() ? MotorStep.createDefault() : newSteps;
        if (MotorStep.same(steps, replacement)) {
            return; // An unchanged sequence keeps the chain's progress.
        }
        steps = replacement;
        start(0);
        notifyUpdate();
    }

    /**
     * The largest {@code STOP} value for the linked run: one less than its length, capped at
     * {@link MotorStep.Kind#STOP}'s own bound. Without a run, that bound itself.
     */
    public int maxStopPosition() {
        var run = linkedRun();
        if (run == null) {
            return MotorStep.Kind.STOP.maxValue;
        }

        // Example: a run of length 12.7 gives floor 12 minus 1, which is 11, then the cap applies.
        // A run shorter than 1 gives 0.
        return Math.max(0, Math.min(MotorStep.Kind.STOP.maxValue, (int) Math.floor(run.length()) - 1));
    }

    /** Whether the chain has moved past its first step. */
    public boolean isMidSequence() {
        return current > 0;
    }

    /** The speed readout's label. */
    public MutableComponent speedLabel() {
        return readout.label();
    }

    /** The active step, or {@code null} when the cursor is out of range. */
    public @Nullable MotorStep activeStep() {
        return current >= 0 && current < steps.size() ? steps.get(current) : null;
    }

    /** The active step's kind, or {@code null} without an active step or at {@code END}. */
    public @Nullable MotorStep.Kind commandMode() {
        var step = activeStep();
        return step == null || step.kind() == MotorStep.Kind.END ? null : step.kind();
    }

    /** The active step's value, or 0 without an active step. */
    public int commandValue() {
        var step = activeStep();
        return step == null ? 0 : step.value();
    }

    /** The active step's heading, or {@code ROLLING} without an active step. */
    public MotorStep.Heading commandHeading() {
        var step = activeStep();
        return step == null ? MotorStep.Heading.ROLLING : step.heading();
    }

    // ---- track → controller ----

    /**
     * Records a sighting of the cart on the run.
     *
     * @param speedAlongSpan signed; sign is travel direction
     */
    public void reportCart(double speedAlongSpan) {
        // Speeds are stored unsigned. Direction only updates at DIRECTION_EPS or above, so a
        // nearly stopped cart cannot flip it.
        double speed = Math.abs(speedAlongSpan);

        // Because of the -1 start value, even a sighting at speed 0 marks the cart as present.
        if (speed > pendingFastest) {
            pendingFastest = speed;
        }

        pendingLatest = speed;

        if (speed >= DIRECTION_EPS) {
            pendingSign = speedAlongSpan > 0 ? 1 : -1;
        }
    }

    /** Records that the motor lacked power. */
    public void reportStarved() {
        pendingStarved = true;
    }

    /** Records whether the cart is returning to the start. */
    public void reportReturning(boolean returning) {
        // One true report in a tick latches returning until the next drain.
        pendingReturning |= returning;
        returningToStart = returning;
    }

    public boolean returningToStart() {
        return returningToStart;
    }

    /** Takes in the sightings reported since the last tick. */
    private void drainSightings() {
        // Copy, then clear, so the next tick starts with no sightings.
        double fastest = pendingFastest;
        double latest = pendingLatest;
        boolean starved = pendingStarved;
        boolean back = pendingReturning;
        pendingFastest = -1;
        pendingLatest = -1;
        pendingStarved = false;
        pendingReturning = false;

        cartPresent = fastest >= 0;

        // These follow only the latest tick's reports, and clients are synced only when one of
        // them changes.
        if (starved != starving || back != returning) {
            starving = starved;
            returning = back;
            notifyUpdate();
        }

        if (!cartPresent) {
            returningToStart = false;
            if (readout.tick()) {
                notifyUpdate();
            }
            return;
        }

        peakSpeed = Math.max(peakSpeed, fastest);
        exitSpeed = latest;

        if (readout.record(latest)) {
            notifyUpdate();
        }

        // travelSign comes from pendingSign, which may still hold a direction taken before this
        // pass started.
        travelSign = pendingSign;

        if (starved) {
            starvedThisPass = true;
        }
    }

    @Override
    public void tick() {
        super.tick();

        if (level == null) {
            return;
        }

        // Registration runs each tick on both sides, before the client returns, so lookups work on
        // client and server.
        LinearMotorControllerIndex.register(this);

        if (level.isClientSide()) {
            return;
        }

        if (!isLinked()) {
            idleUnlinked();
            return;
        }

        // Sightings and the pulse are taken in first, so advance acts on this tick's data.
        drainSightings();
        drainPulse();
        advance();

        // Drive only while a driving step has the cart.
        var active = commandMode();
        // engaged keeps the drive on while the cart is out of sight between sightings, until the
        // step ends.
        setDriving(active != null && active.drives() && (cartPresent || engaged));
    }

    /** Updates the driving flag, syncing on change. */
    private void setDriving(boolean value) {
        if (driving == value) {
            return;
        }

        driving = value;
        notifyUpdate();
    }

    /** Whether the active step is currently driving the cart. */
    public boolean isDriving() {
        return driving;
    }

    /**
     * Without a run: age the readout, stop driving and return to the first step.
     */
    private void idleUnlinked() {
        if (readout.tick()) {
            notifyUpdate();
        }

        setDriving(false);

        // This restarts only when needed, since start resets the pass and syncs every time it is
        // called.
        if (current != 0) {
            start(0);
        }

        showStep();
    }

    /**
     * Detect the pulse. A level compare would treat a lever left on as one pulse; we want one per
     * activation, so remember the last level and only act on a rise.
     */
    private void drainPulse() {
        boolean powered = level.hasNeighborSignal(worldPosition);
        // Example: levels off, on, on give a pulse only on the second tick.
        pulsed = powered && !poweredPreviously;

        // The previous level is saved, so a signal held across a reload does not fire a new pulse.
        if (powered != poweredPreviously) {
            poweredPreviously = powered;
            setChanged();
        }
    }

    /**
     * Act on the current step, and move on when it's done.
     */
    private void advance() {
        var step = activeStep();

        if (step == null) {
            return;
        }

        switch (step.kind()) {
            // start never makes END current. The default branch covers a cursor loaded onto an END
            // step.
            case LAUNCH, TRIM, COAST -> advancePass(step);

            // Engage once the cart arrives, then move on at the next pulse.
            case STOP -> {
                if (cartPresent) {
                    engaged = true;
                }

                // A pulse moves on even if the cart was never seen at this STOP.
                if (pulsed) {
                    start(current + 1);
                }
            }

            default -> {
            }
        }
    }

    /**
     * Finishes an active pass once the cart has been seen and then stayed unseen for
     * {@link #CLEAR_TICKS} ticks. A pass that went the wrong way is dropped and the step waits for
     * the cart again.
     */
    private void advancePass(MotorStep step) {
        if (cartPresent) {
            engaged = true;
            clearTicks = 0;
            return;
        }

        if (!engaged) {
            return;
        }

        // With CLEAR_TICKS at 5, the fifth consecutive empty tick finishes the pass.
        if (++clearTicks < CLEAR_TICKS) {
            return; // Not clear long enough yet.
        }

        // A launch that sent the cart the wrong way doesn't count; wait for it again.
        if (!wentTheRightWay(step)) {
            // Peak, exit and starved are kept, so the retried pass's report still includes the
            // wrong-way run.
            engaged = false;
            clearTicks = 0;
            return;
        }

        recordPass(step);
        start(current + 1);
    }

    /**
     * Only a {@code LAUNCH} with a heading other than {@code ROLLING} checks direction: it passes
     * when no direction was seen or the cart moved the heading's way. Every other step passes.
     */
    private boolean wentTheRightWay(MotorStep step) {
        var heading = step.heading();

        if (step.kind() != MotorStep.Kind.LAUNCH || heading == MotorStep.Heading.ROLLING) {
            return true;
        }

        // 0 means no direction has been taken in since the step started.
        return travelSign == 0 || travelSign == heading.sign;
    }

    private void recordPass(MotorStep step) {
        // Stored as a 1-based step number.
        lastPass = current + 1;
        lastTarget = step.value();
        // A launch is scored by its peak speed, other steps by the last speed seen.
        lastReached = step.kind() == MotorStep.Kind.LAUNCH ? peakSpeed : exitSpeed;
        lastStarved = starvedThisPass;
        // A launch is short below its target; a coast has no target to miss; other steps are short
        // when they leave above it.
        lastShort = step.kind() == MotorStep.Kind.LAUNCH
            ? lastReached < lastTarget - SHORTFALL_TOLERANCE
            : step.kind() != MotorStep.Kind.COAST && lastReached > lastTarget + SHORTFALL_TOLERANCE;
    }

    /**
     * Shows the chain's progress on the block's {@code STEP} lamps; server side only.
     */
    private void showStep() {
        if (level == null || level.isClientSide()) {
            return;
        }

        var blockState = getBlockState();

        // Blocks without the property have no lamps to set.
        if (!blockState.hasProperty(LinearMotorControllerBlock.STEP)) {
            return;
        }

        // Writing the block only on a change avoids a block update on every tick.
        int lit = lampsLit();

        if (blockState.getValue(LinearMotorControllerBlock.STEP) != lit) {
            level.setBlock(worldPosition, blockState.setValue(LinearMotorControllerBlock.STEP, lit), Block.UPDATE_ALL);
        }
    }

    /**
     * How many of the five lamps to light, spreading the non-{@code END} steps evenly over them.
     */
    private int lampsLit() {
        // No lamps while at END or without an active step.
        if (commandMode() == null) {
            return 0;
        }

        int pass = 0;
        int total = 0;

        for (int index = 0; index < steps.size(); index++) {
            if (steps.get(index).kind() != MotorStep.Kind.END) {
                total++;

                // pass counts the non-END steps up to and including the current one.
                if (index <= current) {
                    pass = total;
                }
            }
        }

        if (total <= 0 || pass <= 0) {
            return 0;
        }

        int lamps = 5;
        // Example: 12 non-END steps give 3 per lamp, so the 7th step lights ceil(7/3), which is 3
        // lamps. With 5 or fewer steps each step lights one more lamp.
        int perLamp = Math.max(1, (int) Math.ceil(total / (double) lamps));

        return Math.min(lamps, (int) Math.ceil(pass / (double) perLamp));
    }

    // ---- owner actions ----

    /**
     * Put the chain at {@code index} and forget everything belonging to the old pass. An
     * out-of-range index or an {@code END} step goes back to the first step.
     */
    private void start(int index) {
        // Callers pass 0 or current + 1. Running off the end wraps to the first step.
        current = index < steps.size() && steps.get(index).kind() != MotorStep.Kind.END ? index : 0;
        engaged = false;
        clearTicks = 0;
        peakSpeed = 0;
        exitSpeed = 0;
        starvedThisPass = false;
        travelSign = 0;
        // Every restart refreshes the lamps and syncs clients.
        showStep();
        notifyUpdate();
    }

    /**
     * Put the chain back at the first step and forget the last pass.
     */
    public void reset() {
        start(0);
        // lastPass 0 hides the short-pass status.
        lastPass = 0;

        // This stays set until a tick with no sighting clears it.
        returningToStart = true;
        notifyUpdate();
    }

    // ---- binding ----

    /** Bind to a run by its anchorpoint and restart the sequence. */
    public void bindTo(BlockPos target) {
        // A mutable position passed in could change later, so an immutable copy is stored.
        anchor = target.immutable();
        reset();
    }

    // ---- lifecycle ----

    @Override
    public void remove() {
        super.remove();
        // Taken out of the index once removed.
        LinearMotorControllerIndex.remove(this);
    }

    // ---- persistence / sync ----

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);

        // No key is written when unbound. read turns a missing key back into null.
        if (anchor != null) {
            tag.putLong(KEY_ANCHOR, anchor.asLong());
        }

        tag.put(KEY_STEPS, MotorStep.saveAll(steps));
        tag.putInt(KEY_CURRENT, current);
        tag.putBoolean(KEY_STARVING, starving);
        tag.putBoolean(KEY_RETURNING, returning);
        // Transient pass state is not saved, so a reloaded pass starts over, not engaged.
        tag.putBoolean(KEY_DRIVING, driving);
        tag.putBoolean(KEY_PREV_POWERED, poweredPreviously);
        readout.write(tag, KEY_READOUT);

        tag.putInt(KEY_PASS, lastPass);
        tag.putInt(KEY_PASS_TARGET, lastTarget);
        tag.putDouble(KEY_PASS_REACHED, lastReached);
        tag.putBoolean(KEY_PASS_STARVED, lastStarved);
        tag.putBoolean(KEY_PASS_SHORT, lastShort);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);

        anchor = tag.contains(KEY_ANCHOR, Tag.TAG_LONG) ? BlockPos.of(tag.getLong(KEY_ANCHOR)) : null;
        steps = MotorStep.loadAll(MotorStep.listFrom(tag, KEY_STEPS));

        // A missing or out-of-range cursor falls back to the first step.
        var cursor = tag.contains(KEY_CURRENT) ? tag.getInt(KEY_CURRENT) : 0;
        current = cursor >= 0 && cursor < steps.size() ? cursor : 0;

        starving = tag.getBoolean(KEY_STARVING);
        returning = tag.getBoolean(KEY_RETURNING);
        driving = tag.getBoolean(KEY_DRIVING);
        poweredPreviously = tag.getBoolean(KEY_PREV_POWERED);
        readout.read(tag, KEY_READOUT);

        // Missing keys read as 0 or false, which means no pass has been recorded.
        lastPass = tag.getInt(KEY_PASS);
        lastTarget = tag.getInt(KEY_PASS_TARGET);
        lastReached = tag.getDouble(KEY_PASS_REACHED);
        lastStarved = tag.getBoolean(KEY_PASS_STARVED);
        lastShort = tag.getBoolean(KEY_PASS_SHORT);
    }

    /**
     * The active step's name, numbered among steps of the same kind when there are several;
     * "unlinked" without a run or an active step.
     */
    public MutableComponent stepLabel() {
        if (!isLinked() || activeStep() == null) {
            return Component.translatable("coastersengineered.linear_motor_controller.unlinked");
        }

        return stepName(current);
    }

    /**
     * A status line: no power, returning, or the last pass falling short; {@code null} when there
     * is nothing to report.
     */
    public @Nullable MutableComponent statusLabel() {
        // Priority order: no power, then returning, then the last pass's report.
        if (starving) {
            return Component.translatable("coastersengineered.linear_motor_controller.no_power");
        }

        if (returning) {
            return Component.translatable("coastersengineered.linear_motor_controller.returning");
        }

        if (!lastShort || lastPass <= 0) {
            return null;
        }

        return Component.translatable(
            lastStarved
                ? "coastersengineered.gui.goggles.linear_motor_controller.pass_power"
                : "coastersengineered.gui.goggles.linear_motor_controller.pass_short",
            lastPass);
    }

    /** The step's kind name, with its ordinal among steps of that kind when there is more than one. */
    private MutableComponent stepName(int index) {
        var kind = steps.get(index).kind();
        int ordinal = 0;
        int total = 0;

        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i).kind() == kind) {
                total++;
                // Example: for LAUNCH, COAST, LAUNCH at index 2, the label reads LAUNCH numbered
                // 2.
                if (i <= index) {
                    ordinal = total;
                }
            }
        }

        var name = Component.translatable(kind.translationKey());
        return total > 1
            ? Component.translatable("coastersengineered.linear_motor_controller.step_numbered", name, ordinal)
            : name;
    }

    // ---- goggle readout ----

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        CreateLang.builder()
            .add(Component.translatable("coastersengineered.gui.goggles.linear_motor_controller"))
            .forGoggles(tooltip);

        // Unbound controllers show only the header and the unlinked line.
        if (!isLinked()) {
            CreateLang.builder()
                .add(Component.translatable("coastersengineered.linear_motor_controller.unlinked"))
                .forGoggles(tooltip, 1);
            return true;
        }

        CreateLang.builder()
            .add(Component.translatable("coastersengineered.gui.goggles.last_speed", speedLabel()))
            .forGoggles(tooltip, 1);

        CreateLang.builder()
            .add(Component.translatable("coastersengineered.gui.goggles.step", stepLabel()))
            .forGoggles(tooltip, 1);

        var status = statusLabel();
        if (status != null) {
            CreateLang.builder()
                .add(Component.translatable("coastersengineered.gui.goggles.status", status))
                .forGoggles(tooltip, 1);
        }

        // This always returns true, so the goggles tooltip is always shown.
        return true;
    }

}
