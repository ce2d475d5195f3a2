// Stand-in for Minecraft's LevelAccessor: what level events hand out (a Level, or a scene level).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader {
	boolean setBlock(BlockPos pos, BlockState state, int flags);

	long getGameTime();

	RandomSource getRandom();
}
