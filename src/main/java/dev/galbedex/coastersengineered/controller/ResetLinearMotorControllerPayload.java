/*
 * Carries a block position from client to server and resets the linear motor controller found
 * there. handleOnServer only queues apply onto the server thread, and apply drops the request
 * unless the sender is a server player who can reach the block within their interaction range plus
 * a margin of 4. It also does nothing when the block entity at that position is not a controller.
 */
package dev.galbedex.coastersengineered.controller;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server-bound request to reset the linear motor controller at the given position.
 */
public record ResetLinearMotorControllerPayload(BlockPos pos) implements CustomPacketPayload {

	public static final Type<ResetLinearMotorControllerPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("coastersengineered", "reset_linear_motor_controller"));

	/**
	 * Only the position is encoded, by reusing BlockPos's codec and mapping it to and from the
	 * record.
	 */
	public static final StreamCodec<ByteBuf, ResetLinearMotorControllerPayload> STREAM_CODEC = BlockPos.STREAM_CODEC
		.map(ResetLinearMotorControllerPayload::new, ResetLinearMotorControllerPayload::pos);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handleOnServer(ResetLinearMotorControllerPayload payload, IPayloadContext context) {
		// Network handlers may run off the main thread, so the world access in apply is deferred
		// with enqueueWork.
		context.enqueueWork(() -> payload.apply(context));
	}

	private void apply(IPayloadContext context) {
		if (!(context.player() instanceof ServerPlayer player) || !player.canInteractWithBlock(pos, 4))
			return;
		if (player.level().getBlockEntity(pos) instanceof LinearMotorControllerBlockEntity controller)
			controller.reset();
	}
}
