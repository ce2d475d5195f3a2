// Stand-in for Minecraft's DirectionProperty: an enum property over a subset of directions.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Direction;

public final class DirectionProperty extends EnumProperty<Direction> {
	private DirectionProperty(String name, List<Direction> values) {
		super(name, Direction.class, values);
	}

	public static DirectionProperty create(String name, Predicate<Direction> filter) {
		List<Direction> list = new ArrayList<>();
		for (Direction d : Direction.values()) if (filter.test(d)) list.add(d);
		return new DirectionProperty(name, list);
	}
}
