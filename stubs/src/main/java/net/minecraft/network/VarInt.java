// Stand-in for Minecraft's VarInt: 7-bit groups, high bit = more, at most 5 bytes.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public final class VarInt {
	private VarInt() {}

	public static int read(ByteBuf buf) {
		int value = 0, shift = 0;
		byte b;
		do {
			b = buf.readByte();
			value |= (b & 0x7F) << shift;
			shift += 7;
			if (shift > 35) throw new IllegalArgumentException("VarInt too big");
		} while ((b & 0x80) != 0);
		return value;
	}

	public static ByteBuf write(ByteBuf buf, int v) {
		while ((v & ~0x7F) != 0) {
			buf.writeByte(v & 0x7F | 0x80);
			v >>>= 7;
		}
		return buf.writeByte(v);
	}
}
