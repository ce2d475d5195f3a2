// Stand-in for Minecraft's FlowingFluid: a source/flowing pair; amount 1..8 (8 = full), height amount/9, or a full
// block when the same fluid lies above.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FlowingFluid extends Fluid {
	private final boolean source;
	private final FluidState[][] states = new FluidState[9][2];
	private FlowingFluid partner;
	private LiquidBlock block;

	public FlowingFluid(boolean source) {
		this.source = source;
		for (int amount = 1; amount <= 8; amount++)
			for (int f = 0; f < 2; f++) states[amount][f] = new FluidState(this, amount, f == 1);
	}

	static void link(FlowingFluid source, FlowingFluid flowing) {
		source.partner = flowing;
		flowing.partner = source;
	}

	public void bindBlock(LiquidBlock block) {
		this.block = block;
		if (partner != null) partner.block = block;
	}

	public boolean isSourceFluid() { return source; }
	public FlowingFluid getSource() { return source ? this : partner; }
	public FlowingFluid getFlowing() { return source ? partner : this; }

	public FluidState getSource(boolean falling) { return getSource().states[8][falling ? 1 : 0]; }

	public FluidState getFlowing(int amount, boolean falling) {
		// Out-of-range amounts are clamped to 1..8 here; in Minecraft, setting the level property
		// to such a value throws.
		return getFlowing().states[Math.max(1, Math.min(8, amount))][falling ? 1 : 0];
	}

	@Override public FluidState defaultFluidState() { return source ? getSource(false) : getFlowing(7, false); }
	@Override public boolean isSame(Fluid other) { return other == this || other == partner; }

	@Override
	public float getHeight(FluidState state, BlockGetter level, BlockPos pos) {
		return isSame(level.getFluidState(pos.above()).getType()) ? 1.0f : getOwnHeight(state);
	}

	@Override
	public float getOwnHeight(FluidState state) { return state.getAmount() / 9.0f; }

	@Override
	public BlockState createLegacyBlock(FluidState state) {
		// With no block bound, this stub gives air; Minecraft's water always gives its liquid
		// block.
		if (block == null) return Blocks.AIR.defaultBlockState();
		int legacy = state.isSource() ? 0 : 8 - Math.min(state.getAmount(), 8) + (state.isFalling() ? 8 : 0);
		return block.defaultBlockState().setValue(LiquidBlock.LEVEL, Math.min(15, legacy));
	}
}
