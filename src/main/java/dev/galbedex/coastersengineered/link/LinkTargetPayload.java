/*
 * Asks the server to store a link target on the item in one of the player's hands. The handler
 * queues its work on the server thread and reads the held stack there. It stores the target only
 * when that stack is a LinkedBlockItem and its PlacementLink check allows the target. Otherwise it
 * shows the refusal in red on the action bar and plays a deny sound.
 */
package dev.galbedex.coastersengineered.link;

import com.simibubi.create.AllSoundEvents;

import dev.galbedex.coastersengineered.CoastersEngineeredRegistry;

import io.netty.buffer.ByteBuf;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server-bound request to bind a target to the held {@link LinkedBlockItem}.
 * <p>
 * The server rechecks the link's refusal before storing the target in
 * {@link CoastersEngineeredRegistry#LINKED_TARGET}.
 */
public record LinkTargetPayload(LinkTarget target, InteractionHand hand) implements CustomPacketPayload {

	public static final Type<LinkTargetPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("coastersengineered", "link_target"));

	/**
	 * The hand travels as one boolean: true for the main hand, false for the off hand.
	 */
	public static final StreamCodec<ByteBuf, LinkTargetPayload> STREAM_CODEC = StreamCodec.composite(
		LinkTarget.STREAM_CODEC, LinkTargetPayload::target,
		ByteBufCodecs.BOOL, p -> p.hand() == InteractionHand.MAIN_HAND,
		(target, mainHand) -> new LinkTargetPayload(target,
			mainHand ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND)
	);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handleOnServer(LinkTargetPayload payload, IPayloadContext context) {
		context.enqueueWork(() -> {
			if (!(context.player() instanceof ServerPlayer player))
				return;
			// The stack comes from the server's view of that hand, so its item type is checked
			// again here before the link is used.
			ItemStack stack = player.getItemInHand(payload.hand());
			if (!(stack.getItem() instanceof LinkedBlockItem item))
				return;
			Level level = player.level();
			// refusal.key() is read only after refused() is true, because NONE has no suffix to
			// build a key from.
			PlacementLink.Refusal refusal = item.link().check(level, payload.target());
			if (refusal.refused()) {
				player.displayClientMessage(
					Component.translatable(refusal.key()).withStyle(ChatFormatting.RED), true);
				AllSoundEvents.DENY.play(level, null, player.blockPosition(), 0.5f, 1f);
				return;
			}
			// Setting the component replaces any target this stack already held.
			stack.set(CoastersEngineeredRegistry.LINKED_TARGET.get(), payload.target());
			// The success message goes to the action bar without the red styling used for
			// refusals.
			player.displayClientMessage(Component.translatable(item.link().setKey()), true);
			AllSoundEvents.CONTROLLER_CLICK.play(level, null, player.blockPosition(), 1f, 1f);
		});
	}
}
