// Stand-in for Minecraft's BlockItem: an item that places its block where it is used (the clicked block if
// replaceable, else the one against the clicked face), calls setPlacedBy and uses up one item.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BlockItem extends Item {
	private final Block block;

	public BlockItem(Block block, Properties properties) {
		super(properties);
		this.block = block;
	}

	public Block getBlock() { return block; }

	@Override public InteractionResult useOn(UseOnContext context) {
		return place(new BlockPlaceContext(context));
	}

	public InteractionResult place(BlockPlaceContext context) {
		if (!context.canPlace()) return InteractionResult.FAIL;
		BlockState state = getPlacementState(context);
		if (state == null || !placeBlock(context, state)) return InteractionResult.FAIL;
		BlockPos pos = context.getClickedPos();
		Level level = context.getLevel();
		Player player = context.getPlayer();
		ItemStack stack = context.getItemInHand();
		BlockState placed = level.getBlockState(pos);
		if (placed.getBlock() == state.getBlock()) placed.getBlock().setPlacedBy(level, pos, placed, player, stack);
		// No place sound or game event precedes this, unlike Minecraft's place.
		stack.consume(1, player);
		return InteractionResult.sidedSuccess(level.isClientSide());
	}

	/**
	 * Unlike Minecraft's, does not reject states that fail canSurvive or would collide with
	 * entities.
	 */
	@Nullable protected BlockState getPlacementState(BlockPlaceContext context) {
		return getBlock().getStateForPlacement(context);
	}

	protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
		return context.getLevel().setBlock(context.getClickedPos(), state, 11) ;
	}

	@Override public String getDescriptionId() { return getBlock().getDescriptionId(); }

	public void registerBlocks(Map<Block, Item> map, Item item) { map.put(getBlock(), item); }
}
