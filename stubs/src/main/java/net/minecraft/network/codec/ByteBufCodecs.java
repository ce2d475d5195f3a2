// Stand-in for Minecraft's ByteBufCodecs: the primitive stream codecs (big-endian, varints, UTF-8 strings with a
// varint byte length) and the optional/collection/list combinators.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.IntFunction;

import net.minecraft.network.VarInt;
import net.minecraft.network.VarLong;

public final class ByteBufCodecs {
	public static final int MAX_INITIAL_COLLECTION_SIZE = 65536;

	private ByteBufCodecs() {}

	public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
	public static final StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((b, v) -> b.writeByte(v), ByteBuf::readByte);
	public static final StreamCodec<ByteBuf, Short> SHORT = StreamCodec.of((b, v) -> b.writeShort(v), ByteBuf::readShort);
	public static final StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
	public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);
	public static final StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(VarLong::write, VarLong::read);
	public static final StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
	public static final StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
	public static final StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
	public static final StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

	public static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
		return StreamCodec.of((b, s) -> Utf8.write(b, s, maxLength), b -> Utf8.read(b, maxLength));
	}

	public static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
		return StreamCodec.of((buf, o) -> {
			buf.writeBoolean(o.isPresent());
			o.ifPresent(v -> codec.encode(buf, v));
		}, buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
	}

	public static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(IntFunction<C> factory, StreamCodec<? super B, V> codec) {
		return collection(factory, codec, Integer.MAX_VALUE);
	}

	public static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(IntFunction<C> factory, StreamCodec<? super B, V> codec, int maxSize) {
		return StreamCodec.of((buf, c) -> {
			checkSize(c.size(), maxSize);
			VarInt.write(buf, c.size());
			for (V v : c) codec.encode(buf, v);
		}, buf -> {
			int n = checkSize(VarInt.read(buf), maxSize);
			C out = factory.apply(Math.min(n, MAX_INITIAL_COLLECTION_SIZE));
			for (int i = 0; i < n; i++) out.add(codec.decode(buf));
			return out;
		});
	}

	public static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec.CodecOperation<B, V, C> collection(IntFunction<C> factory) {
		return codec -> collection(factory, codec);
	}

	public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
		return codec -> collection(ArrayList::new, codec);
	}

	public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
		return codec -> collection(ArrayList::new, codec, maxSize);
	}

	private static int checkSize(int size, int maxSize) {
		// Oversized counts throw IllegalArgumentException here in both directions, where Minecraft
		// throws netty's DecoderException when reading and EncoderException when writing.
		if (size > maxSize) throw new IllegalArgumentException(size + " elements exceeded max size of: " + maxSize);
		return size;
	}

	private static final class Utf8 {
		static void write(ByteBuf buf, String s, int max) {
			// A string that is too long throws IllegalArgumentException here, while Minecraft
			// throws EncoderException.
			if (s.length() > max) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + max + ")");
			byte[] bytes = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
			VarInt.write(buf, bytes.length);
			buf.writeBytes(bytes);
		}

		static String read(ByteBuf buf, int max) {
			int len = VarInt.read(buf);
			// Each read failure in this method is an IllegalArgumentException here, while
			// Minecraft's reader throws DecoderException with the same messages.
			if (len > max * 3) throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed (" + len + " > " + max * 3 + ")");
			if (len < 0) throw new IllegalArgumentException("The received encoded string buffer length is less than zero! Weird string!");
			if (len > buf.readableBytes()) throw new IllegalArgumentException("Not enough bytes in buffer, expected " + len + ", but got " + buf.readableBytes());
			String s = buf.toString(buf.readerIndex(), len, java.nio.charset.StandardCharsets.UTF_8);
			buf.readerIndex(buf.readerIndex() + len);
			if (s.length() > max) throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + s.length() + " > " + max + ")");
			return s;
		}
	}
}
