// Stand-in for Minecraft's Direction: the six faces with their 3D/2D data values, axis, steps, opposites and
// horizontal rotation.
package net.minecraft.core;

import java.util.function.Predicate;

import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

public enum Direction {
	DOWN(0, 1, -1, "down", Axis.Y, new Vec3i(0, -1, 0)),
	UP(1, 0, -1, "up", Axis.Y, new Vec3i(0, 1, 0)),
	NORTH(2, 3, 2, "north", Axis.Z, new Vec3i(0, 0, -1)),
	SOUTH(3, 2, 0, "south", Axis.Z, new Vec3i(0, 0, 1)),
	WEST(4, 5, 1, "west", Axis.X, new Vec3i(-1, 0, 0)),
	EAST(5, 4, 3, "east", Axis.X, new Vec3i(1, 0, 0));

	private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

	private final int data3d, oppositeIndex, data2d;
	private final String name;
	private final Axis axis;
	private final Vec3i normal;

	Direction(int data3d, int oppositeIndex, int data2d, String name, Axis axis, Vec3i normal) {
		this.data3d = data3d;
		this.oppositeIndex = oppositeIndex;
		this.data2d = data2d;
		this.name = name;
		this.axis = axis;
		this.normal = normal;
	}

	public Axis getAxis() { return axis; }
	public Direction getOpposite() { return values()[oppositeIndex]; }
	public Vec3i getNormal() { return normal; }
	public int getStepX() { return normal.getX(); }
	public int getStepY() { return normal.getY(); }
	public int getStepZ() { return normal.getZ(); }
	public String getName() { return name; }
	@Override public String toString() { return name; }

	public Direction getCounterClockWise() {
		return switch (this) {
			case NORTH -> WEST; case WEST -> SOUTH; case SOUTH -> EAST; case EAST -> NORTH;
			default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
		};
	}

	public static Direction from2DDataValue(int v) { return BY_2D[Math.abs(v % BY_2D.length)]; }
	public static Direction fromYRot(double yRot) { return from2DDataValue(Mth.floor(yRot / 90.0 + 0.5) & 3); }

	public enum Axis implements Predicate<Direction> {
		X("x"), Y("y"), Z("z");

		private final String name;

		Axis(String name) { this.name = name; }

		public String getName() { return name; }
		@Override public String toString() { return name; }
		public boolean isVertical() { return this == Y; }
		public boolean isHorizontal() { return this != Y; }
		public int choose(int x, int y, int z) { return this == X ? x : this == Y ? y : z; }
		public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
		@Override public boolean test(@Nullable Direction d) { return d != null && d.getAxis() == this; }
	}
}
