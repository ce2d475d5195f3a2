// Stand-in for Minecraft's ServerPlayerGameMode: using an item on a block, as both sides do it (the block's
// useWithoutItem unless sneaking with something in hand, then the item's useOn; creative keeps the count).
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
	protected final ServerPlayer player;

	public ServerPlayerGameMode(ServerPlayer player) {
		this.player = player;
	}

	public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
		return performUseItemOn(player, level, stack, hand, hit);
	}

	public static InteractionResult performUseItemOn(Player player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
		BlockState state = level.getBlockState(hit.getBlockPos());
		boolean holding = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
		boolean bypass = player.isSecondaryUseActive() && holding;
		// Unlike Minecraft, the block's useItemOn with the held stack is never tried first, and
		// spectator mode and item cooldowns are not checked.
		if (!bypass && hand == InteractionHand.MAIN_HAND) {
			InteractionResult result = state.useWithoutItem(level, player, hit);
			if (result.consumesAction()) return result;
		}
		if (stack.isEmpty()) return InteractionResult.PASS;
		int count = stack.getCount();
		InteractionResult result = stack.getItem().useOn(new UseOnContext(player, hand, hit));
		if (player.hasInfiniteMaterials() && stack.getCount() < count) stack.setCount(count);
		return result;
	}
}
