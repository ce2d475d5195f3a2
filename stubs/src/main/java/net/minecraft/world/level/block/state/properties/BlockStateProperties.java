// Stand-in for Minecraft's BlockStateProperties: the shared property instances blocks use.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
	public static final DirectionProperty HORIZONTAL_FACING =
			DirectionProperty.create("facing", d -> d.getAxis() != Direction.Axis.Y);
	public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);

	private BlockStateProperties() {}
}
