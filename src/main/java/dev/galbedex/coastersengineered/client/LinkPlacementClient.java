package dev.galbedex.coastersengineered.client;

import dev.galbedex.coastersengineered.CoastersEngineeredRegistry;
import dev.galbedex.coastersengineered.link.LinkTarget;
import dev.galbedex.coastersengineered.link.LinkTargetPayload;
import dev.galbedex.coastersengineered.link.LinkedBlockItem;
import dev.galbedex.coastersengineered.link.PlacementLink;
import dev.galbedex.coastersengineered.span.SpanSegment;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame;

import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Client half of rail-linked placement, built on {@link SpanPlacementClient}'s hover resolution
 * and anchor outline. What varies per item is which target it aims at
 * ({@link #resolveTarget} — rail point or anchor) and its approval packet
 * ({@link LinkTargetPayload}).
 */
public final class LinkPlacementClient {

	/** The previewed rail point for rail-aimed items. */
	@Nullable
	private static SpanSegment previewPoint;

	/**
	 * One fixed outliner key, so each tick's outline replaces the last and a single remove clears
	 * it.
	 */
	private static final String KEY_ANCHOR = "coastersengineered_link_anchor";
	private static final int OUTLINE_COLOR = 0xFFCB74;

	private LinkPlacementClient() {}

	/** The link preview point — rail-aimed items only. */
	@Nullable
	public static SpanSegment previewPoint() {
		return previewPoint;
	}

	/** Click handoff: resolve the target from the current hover and send it to the server.
	 *  Returns false when the held item is not a linked block or nothing is targeted. */
	public static boolean onUseItemKey(Minecraft mc, InteractionHand hand) {
		// Only the hand that was used is checked, not the main-hand-first order of heldStack.
		if (!(mc.player.getItemInHand(hand).getItem() instanceof LinkedBlockItem item)) return false;

		LinkTarget target = resolveTarget(mc, item.link());
		if (target == null) return false;

		PacketDistributor.sendToServer(new LinkTargetPayload(target, hand));
		return true;
	}

	/** The linked block the player is holding, main hand first. */
	@Nullable
	private static ItemStack heldStack(Minecraft mc) {
		if (mc.player == null) return null;

		ItemStack main = mc.player.getMainHandItem();
		if (main.getItem() instanceof LinkedBlockItem) return main;

		ItemStack off = mc.player.getOffhandItem();
		return off.getItem() instanceof LinkedBlockItem ? off : null;
	}

	/** Per-tick preview: prefers the target stored on the stack, otherwise the current hover
	 *  target, and shows it only when the link's check does not refuse it. */
	public static boolean clientTick(Minecraft mc) {
		ItemStack held = heldStack(mc);
		// Returns false only when no linked block is held. Every path below returns true, even
		// when nothing is shown.
		if (held == null || !(held.getItem() instanceof LinkedBlockItem item)) {
			clear();
			return false;
		}

		PlacementLink link = item.link();
		LinkTarget selected = held.get(CoastersEngineeredRegistry.LINKED_TARGET.get());
		// A target stored on the stack wins over the hover, so the preview stays on the selection
		// when the player looks away.
		LinkTarget target = selected != null ? selected : resolveTarget(mc, link);
		// A refused target shows nothing: both the outline and the rail point are cleared.
		if (target == null || link.check(mc.level, target).refused()) {
			clear();
			return true;
		}

		// Each branch clears the other aim's preview, so only one kind of preview shows at a time.
		if (link.aim() == PlacementLink.Aim.ANCHOR) {
			previewPoint = null;
			BlockPos anchor = target.anchor().orElse(null);
			// An anchor-aim target without an anchor removes any outline left from an earlier
			// tick.
			if (anchor == null) {
				Outliner.getInstance().remove(KEY_ANCHOR);
			} else {
				SpanPlacementClient.showAnchorOutline(mc.level, anchor, KEY_ANCHOR, OUTLINE_COLOR);
			}
		} else {
			Outliner.getInstance().remove(KEY_ANCHOR);
			previewPoint = target.point().orElse(null);
		}
		return true;
	}

	/** Drop the anchor outline and the rail preview point. */
	public static void clear() {
		previewPoint = null;
		Outliner.getInstance().remove(KEY_ANCHOR);
	}

	/** The target under the current hover, or null when there is nothing to point at:
	 *  rail-aim items resolve the graph hover, anchor-aim items the anchor under the crosshair. */
	@Nullable
	private static LinkTarget resolveTarget(Minecraft mc, PlacementLink link) {
		if (link.aim() == PlacementLink.Aim.ANCHOR) {
			BlockPos anchor = SpanPlacementClient.resolveAnchorUnderCrosshair(mc);
			return anchor == null ? null : LinkTarget.ofAnchor(anchor);
		}
		CoasterPathTrackFrame.GraphHit hit = SpanPlacementClient.resolveHoverHit(mc);
		// A hit without an edge cannot name a rail point, so it counts as no target.
		return hit == null || hit.edge() == null
				? null
				: LinkTarget.ofPoint(SpanSegment.point(hit.edge(), hit.t()));
	}
}
