/*
 * Carries a block position from client to server so the server can reset the linear motor
 * controller standing there, after checking who sent it.
 */
package dev.galbedex.coastersengineered.controller;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record AbortLinearMotorControllerPayload(BlockPos pos) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<AbortLinearMotorControllerPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath(
                            "coastersengineered", "abort_linear_motor_controller"));

    public static final StreamCodec<ByteBuf, AbortLinearMotorControllerPayload> STREAM_CODEC =
            BlockPos.STREAM_CODEC.map(AbortLinearMotorControllerPayload::new, AbortLinearMotorControllerPayload::pos);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The handler does no work itself; enqueueWork defers apply so that the block entity is read
     * and reset on the server's main thread.
     */
    public static void handleOnServer(AbortLinearMotorControllerPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> payload.apply(ctx));
    }

    private void apply(IPayloadContext ctx) {
        // Drops the request unless a server player sent it and can reach the block, with a 4.0
        // tolerance passed to canInteractWithBlock.
        if (!(ctx.player() instanceof ServerPlayer player)) return;
        if (!player.canInteractWithBlock(pos, 4.0)) return;
        // Positions holding any other block entity, or none, are ignored without a reply.
        if (player.level().getBlockEntity(pos) instanceof LinearMotorControllerBlockEntity controller) {
            controller.reset();
        }
    }
}
