/*
 * Holds an integer energy buffer on a Create smart block entity and exposes it as a NeoForge
 * energy storage whose capacity is read from config on every call. Other code draws from it
 * through consume and fills it through generate or receiveEnergy, and each of these marks the
 * block entity changed when an amount moves. The stored amount is saved to NBT. syncIfChanged
 * pushes the amount to clients at most once every ten game ticks, so callers must keep invoking it
 * for a pending change to reach them.
 */
package dev.galbedex.coastersengineered.span;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.galbedex.coastersengineered.CoastersEngineered;
import dev.galbedex.coastersengineered.CoastersEngineeredConfig;
import dev.galbedex.coastersengineered.TrackEnergy;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

public class AnchorEnergyBehaviour extends BlockEntityBehaviour implements IEnergyStorage {

    public static final BehaviourType<AnchorEnergyBehaviour> TYPE = new BehaviourType<>();

    private static final String KEY_STORED = CoastersEngineered.storageKey("Energy");

    private static final int SYNC_INTERVAL_TICKS = 10;

    private int stored;
    /**
     * Last value sent to clients; syncIfChanged compares against it so that unchanged energy sends
     * nothing.
     */
    private int syncedStored;

    /**
     * Starts one interval in the past so the first change can sync at game time zero instead of
     * waiting ten ticks.
     */
    private long lastSyncTick = -SYNC_INTERVAL_TICKS;

    public AnchorEnergyBehaviour(final SmartBlockEntity be) {
        super(be);
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }

    @Override
    public boolean isSafeNBT() {
        return true;
    }

    public static AnchorEnergyBehaviour of(final BlockEntity be) {
        return BlockEntityBehaviour.get(be, TYPE);
    }

    @Nullable
    public static IEnergyStorage exposed(final BlockEntity be) {
        // The capability is offered only when energy is enabled and this block entity owns a run
        // with a span; otherwise callers see no storage at all.
        if (!TrackEnergy.required() || !TrackSpanAnchorIndex.ownsAnything(be)) return null;
        return of(be);
    }

    public void syncIfChanged(final ServerLevel level) {
        if (this.stored == this.syncedStored) return;
        // A change within ten ticks of the last send waits: if the last send was at tick 100, a
        // change at tick 104 is skipped and goes out on the first call at tick 110 or later.
        if (level.getGameTime() - this.lastSyncTick < SYNC_INTERVAL_TICKS) return;
        this.lastSyncTick = level.getGameTime();
        this.syncedStored = this.stored;
        this.blockEntity.sendData();
    }

    public int consume(final int amount) {
        // Removes at most what is held, so with 30 stored, consume(50) takes and returns 30.
        final int taken = Math.min(this.stored, amount);
        if (taken > 0) {
            this.stored -= taken;
            this.blockEntity.setChanged();
        }
        return taken;
    }

    public void generate(final int amount) {
        // Clamps to the free room; if the config capacity was lowered below the stored amount, the
        // room is negative and nothing is added.
        final int added = Math.min(getMaxEnergyStored() - this.stored, amount);
        if (added > 0) {
            this.stored += added;
            this.blockEntity.setChanged();
        }
    }

    @Override
    public int receiveEnergy(final int toReceive, final boolean simulate) {
        final int accepted = Math.min(getMaxEnergyStored() - this.stored, toReceive);
        if (accepted > 0 && !simulate) {
            this.stored += accepted;
            this.blockEntity.setChanged();
        }
        // Room can be negative when the stored amount exceeds a reduced capacity, so the reported
        // amount is floored at zero.
        return Math.max(0, accepted);
    }

    @Override
    public int extractEnergy(final int toExtract, final boolean simulate) {
        final int given = Math.min(this.stored, toExtract);
        if (given > 0 && !simulate) {
            this.stored -= given;
            this.blockEntity.setChanged();
        }
        return given;
    }

    @Override
    public int getEnergyStored() {
        // Reports no more than the current capacity, even when more is stored after a config
        // change.
        return Math.min(this.stored, getMaxEnergyStored());
    }

    @Override
    public int getMaxEnergyStored() {
        return CoastersEngineeredConfig.get(CoastersEngineeredConfig.ENERGY_BUFFER);
    }

    @Override
    public boolean canExtract() {
        return true;
    }

    @Override
    public boolean canReceive() {
        return true;
    }

    @Override
    public void write(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        // Zero is not written; read's getInt returns zero for a missing key, so the round trip
        // still restores it.
        if (this.stored > 0) tag.putInt(KEY_STORED, this.stored);
        super.write(tag, registries, clientPacket);
    }

    @Override
    public void read(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        this.stored = tag.getInt(KEY_STORED);
        super.read(tag, registries, clientPacket);
    }
}
