// Stand-in for Create's ConnectedTextureBehaviour: which shift a face uses and whether it connects to a neighbour.
package com.simibubi.create.foundation.block.connected;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ConnectedTextureBehaviour {
	public abstract CTSpriteShiftEntry getShift(BlockState state, Direction face);

	public boolean connectsTo(BlockState state, BlockState other, BlockGetter level, BlockPos pos, BlockPos otherPos, Direction face) {
		return other.getBlock() == state.getBlock();
	}

	/**
	 * Only the four edge neighbours are tested, while Create's context also records the four
	 * diagonal ones and checks for blocks that cover the face.
	 */
	public CTContext buildContext(BlockGetter level, BlockPos pos, BlockState state, Direction face) {
		Direction up = face.getAxis().isHorizontal() ? Direction.UP : Direction.NORTH;
		Direction right = face.getAxis().isHorizontal() ? face.getCounterClockWise() : (face == Direction.UP ? Direction.EAST : Direction.WEST);
		return new CTContext(test(level, pos, state, face, up), test(level, pos, state, face, up.getOpposite()),
			test(level, pos, state, face, right.getOpposite()), test(level, pos, state, face, right));
	}

	private boolean test(BlockGetter level, BlockPos pos, BlockState state, Direction face, Direction offset) {
		BlockPos other = pos.relative(offset);
		return connectsTo(state, level.getBlockState(other), level, pos, other, face);
	}

	public record CTContext(boolean up, boolean down, boolean left, boolean right) {
	}

	public abstract static class Base extends ConnectedTextureBehaviour {
	}
}
