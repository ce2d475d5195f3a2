// Stand-in for Minecraft's Fluids: empty, and water (source and flowing, both tagged minecraft:water).
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;

public final class Fluids {
	public static final Fluid EMPTY = new Fluid();
	public static final FlowingFluid WATER = new FlowingFluid(true);
	public static final FlowingFluid FLOWING_WATER = new FlowingFluid(false);

	static {
		FlowingFluid.link(WATER, FLOWING_WATER);
		WATER.addTag(FluidTags.WATER);
		FLOWING_WATER.addTag(FluidTags.WATER);
	}

	private Fluids() {}
}
