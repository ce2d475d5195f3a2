/*
 * Watches one track segment and turns the speed of carts crossing it into a redstone signal.
 * Physics code reports crossings through reportCart, which only keeps the fastest speed in a
 * volatile field; the server tick consumes that value, updates a speed readout and a hold timer,
 * and maps the speed to power 1 to 15 against a configurable full-signal speed. Instances join
 * CoasterObserverIndex on initialize and leave it on removal or chunk unload, which is how
 * reporters find them. Target, power, hold timer and readout are saved and synced.
 */
package dev.galbedex.coastersengineered.observer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.utility.CreateLang;

import dev.engine_room.flywheel.lib.transform.TransformStack;
import dev.galbedex.coastersengineered.CartSpeedReadout;
import dev.galbedex.coastersengineered.CoastersEngineered;
import dev.galbedex.coastersengineered.CoastersEngineeredConfig;
import dev.galbedex.coastersengineered.KeyedScrollValueBehaviour;
import dev.galbedex.coastersengineered.span.SpanSegment;
import dev.galbedex.coastersengineered.span.TrackSpanGeometry;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class CoasterObserverBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {
    /**
     * Behaviour type key for the scroll value that sets the speed giving a full signal of 15.
     */
    public static final BehaviourType<KeyedScrollValueBehaviour> FULL_SIGNAL_AT = new BehaviourType<>();

    /**
     * Starting full-signal speed, also used by signalFor when the scroll behaviour is not yet
     * created.
     */
    private static final int DEFAULT_FULL_SIGNAL_AT = 40;

    private static final String KEY_TARGET = CoastersEngineered.storageKey("Watching");
    private static final String KEY_READOUT = CoastersEngineered.storageKey("LastCart");
    private static final String KEY_POWER = CoastersEngineered.storageKey("Power");
    private static final String KEY_SIGNAL_HOLD = CoastersEngineered.storageKey("SignalHoldTicks");
    private static final String KEY_FULL_SIGNAL_AT = CoastersEngineered.storageKey("ObserverFullSignalAt");

    private KeyedScrollValueBehaviour fullSignalAt;

    /**
     * Null when unlinked; it can still be set after its edge is gone, which isWatching detects.
     */
    @Nullable
    private SpanSegment target;

    // Fastest cart speed reported since the last tick; negative when none passed.
    private volatile double pendingSpeed = -1.0;

    private final CartSpeedReadout readout = new CartSpeedReadout();

    private int signalHoldTicks;

    private int power;

    public CoasterObserverBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        fullSignalAt = new KeyedScrollValueBehaviour(FULL_SIGNAL_AT, 0, KEY_FULL_SIGNAL_AT,
                Component.translatable("coastersengineered.gui.coaster_observer.full_signal_at"), this,
                new ObserverValueBoxTransform());
        // The upper end of the range comes from config, so the starting value is capped too: a
        // config bound of 30 starts the value at 30 instead of 40.
        fullSignalAt.between(1, signalBound());
        fullSignalAt.value = Math.min(DEFAULT_FULL_SIGNAL_AT, signalBound());
        behaviours.add(fullSignalAt);
    }

    @Override
    public void initialize() {
        super.initialize();
        // Registering here makes the observer reachable from CoasterObservers.sample, which looks
        // observers up by level.
        CoasterObserverIndex.register(this);
    }

    @Nullable
    public SpanSegment target() {
        return target;
    }

    /**
     * notifyUpdate marks the change and sends it to clients so the link shows there.
     */
    public void watch(SpanSegment point) {
        target = point;
        notifyUpdate();
    }

    /**
     * Linked means a level, a target, and an edge that still exists between the target's two
     * endpoints.
     */
    public boolean isWatching() {
        return level != null
                && target != null
                && TrackSpanGeometry.findEdge(level, target.edgeFrom(), target.edgeTo()) != null;
    }

    private static int signalBound() {
        return CoastersEngineeredConfig.get(CoastersEngineeredConfig.OBSERVER_FULL_SIGNAL_AT);
    }

    private static int signalHoldSetting() {
        return CoastersEngineeredConfig.get(CoastersEngineeredConfig.OBSERVER_SIGNAL_HOLD_TICKS);
    }

    @Override
    public void remove() {
        super.remove();
        CoasterObserverIndex.remove(this);
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        CoasterObserverIndex.remove(this);
    }

    /**
     * Can run several times between ticks; keeping the maximum means the tick sees the fastest
     * cart, and any real speed beats the -1 idle value.
     */
    public void reportCart(double speed) {
        if (speed > pendingSpeed) {
            pendingSpeed = speed;
        }
    }

    public MutableComponent speedLabel() {
        return readout.label();
    }

    public int getPower() {
        return power;
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide()) return;
        // Read then reset, so each reported speed is used by one tick only.
        double seen = pendingSpeed;
        pendingSpeed = -1.0;
        boolean readoutChanged;
        // A crossing refills the hold timer to its configured length; without one, the readout
        // ages and the timer counts down, keeping the signal on for the hold period after the last
        // cart.
        if (seen >= 0) {
            readoutChanged = readout.record(seen);
            signalHoldTicks = signalHoldSetting();
        } else {
            readoutChanged = readout.tick();
            if (signalHoldTicks > 0) signalHoldTicks--;
        }
        // Power follows the readout speed while the hold lasts and drops to 0 once it runs out.
        int updated = signalHoldTicks > 0 ? signalFor(readout.speed()) : 0;
        // With unchanged power, only a readout change needs a sync and neighbours are not touched.
        if (updated == power) {
            if (readoutChanged) notifyUpdate();
            return;
        }
        power = updated;
        boolean powered = power > 0;
        BlockState state = getBlockState();
        // The block state is rewritten only when POWERED flips. UPDATE_ALL notifies neighbours and
        // sends the change to clients.
        if (state.getValue(CoasterObserverBlock.POWERED) != powered) {
            level.setBlock(worldPosition, state.setValue(CoasterObserverBlock.POWERED, powered), Block.UPDATE_ALL);
        }
        // Neighbours are updated even when POWERED did not flip, so a change between two non-zero
        // levels still reaches them.
        level.updateNeighborsAt(worldPosition, state.getBlock());
        notifyUpdate();
    }

    /**
     * Scales speed linearly onto 1 to 15 against the full-signal value, rounding up so any
     * positive speed gives at least 1. With bound 40, speed 10 gives ceil(3.75) = 4, and speed 60
     * gives ceil(22.5) = 23, clamped to 15.
     */
    private int signalFor(float speed) {
        if (speed <= 0) return 0;
        // Falls back when the behaviour is null and keeps the divisor at least 1.
        int bound = Math.max(1, fullSignalAt == null ? DEFAULT_FULL_SIGNAL_AT : fullSignalAt.getValue());
        return Mth.clamp((int) Math.ceil(speed / bound * 15f), 1, 15);
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        readout.write(tag, KEY_READOUT);
        tag.putInt(KEY_POWER, power);
        tag.putInt(KEY_SIGNAL_HOLD, signalHoldTicks);
        // The target is written only when set; read treats its absence as unlinked.
        if (target != null) {
            tag.put(KEY_TARGET, target.save());
        }
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        readout.read(tag, KEY_READOUT);
        power = tag.getInt(KEY_POWER);
        signalHoldTicks = tag.getInt(KEY_SIGNAL_HOLD);
        // A missing or differently typed entry clears the target.
        target = tag.contains(KEY_TARGET, Tag.TAG_COMPOUND) ? SpanSegment.load(tag.getCompound(KEY_TARGET)) : null;
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        CreateLang.builder().add(Component.translatable("coastersengineered.gui.goggles.coaster_observer"))
                .forGoggles(tooltip);
        // An unlinked observer, or one whose edge is gone, shows only the unlinked line and no
        // speed or signal.
        if (!isWatching()) {
            CreateLang.builder().add(Component.translatable("coastersengineered.coaster_observer.unlinked"))
                    .forGoggles(tooltip, 1);
            return true;
        }
        CreateLang.builder()
                .add(Component.translatable("coastersengineered.gui.goggles.last_speed", speedLabel()))
                .forGoggles(tooltip, 1);
        CreateLang.builder().add(Component.translatable("coastersengineered.gui.goggles.signal", power)).forGoggles(tooltip, 1);
        return true;
    }

    /**
     * Places the value box at the horizontal centre of the block, half a pixel below the top,
     * turned 90 degrees about X.
     */
    public static class ObserverValueBoxTransform extends ValueBoxTransform {
        @Override
        public Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state) {
            return new Vec3(0.5, 15.5 / 16.0, 0.5);
        }

        @Override
        public void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms) {
            TransformStack.of(ms).rotateXDegrees(90);
        }
    }
}
