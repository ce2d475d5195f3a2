// Stand-in for Minecraft's LiquidBlock: a fluid placed as a block; LEVEL 0 is a source, 1..7 flowing, 8+ falling.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
	public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;
	protected final FlowingFluid fluid;

	public LiquidBlock(FlowingFluid fluid, BlockBehaviour.Properties properties) {
		super(properties);
		this.fluid = fluid;
		fluid.bindBlock(this);
	}

	@Override
	protected MapCodec<? extends LiquidBlock> codec() {
		return simpleCodec(p -> new LiquidBlock(fluid, p));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(LEVEL);
	}

	/**
	 * LEVEL 8 and up gives a falling flow of amount 1 here (8 - 7), where Minecraft's LiquidBlock
	 * gives a falling flow of amount 8; levels 0 to 7 match.
	 */
	@Override
	protected FluidState getFluidState(BlockState state) {
		int level = state.getValue(LEVEL);
		return level == 0 ? fluid.getSource(false) : fluid.getFlowing(Math.max(1, 8 - Math.min(7, level)), level >= 8);
	}
}
