// Stand-in for Minecraft's FloatTag: an NBT tag holding one float.
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {
	private final float data;

	private FloatTag(float data) { this.data = data; }

	public static FloatTag valueOf(float data) { return new FloatTag(data); }

	@Override public byte getId() { return TAG_FLOAT; }
	@Override public FloatTag copy() { return this; }
	/**
	 * Int reads truncate; Minecraft floors: -1.5 gives -2.
	 */
	@Override public Number getAsNumber() { return data; }
	@Override public String toString() { return data + "f"; }
	public static final FloatTag ZERO = new FloatTag(0f);
}
