// Stand-in for NeoForge's NetworkRegistry: the registered play payloads; encodes a payload to bytes with its stream
// codec (over a netty ByteBuf wrapped as a RegistryFriendlyByteBuf) and decodes them on the receiving side.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
	/**
	 * The version is recorded but never compared in this stub, whereas NeoForge checks the
	 * versions each side registered when a connection is made.
	 */
	public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
			StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
			boolean toServer, boolean toClient, String version) {}

	private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new HashMap<>();

	private NetworkRegistry() {}

	static synchronized <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
			StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
			boolean toServer, boolean toClient, String version) {
		if (PAYLOADS.containsKey(type.id())) throw new IllegalStateException("Payload " + type.id() + " registered twice");
		PAYLOADS.put(type.id(), new Registration<>(type, codec, handler, toServer, toClient, version));
	}

	public static synchronized java.util.Set<ResourceLocation> ids() {
		return new java.util.TreeSet<>(PAYLOADS.keySet());
	}

	public static synchronized Registration<?> registration(CustomPacketPayload payload, boolean toClient) {
		ResourceLocation id = payload.type().id();
		Registration<?> r = PAYLOADS.get(id);
		if (r == null) throw new IllegalStateException("Payload " + id + " is not registered; it cannot be sent");
		if (toClient ? !r.toClient() : !r.toServer()) {
			throw new IllegalStateException("Payload " + id + " may not be sent to the " + (toClient ? "client" : "server"));
		}
		return r;
	}

	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> byte[] encode(Registration<T> r, CustomPacketPayload payload, RegistryAccess access) {
		ByteBuf raw = Unpooled.buffer();
		try {
			RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(raw, access);
			r.codec().encode(buf, (T) payload);
			byte[] out = new byte[buf.readableBytes()];
			buf.readBytes(out);
			return out;
		} finally {
			raw.release();
		}
	}

	public static <T extends CustomPacketPayload> void receive(Registration<T> r, byte[] bytes, RegistryAccess access, IPayloadContext context) {
		ByteBuf raw = Unpooled.wrappedBuffer(bytes);
		try {
			RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(raw, access);
			T payload = r.codec().decode(buf);
			if (buf.readableBytes() > 0) {
				throw new IllegalStateException("Payload " + r.type().id() + " was larger than its codec read: " + buf.readableBytes() + " bytes extra");
			}
			r.handler().handle(payload, context);
		} finally {
			raw.release();
		}
	}
}
