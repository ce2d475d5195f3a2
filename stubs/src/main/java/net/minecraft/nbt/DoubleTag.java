// Stand-in for Minecraft's DoubleTag: an NBT tag holding one double.
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
	private final double data;

	private DoubleTag(double data) { this.data = data; }

	public static DoubleTag valueOf(double data) { return new DoubleTag(data); }

	@Override public byte getId() { return TAG_DOUBLE; }
	@Override public DoubleTag copy() { return this; }
	/**
	 * Int reads truncate here; Minecraft floors: -1.5 gives -2.
	 */
	@Override public Number getAsNumber() { return data; }
	@Override public String toString() { return data + "d"; }
	public static final DoubleTag ZERO = new DoubleTag(0d);
}
