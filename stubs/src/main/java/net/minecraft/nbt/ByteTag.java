// Stand-in for Minecraft's ByteTag: an NBT tag holding one byte.
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
	private final byte data;

	private ByteTag(byte data) { this.data = data; }

	/**
	 * Makes a new tag on each call, whereas the game hands out one cached tag per byte value.
	 */
	public static ByteTag valueOf(byte data) { return new ByteTag(data); }

	@Override public byte getId() { return TAG_BYTE; }
	@Override public ByteTag copy() { return this; }
	@Override public Number getAsNumber() { return data; }
	@Override public String toString() { return data + "b"; }
	public static final ByteTag ZERO = new ByteTag((byte) 0), ONE = new ByteTag((byte) 1);
	public static ByteTag valueOf(boolean b) { return b ? ONE : ZERO; }
}
