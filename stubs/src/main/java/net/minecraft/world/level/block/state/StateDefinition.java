// Stand-in for Minecraft's StateDefinition: every combination of an owner's property values, built once, so each
// state is one shared instance and setValue moves between them.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

import org.jetbrains.annotations.Nullable;

public final class StateDefinition<O, S> {
	private final O owner;
	private final Map<String, Property<?>> properties;
	private final List<S> states;
	private final Map<Map<Property<?>, Comparable<?>>, S> byValues;

	private StateDefinition(O owner, Map<String, Property<?>> properties,
							BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
		this.owner = owner;
		this.properties = properties;
		List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
		combos.add(new LinkedHashMap<>());
		// Properties keep the order they were added in here, while Minecraft sorts them by name,
		// so the order of states and which state any() returns can differ.
		for (Property<?> p : properties.values()) {
			List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
			for (Map<Property<?>, Comparable<?>> combo : combos) {
				for (Comparable<?> value : p.getPossibleValues()) {
					Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(combo);
					m.put(p, value);
					next.add(m);
				}
			}
			combos = next;
		}
		List<S> list = new ArrayList<>();
		Map<Map<Property<?>, Comparable<?>>, S> index = new HashMap<>();
		for (Map<Property<?>, Comparable<?>> combo : combos) {
			Map<Property<?>, Comparable<?>> values = java.util.Collections.unmodifiableMap(combo);
			S state = factory.apply(owner, values);
			list.add(state);
			index.put(values, state);
		}
		this.states = List.copyOf(list);
		this.byValues = index;
	}

	public O getOwner() { return owner; }
	public S any() { return states.get(0); }
	public @Nullable Property<?> getProperty(String name) { return properties.get(name); }

	public @Nullable S stateFor(Map<Property<?>, Comparable<?>> values) { return byValues.get(values); }

	public static class Builder<O, S> {
		private final O owner;
		private final Map<String, Property<?>> properties = new LinkedHashMap<>();

		public Builder(O owner) { this.owner = owner; }

		public Builder<O, S> add(Property<?>... props) {
			for (Property<?> p : props) {
				// Only repeated names are checked; Minecraft's builder also rejects names outside
				// lower-case letters, digits and underscores, and properties with fewer than two
				// values.
				if (properties.containsKey(p.getName()))
					throw new IllegalArgumentException(owner + " has property " + p.getName() + " twice");
				properties.put(p.getName(), p);
			}
			return this;
		}

		public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
			return new StateDefinition<>(owner, properties, factory);
		}
	}
}
