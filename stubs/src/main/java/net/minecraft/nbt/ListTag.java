// Stand-in for Minecraft's ListTag: an NBT list whose elements all have one tag type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class ListTag extends AbstractList<Tag> implements Tag {
	private final List<Tag> list;
	private byte type;

	public ListTag() { this(new ArrayList<>(), TAG_END); }

	private ListTag(List<Tag> list, byte type) {
		this.list = list;
		this.type = type;
	}

	public int getElementType() { return type; }

	@Override public Tag get(int i) { return list.get(i); }
	@Override public int size() { return list.size(); }
	@Override public boolean isEmpty() { return list.isEmpty(); }

	@Override public Tag set(int i, Tag tag) {
		check(tag);
		return list.set(i, tag);
	}

	@Override public void add(int i, Tag tag) {
		check(tag);
		list.add(i, tag);
	}

	@Override public Tag remove(int i) {
		Tag old = list.remove(i);
		if (list.isEmpty()) type = TAG_END;
		return old;
	}

	@Override public void clear() {
		list.clear();
		type = TAG_END;
	}

	private void check(Tag tag) {
		if (tag.getId() == TAG_END) throw new UnsupportedOperationException("Trying to add END tag to a list");
		if (type == TAG_END) type = tag.getId();
		else if (type != tag.getId())
			throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
	}

	public CompoundTag getCompound(int i) {
		return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
	}

	public ListTag getList(int i) { return i >= 0 && i < size() && get(i) instanceof ListTag l ? l : new ListTag(); }
	public int getInt(int i) { return i >= 0 && i < size() && get(i) instanceof IntTag t ? t.getAsInt() : 0; }
	public long getLong(int i) { return i >= 0 && i < size() && get(i) instanceof LongTag t ? t.getAsLong() : 0L; }
	public float getFloat(int i) { return i >= 0 && i < size() && get(i) instanceof FloatTag t ? t.getAsFloat() : 0f; }
	public double getDouble(int i) { return i >= 0 && i < size() && get(i) instanceof DoubleTag t ? t.getAsDouble() : 0d; }

	public String getString(int i) {
		if (i < 0 || i >= size()) return "";
		Tag t = get(i);
		return t instanceof StringTag ? t.getAsString() : t.toString();
	}

	@Override public byte getId() { return TAG_LIST; }

	@Override public ListTag copy() {
		List<Tag> copy = new ArrayList<>(list.size());
		for (Tag t : list) copy.add(t.copy());
		return new ListTag(copy, type);
	}

	@Override public String toString() {
		StringBuilder b = new StringBuilder("[");
		for (int i = 0; i < list.size(); i++) b.append(i == 0 ? "" : ",").append(list.get(i));
		return b.append(']').toString();
	}

	@Override public String getAsString() { return toString(); }
	@Override public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }
	@Override public int hashCode() { return list.hashCode(); }
}
