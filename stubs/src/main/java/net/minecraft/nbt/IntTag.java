// Stand-in for Minecraft's IntTag: an NBT tag holding one int.
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
	private final int data;

	private IntTag(int data) { this.data = data; }

	public static IntTag valueOf(int data) { return new IntTag(data); }

	@Override public byte getId() { return TAG_INT; }
	@Override public IntTag copy() { return this; }
	@Override public Number getAsNumber() { return data; }
	@Override public String toString() { return data + ""; }
}
