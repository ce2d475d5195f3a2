/*
 * Carries a replacement step list for a linear motor controller from client to server.
 * STREAM_CODEC writes the block position, then the steps. handleOnServer defers apply to the
 * server thread. There the sender's reach and the block entity are checked before the steps are
 * clamped and passed to setSteps.
 */
package dev.galbedex.coastersengineered.controller;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client→server: replace a controller's step sequence from its GUI.
 */
public record ConfigureLinearMotorControllerPayload(BlockPos pos, List<MotorStep> steps)
        implements CustomPacketPayload {

    /** Upper bound on the number of steps in one sequence. */
    public static final int MAX_STEPS = 32;

    public static final CustomPacketPayload.Type<ConfigureLinearMotorControllerPayload> TYPE =
        new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("coastersengineered", "configure_linear_motor_controller"));

    /**
     * Decoding a list longer than MAX_STEPS fails here in the codec, before apply ever sees it.
     */
    private static final StreamCodec<ByteBuf, List<MotorStep>> STEPS_CODEC =
        ByteBufCodecs.collection(ArrayList::new, MotorStep.STREAM_CODEC, MAX_STEPS);

    public static final StreamCodec<ByteBuf, ConfigureLinearMotorControllerPayload> STREAM_CODEC =
        StreamCodec.composite(
            BlockPos.STREAM_CODEC, ConfigureLinearMotorControllerPayload::pos,
            STEPS_CODEC, ConfigureLinearMotorControllerPayload::steps,
            ConfigureLinearMotorControllerPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleOnServer(ConfigureLinearMotorControllerPayload payload, IPayloadContext ctx) {
        // Queued work runs on the server thread, so reading the level and changing the block
        // entity stay off the network thread.
        ctx.enqueueWork(() -> payload.apply(ctx));
    }

    private void apply(IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer player)) return;
        // An empty list is rejected here, so setSteps' fallback to the default sequence is never
        // reached from this packet.
        if (steps.isEmpty() || steps.size() > MAX_STEPS) return;
        if (!player.canInteractWithBlock(pos, 4)) return;
        if (!(player.level().getBlockEntity(pos) instanceof LinearMotorControllerBlockEntity controller)) return;
        steps.forEach(MotorStep::clamp);
        controller.setSteps(steps);
    }
}
