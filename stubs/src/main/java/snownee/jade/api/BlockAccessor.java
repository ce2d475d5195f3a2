// Stand-in for Jade's BlockAccessor: what a block tooltip is about (level, player, position, state, block entity).
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public interface BlockAccessor {
	Level getLevel();

	Player getPlayer();

	BlockPos getPosition();

	Direction getSide();

	BlockState getBlockState();

	default Block getBlock() { return getBlockState().getBlock(); }

	@Nullable BlockEntity getBlockEntity();

	boolean isServerConnected();
}
