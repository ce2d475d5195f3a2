// Stand-in for Catnip's NBTHelper: enums stored by name.
package net.createmod.catnip.nbt;

import net.minecraft.nbt.CompoundTag;

public final class NBTHelper {
	private NBTHelper() {}

	public static <T extends Enum<?>> void writeEnum(CompoundTag nbt, String key, T value) {
		nbt.putString(key, value.name());
	}

	public static <T extends Enum<?>> T readEnum(CompoundTag nbt, String key, Class<T> enumClass) {
		// Catnip throws for non-enum classes; no check here.
		T[] values = enumClass.getEnumConstants();
		String name = nbt.getString(key);
		for (T t : values)
			if (t.name().equals(name)) return t;
		return values[0];
	}
}
