// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and host need (air, stone, water, a redstone block
// that powers its neighbours at 15), registered under minecraft:<name>.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

/**
 * Registers only these four blocks, unlike Minecraft's Blocks, which holds every vanilla block.
 */
public final class Blocks {
	public static final Block AIR = register("air",
			new Block(BlockBehaviour.Properties.of().replaceable().noCollission().air()));
	public static final Block STONE = register("stone",
			new Block(BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(1.5f, 6.0f)));
	public static final Block WATER = register("water",
			new LiquidBlock(Fluids.WATER, BlockBehaviour.Properties.of().mapColor(MapColor.WATER).replaceable()
					.noCollission().strength(100.0f).liquid()));
	/**
	 * An anonymous Block subclass gives the steady signal of 15 here, where Minecraft builds this
	 * block as a PoweredBlock.
	 */
	public static final Block REDSTONE_BLOCK = register("redstone_block",
			new Block(BlockBehaviour.Properties.of().mapColor(MapColor.FIRE).strength(5.0f, 6.0f)
					.sound(SoundType.METAL).isRedstoneConductor((s, l, p) -> false)) {
				@Override
				protected boolean isSignalSource(BlockState state) { return true; }

				@Override
				protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 15; }
			});

	private Blocks() {}

	private static Block register(String name, Block block) {
		BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
		return block;
	}
}
