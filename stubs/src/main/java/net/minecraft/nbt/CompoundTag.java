// Stand-in for Minecraft's CompoundTag: named tags, with Minecraft's getters that answer 0/false/""/empty when a
// key is missing or has another type.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

public final class CompoundTag implements Tag {
	private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
	/**
	 * A LinkedHashMap keeps keys in insertion order for getAllKeys and copy; Minecraft's
	 * CompoundTag holds a HashMap, so its key order follows hashing.
	 */
	private final Map<String, Tag> tags;

	public CompoundTag() { this(new LinkedHashMap<>()); }

	private CompoundTag(Map<String, Tag> tags) { this.tags = tags; }

	@Nullable public Tag put(String key, Tag tag) {
		if (tag == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
		return tags.put(key, tag);
	}

	public void putInt(String key, int v) { tags.put(key, IntTag.valueOf(v)); }
	public void putLong(String key, long v) { tags.put(key, LongTag.valueOf(v)); }
	public void putFloat(String key, float v) { tags.put(key, FloatTag.valueOf(v)); }
	public void putDouble(String key, double v) { tags.put(key, DoubleTag.valueOf(v)); }
	public void putString(String key, String v) { tags.put(key, StringTag.valueOf(v)); }
	public void putBoolean(String key, boolean v) { tags.put(key, ByteTag.valueOf(v)); }

	@Nullable public Tag get(String key) { return tags.get(key); }

	public byte getTagType(String key) {
		Tag t = tags.get(key);
		return t == null ? TAG_END : t.getId();
	}

	public boolean contains(String key) { return tags.containsKey(key); }

	public boolean contains(String key, int type) {
		int id = getTagType(key);
		return id == type || type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE;
	}

	private NumericTag numeric(String key) {
		return contains(key, TAG_ANY_NUMERIC) ? (NumericTag) tags.get(key) : null;
	}

	public byte getByte(String key) { NumericTag n = numeric(key); return n == null ? 0 : n.getAsByte(); }
	public int getInt(String key) { NumericTag n = numeric(key); return n == null ? 0 : n.getAsInt(); }
	public long getLong(String key) { NumericTag n = numeric(key); return n == null ? 0L : n.getAsLong(); }
	public float getFloat(String key) { NumericTag n = numeric(key); return n == null ? 0f : n.getAsFloat(); }
	public double getDouble(String key) { NumericTag n = numeric(key); return n == null ? 0d : n.getAsDouble(); }
	public boolean getBoolean(String key) { return getByte(key) != 0; }
	public String getString(String key) { return contains(key, TAG_STRING) ? tags.get(key).getAsString() : ""; }
	public CompoundTag getCompound(String key) { return contains(key, TAG_COMPOUND) ? (CompoundTag) tags.get(key) : new CompoundTag(); }

	public ListTag getList(String key, int type) {
		if (getTagType(key) != TAG_LIST) return new ListTag();
		ListTag list = (ListTag) tags.get(key);
		return !list.isEmpty() && list.getElementType() != type ? new ListTag() : list;
	}

	public void remove(String key) { tags.remove(key); }
	public Set<String> getAllKeys() { return tags.keySet(); }
	public int size() { return tags.size(); }
	public boolean isEmpty() { return tags.isEmpty(); }

	public CompoundTag merge(CompoundTag other) {
		for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
			if (e.getValue() instanceof CompoundTag c && tags.get(e.getKey()) instanceof CompoundTag mine) mine.merge(c);
			else tags.put(e.getKey(), e.getValue().copy());
		}
		return this;
	}

	@Override public byte getId() { return TAG_COMPOUND; }

	@Override public CompoundTag copy() {
		Map<String, Tag> copy = new LinkedHashMap<>();
		tags.forEach((k, v) -> copy.put(k, v.copy()));
		return new CompoundTag(copy);
	}

	/**
	 * Keys print in insertion order here; Minecraft's string form sorts them alphabetically.
	 */
	@Override public String toString() {
		StringBuilder b = new StringBuilder("{");
		for (Map.Entry<String, Tag> e : tags.entrySet()) {
			if (b.length() > 1) b.append(',');
			String k = e.getKey();
			b.append(SIMPLE_KEY.matcher(k).matches() ? k : StringTag.quoteAndEscape(k)).append(':').append(e.getValue());
		}
		return b.append('}').toString();
	}

	@Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
	@Override public int hashCode() { return tags.hashCode(); }
}
