// Stand-in for Minecraft's Vec3i: an integer x/y/z (base of BlockPos).
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
	public static final Vec3i ZERO = new Vec3i(0, 0, 0);
	/**
	 * The coordinates are final in this stub, whereas Minecraft's Vec3i keeps them changeable
	 * through protected setters that its mutable block position uses.
	 */
	private final int x, y, z;

	public Vec3i(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }

	public int get(Direction.Axis axis) { return axis.choose(x, y, z); }

	public Vec3i offset(int dx, int dy, int dz) { return new Vec3i(x + dx, y + dy, z + dz); }
	public Vec3i offset(Vec3i o) { return offset(o.getX(), o.getY(), o.getZ()); }
	public Vec3i subtract(Vec3i o) { return offset(-o.getX(), -o.getY(), -o.getZ()); }
	public Vec3i relative(Direction d, int n) { return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n); }

	@Override public boolean equals(Object o) {
		return this == o || o instanceof Vec3i v && v.getX() == x && v.getY() == y && v.getZ() == z;
	}

	@Override public int hashCode() { return (y + z * 31) * 31 + x; }

	@Override public int compareTo(Vec3i o) {
		if (y != o.getY()) return y - o.getY();
		return z == o.getZ() ? x - o.getX() : z - o.getZ();
	}

	@Override public String toString() { return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
