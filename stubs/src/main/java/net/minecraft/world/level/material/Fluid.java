// Stand-in for Minecraft's Fluid: a fluid type with its tags; the empty fluid has no height.
package net.minecraft.world.level.material;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
	private final Set<TagKey<Fluid>> tags = new HashSet<>();
	private final FluidState empty = new FluidState(this, 0, false);

	public FluidState defaultFluidState() { return empty; }
	/**
	 * Tags here come only from addTag calls; Minecraft reads them from the fluid's registry
	 * holder.
	 */
	public boolean is(TagKey<Fluid> tag) { return tags.contains(tag); }
	public boolean isSame(Fluid other) { return other == this; }
	void addTag(TagKey<Fluid> tag) { tags.add(tag); }

	public float getHeight(FluidState state, BlockGetter level, BlockPos pos) { return 0.0f; }
	public float getOwnHeight(FluidState state) { return 0.0f; }
	public BlockState createLegacyBlock(FluidState state) { return Blocks.AIR.defaultBlockState(); }
}
