/*
 * Carries one spray burst from the server to clients. It holds the burst's origin, drift, launch
 * velocity and spread, with spread narrowed to float, plus the mote count chosen by the sender.
 * STREAM_CODEC writes and reads these fields in the order declared, so both sides must share it.
 */
package dev.galbedex.coastersengineered.splashdown;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/** A spray burst sent to nearby clients. */
public record SplashdownSprayPayload(Vec3 origin, Vec3 travel, Vec3 velocity, float scatter, int motes)
    implements CustomPacketPayload {
    /**
     * A Vec3 as three doubles in x, y, z order.
     */
    private static final StreamCodec<ByteBuf, Vec3> VEC3 = StreamCodec.composite(
        ByteBufCodecs.DOUBLE, Vec3::x,
        ByteBufCodecs.DOUBLE, Vec3::y,
        ByteBufCodecs.DOUBLE, Vec3::z,
        Vec3::new);

    /**
     * Network id under the mod's namespace.
     */
    public static final Type<SplashdownSprayPayload> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("coastersengineered", "splashdown_spray"));

    public static final StreamCodec<ByteBuf, SplashdownSprayPayload> STREAM_CODEC = StreamCodec.composite(
        VEC3, SplashdownSprayPayload::origin,
        VEC3, SplashdownSprayPayload::travel,
        VEC3, SplashdownSprayPayload::velocity,
        ByteBufCodecs.FLOAT, SplashdownSprayPayload::scatter,
        ByteBufCodecs.VAR_INT, SplashdownSprayPayload::motes,
        SplashdownSprayPayload::new);

    /**
     * The burst's flow is not sent; only the mote count derived from it is.
     */
    static SplashdownSprayPayload of(SplashdownSpray.Burst burst, int motes) {
        return new SplashdownSprayPayload(burst.origin(), burst.travel(), burst.velocity(), (float) burst.scatter(), motes);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
