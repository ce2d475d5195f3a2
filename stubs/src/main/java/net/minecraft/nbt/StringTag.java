// Stand-in for Minecraft's StringTag: an NBT tag holding a string.
package net.minecraft.nbt;

public final class StringTag implements Tag {
	private final String data;

	private StringTag(String data) { this.data = java.util.Objects.requireNonNull(data, "Null string not allowed"); }

	public static StringTag valueOf(String data) { return new StringTag(data); }

	@Override public byte getId() { return TAG_STRING; }
	@Override public StringTag copy() { return this; }
	@Override public String getAsString() { return data; }
	@Override public String toString() { return quoteAndEscape(data); }
	@Override public boolean equals(Object o) { return o instanceof StringTag s && s.data.equals(data); }
	@Override public int hashCode() { return data.hashCode(); }

	public static String quoteAndEscape(String s) {
		// Always double-quotes; Minecraft single-quotes text whose first quote mark is a double
		// one.
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
