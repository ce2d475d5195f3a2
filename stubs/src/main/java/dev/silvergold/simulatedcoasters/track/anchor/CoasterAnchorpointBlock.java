// Stand-in for Simulated Coasters' CoasterAnchorpointBlock: the block track curves start and end at. Its block entity
// ticks with the static CoasterAnchorpointBlockEntity.serverTick on the server and its behaviours on the client.
// Set-up: place(level, pos, legs).
package dev.silvergold.simulatedcoasters.track.anchor;

import com.simibubi.create.foundation.block.IBE;

import dev.silvergold.simulatedcoasters.SimulatedCoastersBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class CoasterAnchorpointBlock extends Block implements IBE<CoasterAnchorpointBlockEntity> {
	public CoasterAnchorpointBlock(Properties properties) {
		super(properties);
	}

	@Override
	public Class<CoasterAnchorpointBlockEntity> getBlockEntityClass() {
		return CoasterAnchorpointBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends CoasterAnchorpointBlockEntity> getBlockEntityType() {
		return SimulatedCoastersBlocks.COASTER_ANCHORPOINT_BE.get();
	}

	@Override
	public <S extends BlockEntity> BlockEntityTicker<S> getTicker(Level level, BlockState state, BlockEntityType<S> type) {
		return (lvl, pos, st, be) -> {
			if (!(be instanceof CoasterAnchorpointBlockEntity anchor)) return;
			if (lvl.isClientSide()) anchor.tick();
			else CoasterAnchorpointBlockEntity.serverTick(lvl, pos, st, anchor);
		};
	}

	public static CoasterAnchorpointBlockEntity place(Level level, BlockPos pos, int legs) {
		level.setBlock(pos, SimulatedCoastersBlocks.COASTER_ANCHORPOINT.get().defaultBlockState(), 3);
		if (!(level.getBlockEntity(pos) instanceof CoasterAnchorpointBlockEntity anchor))
			throw new IllegalStateException("no anchorpoint block entity at " + pos);
		anchor.setLegCount(legs);
		return anchor;
	}
}
