// Stand-in for Minecraft's NbtOps: the DynamicOps that lets codecs write to and read from NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public final class NbtOps implements DynamicOps<Tag> {
	public static final NbtOps INSTANCE = new NbtOps();

	private NbtOps() {}

	@Override public Tag empty() { return EndTag.INSTANCE; }
	@Override public Tag createNumeric(Number n) { return DoubleTag.valueOf(n.doubleValue()); }
	@Override public Tag createByte(byte v) { return ByteTag.valueOf(v); }
	@Override public Tag createShort(short v) { return ShortTag.valueOf(v); }
	@Override public Tag createInt(int v) { return IntTag.valueOf(v); }
	@Override public Tag createLong(long v) { return LongTag.valueOf(v); }
	@Override public Tag createFloat(float v) { return FloatTag.valueOf(v); }
	@Override public Tag createDouble(double v) { return DoubleTag.valueOf(v); }
	@Override public Tag createBoolean(boolean v) { return ByteTag.valueOf(v); }
	@Override public Tag createString(String v) { return StringTag.valueOf(v); }

	@Override public Tag createList(Stream<Tag> elements) {
		List<Tag> list = elements.toList();
		if (!list.isEmpty() && list.stream().allMatch(t -> t instanceof IntTag))
			return new IntArrayTag(list.stream().mapToInt(t -> ((IntTag) t).getAsInt()).toArray());
		// All-byte and all-long lists become a ListTag in this stub; Minecraft turns them into
		// byte and long array tags.
		ListTag out = new ListTag();
		out.addAll(list);
		return out;
	}

	@Override public Tag createMap(Map<String, Tag> entries) {
		CompoundTag out = new CompoundTag();
		entries.forEach(out::put);
		return out;
	}

	@Override public DataResult<Number> getNumberValue(Tag input) {
		return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
	}

	@Override public DataResult<String> getStringValue(Tag input) {
		return input instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + input);
	}

	@Override public DataResult<Stream<Tag>> getStream(Tag input) {
		if (input instanceof ListTag l) return DataResult.success(l.stream());
		if (input instanceof IntArrayTag a) return DataResult.success(IntStream.of(a.getAsIntArray()).mapToObj(IntTag::valueOf));
		return DataResult.error(() -> "Not a list: " + input);
	}

	@Override public DataResult<Map<String, Tag>> getMap(Tag input) {
		if (!(input instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + input);
		Map<String, Tag> out = new LinkedHashMap<>();
		for (String k : c.getAllKeys()) out.put(k, c.get(k));
		return DataResult.success(out);
	}

	@Override public String toString() { return "NBT"; }
}
