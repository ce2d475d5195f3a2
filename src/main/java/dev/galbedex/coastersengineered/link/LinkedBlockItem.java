/*
 * Wraps normal block placement in a chain of checks that all run on both sides in a fixed order,
 * so the first failure picks the message shown. The stored target lives in the LINKED_TARGET
 * component on the stack. LinkTargetPayload writes it, and this item reads it and removes it again
 * after a placement that does not fail. Range is measured from the centre of the clicked block,
 * which can differ from the cell the new block ends up in.
 */
package dev.galbedex.coastersengineered.link;

import com.simibubi.create.AllSoundEvents;

import dev.galbedex.coastersengineered.CoastersEngineeredRegistry;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.SubLevelAccess;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A {@link BlockItem} that must be linked to a {@link LinkTarget} before it can be placed.
 * <p>
 * Placement is refused when the target is missing, on a different sub-level, out of range,
 * or refused by its {@link PlacementLink}. Sneak-using the item while it holds a target
 * clears the target.
 */
public class LinkedBlockItem extends BlockItem {

	/** Maximum distance in blocks between the target and the placed block. */
	private static final double MAX_RANGE = 16d;

	private final PlacementLink link;

	public LinkedBlockItem(Block block, Item.Properties properties, PlacementLink link) {
		super(block, properties);
		this.link = link;
	}

	public PlacementLink link() {
		return link;
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		ItemStack stack = context.getItemInHand();
		Player player = context.getPlayer();
		Level level = context.getLevel();
		// A null player fails at once, before any target is read; every refusal below needs a
		// player to message.
		if (player == null)
			return InteractionResult.FAIL;

		LinkTarget aim = stack.get(CoastersEngineeredRegistry.LINKED_TARGET.get());
		// The client only reports SUCCESS; the server removes the component and shows the message.
		// Sneaking with no stored target falls through to the placement checks below.
		if (player.isShiftKeyDown() && aim != null) {
			if (level.isClientSide())
				return InteractionResult.SUCCESS;
			stack.remove(CoastersEngineeredRegistry.LINKED_TARGET.get());
			player.displayClientMessage(Component.translatable("coastersengineered.track_target.clear"), true);
			AllSoundEvents.CONTROLLER_CLICK.play(level, null, context.getClickedPos(), 1f, .5f);
			return InteractionResult.SUCCESS;
		}

		// Example of the ordering: a target on another sub-level reports the sublevel message even
		// when it is also out of range.
		if (aim == null)
			return refuse(player, link.missingKey());
		if (!sameSubLevel(level, aim, context.getClickedPos()))
			return refuse(player, link.sublevelKey());
		if (!withinRange(level, aim, context.getClickedPos()))
			return refuse(player, link.tooFarKey());
		// The PlacementLink rule runs last, after the cheaper presence, sub-level and range
		// checks.
		PlacementLink.Refusal refusal = link.check(level, aim);
		if (refusal.refused()) {
			// The deny sound is played only on the server, while the failure result and message
			// call happen on both sides.
			if (!level.isClientSide())
				AllSoundEvents.DENY.play(level, null, context.getClickedPos(), 0.5f, 1f);
			return refuse(player, refusal.key());
		}

		// super.useOn does the actual placement; only a non-FAIL result clears the target.
		InteractionResult placed = super.useOn(context);
		if (!level.isClientSide() && placed != InteractionResult.FAIL) {
			// The hand is read again because placement may have shrunk or emptied the stack, and
			// an empty stack has nothing left to clear.
			ItemStack remaining = player.getItemInHand(context.getHand());
			if (!remaining.isEmpty())
				remaining.remove(CoastersEngineeredRegistry.LINKED_TARGET.get());
			player.displayClientMessage(Component.translatable(link.successKey()).withStyle(ChatFormatting.GREEN), true);
		}
		return placed;
	}

	private static InteractionResult refuse(Player player, String key) {
		player.displayClientMessage(Component.translatable(key).withStyle(ChatFormatting.RED), true);
		return InteractionResult.FAIL;
	}

	/** Whether the aimed-at target lies within the placement reach of where the item is being used. */
	private static boolean withinRange(Level level, LinkTarget target, BlockPos placedAt) {
		Vec3 at = target.worldPosition(level);
		// Squared distances avoid a square root. For example, a target 10 blocks off along x and
		// 13 along z gives 100 + 169 = 269, above 16 × 16 = 256, so it is refused. A target with
		// no world position is also treated as out of range.
		return at != null && at.distanceToSqr(Vec3.atCenterOf(placedAt)) <= MAX_RANGE * MAX_RANGE;
	}

	private static boolean sameSubLevel(Level level, LinkTarget target, BlockPos placedAt) {
		// Both positions outside any sub-level count as the same, and one inside with one outside
		// never match. Otherwise the two sub-levels' unique ids must be equal.
		SubLevelAccess placedSub = Sable.HELPER.getContaining(level, placedAt);
		SubLevelAccess targetSub = targetSubLevel(level, target);
		if (placedSub == null && targetSub == null)
			return true;
		return placedSub != null && targetSub != null
			&& placedSub.getUniqueId().equals(targetSub.getUniqueId());
	}

	@Nullable
	private static SubLevelAccess targetSubLevel(Level level, LinkTarget target) {
		// An anchor takes precedence over a point. A track point uses the sub-level of its
		// edgeFrom end, falling back to edgeTo when edgeFrom is in none. A target with neither
		// side yields null.
		if (target.anchor().isPresent())
			return Sable.HELPER.getContaining(level, target.anchor().get());
		return target.point().map(p -> {
			SubLevelAccess from = Sable.HELPER.getContaining(level, p.edgeFrom());
			return from != null ? from : Sable.HELPER.getContaining(level, p.edgeTo());
		}).orElse(null);
	}
}
