// Stand-in for Create's BlockEntityBehaviour: a piece of logic/data attached to a SmartBlockEntity, with lookups by type.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class BlockEntityBehaviour {
	public SmartBlockEntity blockEntity;

	public BlockEntityBehaviour(SmartBlockEntity be) {
		this.blockEntity = be;
	}

	public abstract BehaviourType<?> getType();

	public void initialize() {}
	public void tick() {}
	public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {}
	public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {}

	public boolean isSafeNBT() { return false; }

	public void destroy() {}

	public void unload() {}

	public BlockPos getPos() { return blockEntity.getBlockPos(); }

	public static <T extends BlockEntityBehaviour> T get(BlockGetter reader, BlockPos pos, BehaviourType<T> type) {
		BlockEntity be;
		// Any runtime exception from the lookup returns null here; Create's own method catches
		// only ConcurrentModificationException, then passes a null block entity on.
		try {
			be = reader.getBlockEntity(pos);
		} catch (RuntimeException e) {
			return null;
		}
		return get(be, type);
	}

	public static <T extends BlockEntityBehaviour> T get(BlockEntity be, BehaviourType<T> type) {
		return be instanceof SmartBlockEntity sbe ? sbe.getBehaviour(type) : null;
	}
}
