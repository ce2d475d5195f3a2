// Stand-in for Minecraft's VarLong: 7-bit groups, high bit = more, at most 10 bytes.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public final class VarLong {
	private VarLong() {}

	public static long read(ByteBuf buf) {
		long value = 0;
		int shift = 0;
		byte b;
		do {
			b = buf.readByte();
			value |= (long) (b & 0x7F) << shift;
			shift += 7;
			// Throws IllegalArgumentException here, whereas the game throws a plain
			// RuntimeException.
			if (shift > 70) throw new IllegalArgumentException("VarLong too big");
		} while ((b & 0x80) != 0);
		return value;
	}

	public static ByteBuf write(ByteBuf buf, long v) {
		while ((v & ~0x7FL) != 0) {
			buf.writeByte((int) (v & 0x7F) | 0x80);
			v >>>= 7;
		}
		return buf.writeByte((int) v);
	}
}
