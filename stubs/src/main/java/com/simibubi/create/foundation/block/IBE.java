// Stand-in for Create's IBE: the interface of blocks that own one block entity type. Creates the block entity
// through that type, ticks SmartBlockEntities on both sides, and gives typed access to the block entity.
package com.simibubi.create.foundation.block;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public interface IBE<T extends BlockEntity> extends EntityBlock {
	Class<T> getBlockEntityClass();

	BlockEntityType<? extends T> getBlockEntityType();

	@Override
	default BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return getBlockEntityType().create(pos, state);
	}

	@Override
	default <S extends BlockEntity> BlockEntityTicker<S> getTicker(Level level, BlockState state, BlockEntityType<S> type) {
		if (!SmartBlockEntity.class.isAssignableFrom(getBlockEntityClass())) return null;
		return (lvl, pos, st, be) -> {
			if (be instanceof SmartBlockEntity sbe) sbe.tick();
		};
	}

	default void withBlockEntityDo(BlockGetter level, BlockPos pos, Consumer<T> action) {
		getBlockEntityOptional(level, pos).ifPresent(action);
	}

	default Optional<T> getBlockEntityOptional(BlockGetter level, BlockPos pos) {
		return Optional.ofNullable(getBlockEntity(level, pos));
	}

	default T getBlockEntity(BlockGetter level, BlockPos pos) {
		BlockEntity be = level.getBlockEntity(pos);
		Class<T> cls = getBlockEntityClass();
		return cls.isInstance(be) ? cls.cast(be) : null;
	}
}
