// Stand-in for Minecraft's FluidState: a fluid with an amount (8 = source/full) and a falling flag; its height in
// a block comes from the fluid (amount/9, or 1 with the same fluid above).
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
	private final Fluid fluid;
	private final int amount;
	private final boolean falling;

	FluidState(Fluid fluid, int amount, boolean falling) {
		this.fluid = fluid;
		this.amount = amount;
		this.falling = falling;
	}

	public Fluid getType() { return fluid; }
	public int getAmount() { return amount; }
	public boolean isFalling() { return falling; }
	public boolean isEmpty() { return fluid == Fluids.EMPTY; }
	public boolean isSource() { return fluid instanceof FlowingFluid f && f.isSourceFluid() && amount == 8; }
	public boolean is(TagKey<Fluid> tag) { return fluid.is(tag); }
	public boolean is(Fluid other) { return fluid == other; }
	public float getHeight(BlockGetter level, BlockPos pos) { return fluid.getHeight(this, level, pos); }
	public float getOwnHeight() { return fluid.getOwnHeight(this); }
	public BlockState createLegacyBlock() { return fluid.createLegacyBlock(this); }

	@Override
	public String toString() {
		return isEmpty() ? "FluidState{empty}" : "FluidState{" + (isSource() ? "source" : "flowing") + ",amount=" + amount
				+ (falling ? ",falling" : "") + "}";
	}
}
