// Stand-in for Minecraft's block state Property: a named, finite set of values a block state can hold.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
	private final String name;
	private final Class<T> clazz;

	protected Property(String name, Class<T> clazz) {
		this.name = name;
		this.clazz = clazz;
	}

	public String getName() { return name; }
	public Class<T> getValueClass() { return clazz; }
	public abstract List<T> getPossibleValues();
	public abstract String getName(T value);

	/**
	 * Matches the text against each value's exact name, so "07" finds nothing on an
	 * IntegerProperty, while Minecraft's parses it as 7.
	 */
	public Optional<T> getValue(String text) {
		for (T value : getPossibleValues()) if (getName(value).equals(text)) return Optional.of(value);
		return Optional.empty();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Property<?> p && p.name.equals(name) && p.clazz == clazz
				&& p.getPossibleValues().equals(getPossibleValues());
	}

	@Override
	public int hashCode() { return 31 * name.hashCode() + getPossibleValues().hashCode(); }

	@Override
	public String toString() { return name + getPossibleValues(); }

	public T cast(Comparable<?> value) { return clazz.cast(value); }

	public Collection<T> values() { return getPossibleValues(); }
}
