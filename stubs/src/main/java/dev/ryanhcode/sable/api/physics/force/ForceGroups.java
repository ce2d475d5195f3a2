// Stand-in for Sable's ForceGroups: the registered force groups, reached through get().
package dev.ryanhcode.sable.api.physics.force;

import java.util.function.Supplier;

public final class ForceGroups {
	public static final Supplier<ForceGroup> PROPULSION = of("propulsion");
	public static final Supplier<ForceGroup> DRAG = of("drag");
	public static final Supplier<ForceGroup> CHAIN_LIFT = of("chain_lift");

	private ForceGroups() {}

	private static Supplier<ForceGroup> of(String name) {
		ForceGroup group = new ForceGroup(name);
		return () -> group;
	}
}
