package dev.galbedex.coastersengineered;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * A {@link ScrollValueBehaviour} that persists its value under its own NBT key instead of the
 * inherited Create {@code ScrollValue} tag, and reports a fixed behaviour type and network id.
 * Values read back are clamped to the bounds set through {@link #between}.
 */
public class KeyedScrollValueBehaviour extends ScrollValueBehaviour {

    /** The {@link BehaviourType} this behaviour serves as its lookup handle. */
    private final BehaviourType<?> type;
    private final int netId;
    private final String nbtKey;
    private int lowerBound;
    /**
     * Until between() is called the bounds are 0 and 1, so a read clamps any stored value into [0,
     * 1].
     */
    private int upperBound = 1;

    public KeyedScrollValueBehaviour(
            BehaviourType<?> type,
            int netId,
            String nbtKey,
            Component label,
            SmartBlockEntity be,
            ValueBoxTransform slot
    ) {
        super(label, be, slot);
        this.type = type;
        this.netId = netId;
        this.nbtKey = nbtKey;
    }

    @Override
    public ScrollValueBehaviour between(int min, int max) {
        this.lowerBound = min;
        this.upperBound = max;
        return super.between(min, max);
    }

    @Override
    public BehaviourType<?> getType() {
        return type;
    }

    @Override
    public int netId() {
        return netId;
    }

    @Override
    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(nbt, registries, clientPacket);
        // Drop the inherited tag so the value is stored only under nbtKey.
        nbt.remove("ScrollValue");
        nbt.putInt(nbtKey, value);
    }

    @Override
    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        // Taken before super.read, which may change value, so a missing nbtKey keeps the value
        // held before the read.
        int fallback = value;
        super.read(nbt, registries, clientPacket);
        int persisted = nbt.contains(nbtKey) ? nbt.getInt(nbtKey) : fallback;
        // Stored values outside the current bounds are pulled back in, e.g. 12 with between(0, 10)
        // reads as 10.
        value = Mth.clamp(persisted, lowerBound, upperBound);
    }
}
