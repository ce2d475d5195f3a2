// Stand-in for Catnip's CatnipStreamCodecBuilders: stream codecs Catnip builds for common shapes (enums by ordinal).
package net.createmod.catnip.codecs.stream;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class CatnipStreamCodecBuilders {
	private CatnipStreamCodecBuilders() {}

	public static <E extends Enum<E>> StreamCodec<ByteBuf, E> ofEnum(Class<E> type) {
		E[] values = type.getEnumConstants();
		return new StreamCodec<>() {
			@Override
			public E decode(ByteBuf buf) {
				int ordinal = ByteBufCodecs.VAR_INT.decode(buf);
				if (ordinal < 0 || ordinal >= values.length)
					throw new IllegalArgumentException("Bad " + type.getSimpleName() + " ordinal " + ordinal);
				return values[ordinal];
			}

			@Override
			public void encode(ByteBuf buf, E value) {
				ByteBufCodecs.VAR_INT.encode(buf, value.ordinal());
			}
		};
	}
}
