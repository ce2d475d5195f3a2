package dev.galbedex.coastersengineered;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Tells nearby clients to play a track hardware sound of {@code kind} at a position, keyed by
 * {@code curveId}, with an {@code intensity} in {@code [0, 1]}. Sent through {@link TrackSounds}.
 */
public record TrackSoundPayload(HardwareSound kind, long curveId, double x, double y, double z, float intensity) implements CustomPacketPayload {

    /**
     * Sent as the ordinal, so both sides need the same enum order; floorMod maps out-of-range or
     * negative ids to a valid kind instead of throwing.
     */
    private static final StreamCodec<ByteBuf, HardwareSound> KIND_CODEC =
            ByteBufCodecs.VAR_INT.map(i -> HardwareSound.values()[Math.floorMod(i, HardwareSound.values().length)], Enum::ordinal);

    public static final Type<TrackSoundPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("coastersengineered", "track_sound")
    );

    /**
     * Wire order follows this field list; encoding and decoding both rely on it.
     */
    public static final StreamCodec<ByteBuf, TrackSoundPayload> STREAM_CODEC = StreamCodec.composite(
            KIND_CODEC, TrackSoundPayload::kind,
            ByteBufCodecs.VAR_LONG, TrackSoundPayload::curveId,
            ByteBufCodecs.DOUBLE, TrackSoundPayload::x,
            ByteBufCodecs.DOUBLE, TrackSoundPayload::y,
            ByteBufCodecs.DOUBLE, TrackSoundPayload::z,
            ByteBufCodecs.FLOAT, TrackSoundPayload::intensity,
            TrackSoundPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
