// Stand-in for Create's ScrollValueBehaviour: an int setting on a block entity, shown in a value box, bounded,
// saved under "ScrollValue".
package com.simibubi.create.foundation.blockEntity.behaviour.scrollValue;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class ScrollValueBehaviour extends BlockEntityBehaviour {
	public static final BehaviourType<ScrollValueBehaviour> TYPE = new BehaviourType<>("scroll_value");

	public int value;
	protected int min = 0;
	protected int max = 1;
	protected Component label;
	protected ValueBoxTransform slotPositioning;

	public ScrollValueBehaviour(Component label, SmartBlockEntity be, ValueBoxTransform slot) {
		super(be);
		this.label = label;
		this.slotPositioning = slot;
	}

	public ScrollValueBehaviour between(int min, int max) {
		this.min = min;
		this.max = max;
		return this;
	}

	/**
	 * No change callback runs here; Create's ScrollValueBehaviour also hands the new value to a
	 * callback set with withCallback.
	 */
	public void setValue(int value) {
		value = Math.max(min, Math.min(max, value));
		if (value == this.value) return;
		this.value = value;
		blockEntity.setChanged();
		blockEntity.sendData();
	}

	public int getValue() { return value; }

	public int netId() { return 0; }

	public boolean testHit(Vec3 localHit) {
		return slotPositioning != null && slotPositioning.testHit(blockEntity.getLevel(), getPos(),
			blockEntity.getBlockState(), localHit);
	}

	@Override
	public BehaviourType<?> getType() {
		return TYPE;
	}

	@Override
	public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
		nbt.putInt("ScrollValue", value);
		super.write(nbt, registries, clientPacket);
	}

	@Override
	public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
		if (nbt.contains("ScrollValue")) value = nbt.getInt("ScrollValue");
		super.read(nbt, registries, clientPacket);
	}

	public static class StepContext {
		public int currentValue;
		public boolean forward;
		public boolean shift;
		public boolean control;
	}
}
