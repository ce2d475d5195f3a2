// Stand-in for Minecraft's FriendlyByteBuf: a view of a netty ByteBuf (with its own read and write positions)
// adding the var-int calls the mod makes.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
	public FriendlyByteBuf(ByteBuf source) {
		super(source);
	}

	public FriendlyByteBuf writeVarInt(int v) { VarInt.write(this, v); return this; }

	public int readVarInt() { return VarInt.read(this); }
}
