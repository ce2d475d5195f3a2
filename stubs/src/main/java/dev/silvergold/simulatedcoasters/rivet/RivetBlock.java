// Stand-in for Simulated Coasters' rivet block: the block at a rivet sub-level's plot origin (holds a RivetBlockEntity).
package dev.silvergold.simulatedcoasters.rivet;

import dev.silvergold.simulatedcoasters.SimulatedCoastersBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class RivetBlock extends Block implements EntityBlock {
	public RivetBlock(Properties properties) {
		super(properties);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return SimulatedCoastersBlocks.RIVET_BE.get().create(pos, state);
	}
}
