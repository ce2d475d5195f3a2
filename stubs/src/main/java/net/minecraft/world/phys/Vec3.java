// Stand-in for Minecraft's Vec3: an immutable double vector with the usual vector math.
package net.minecraft.world.phys;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;
import net.minecraft.util.Mth;

public class Vec3 implements Position {
	public static final Vec3 ZERO = new Vec3(0, 0, 0);
	public final double x, y, z;

	public Vec3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static Vec3 atLowerCornerWithOffset(Vec3i v, double dx, double dy, double dz) { return new Vec3(v.getX() + dx, v.getY() + dy, v.getZ() + dz); }
	public static Vec3 atCenterOf(Vec3i v) { return atLowerCornerWithOffset(v, 0.5, 0.5, 0.5); }

	@Override public double x() { return x; }
	@Override public double y() { return y; }
	@Override public double z() { return z; }

	public Vec3 add(Vec3 o) { return add(o.x, o.y, o.z); }
	public Vec3 add(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
	public Vec3 subtract(Vec3 o) { return add(-o.x, -o.y, -o.z); }
	public Vec3 subtract(double dx, double dy, double dz) { return add(-dx, -dy, -dz); }
	public Vec3 scale(double f) { return multiply(f, f, f); }
	public Vec3 multiply(Vec3 o) { return multiply(o.x, o.y, o.z); }
	public Vec3 multiply(double fx, double fy, double fz) { return new Vec3(x * fx, y * fy, z * fz); }
	public Vec3 reverse() { return scale(-1); }
	public double dot(Vec3 o) { return x * o.x + y * o.y + z * o.z; }
	public Vec3 cross(Vec3 o) { return new Vec3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x); }
	public double lengthSqr() { return x * x + y * y + z * z; }
	public double length() { return Math.sqrt(lengthSqr()); }

	public Vec3 normalize() {
		double len = length();
		return len < 1.0E-4 ? ZERO : new Vec3(x / len, y / len, z / len);
	}

	public double distanceToSqr(Vec3 o) { return distanceToSqr(o.x, o.y, o.z); }
	public double distanceToSqr(double px, double py, double pz) {
		double dx = px - x, dy = py - y, dz = pz - z;
		return dx * dx + dy * dy + dz * dz;
	}
	public double distanceTo(Vec3 o) { return Math.sqrt(distanceToSqr(o)); }

	public Vec3 lerp(Vec3 to, double t) { return new Vec3(Mth.lerp(t, x, to.x), Mth.lerp(t, y, to.y), Mth.lerp(t, z, to.z)); }

	public Vec3 xRot(float a) {
		// This uses Math.cos and Math.sin in double precision; Minecraft's Vec3 rotations use
		// Mth's table-based float sine, so the last digits can differ.
		double c = Math.cos(a), s = Math.sin(a);
		return new Vec3(x, y * c + z * s, z * c - y * s);
	}

	public Vec3 yRot(float a) {
		double c = Math.cos(a), s = Math.sin(a);
		return new Vec3(x * c + z * s, y, z * c - x * s);
	}

	public double get(Direction.Axis axis) { return axis.choose(x, y, z); }

	@Override public boolean equals(Object o) {
		return this == o || o instanceof Vec3 v && Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0 && Double.compare(v.z, z) == 0;
	}

	@Override public int hashCode() {
		long h = Double.doubleToLongBits(x);
		int r = (int) (h ^ h >>> 32);
		h = Double.doubleToLongBits(y);
		r = 31 * r + (int) (h ^ h >>> 32);
		h = Double.doubleToLongBits(z);
		return 31 * r + (int) (h ^ h >>> 32);
	}

	@Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
