// Stand-in for Minecraft's BlockGetter: read access to block states, block entities and fluids by position.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.Nullable;

public interface BlockGetter {
	@Nullable BlockEntity getBlockEntity(BlockPos pos);

	BlockState getBlockState(BlockPos pos);

	default FluidState getFluidState(BlockPos pos) {
		return getBlockState(pos).getFluidState();
	}

	default <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos pos, BlockEntityType<T> type) {
		BlockEntity be = getBlockEntity(pos);
		return be != null && be.getType() == type ? Optional.of(type.cast(be)) : Optional.empty();
	}
}
