// Stand-in for Minecraft's EnumProperty: one of a set of enum constants, named by their lower-case names.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
	private final List<T> values;

	protected EnumProperty(String name, Class<T> clazz, Collection<T> values) {
		super(name, clazz);
		this.values = List.copyOf(values);
	}

	@Override public List<T> getPossibleValues() { return values; }
	@Override public String getName(T value) { return value.name().toLowerCase(Locale.ROOT); }
}
