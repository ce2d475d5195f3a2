// Stand-in for Create's BezierConnection: a cubic Bezier track curve between two track block entities (bePositions).
// Control points: starts.first, starts.first + axes.first * h, starts.second + axes.second * h, starts.second, where the
// axes point from each end into the curve and h is the handle length. Real geometry: position, derivative, normal and
// arc length; the secondary is the same curve seen from the other end (t runs the other way). Saved to/read from NBT.
package com.simibubi.create.content.trains.track;

import java.util.Objects;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

public class BezierConnection {
	private static final int LENGTH_STEPS = 64;

	public final Couple<BlockPos> bePositions;
	public final Couple<Vec3> starts;
	public final Couple<Vec3> axes;
	public final Couple<Vec3> normals;
	private final boolean primary;
	private double handleLength = -1;
	private double length = -1;

	/**
	 * Unlike Create's constructor, this one takes no girder flag and no track material, and
	 * write() stores neither.
	 */
	public BezierConnection(Couple<BlockPos> positions, Couple<Vec3> starts, Couple<Vec3> axes, Couple<Vec3> normals,
							boolean primary) {
		this.bePositions = positions;
		this.starts = starts;
		this.axes = axes;
		this.normals = normals;
		this.primary = primary;
	}

	public boolean isPrimary() { return primary; }

	public BezierConnection secondary() {
		return new BezierConnection(bePositions.swap(), starts.swap(), axes.swap(), normals.swap(), !primary);
	}

	public double getHandleLength() {
		if (handleLength < 0) {
			Vec3 a = starts.getFirst(), b = starts.getSecond();
			double dist = a.distanceTo(b);
			Vec3 ax1 = axes.getFirst().normalize(), ax2 = axes.getSecond().normalize();

			double bend = Math.max(-1.0, Math.min(1.0, -ax1.dot(ax2)));
			double angle = Math.acos(bend);
			handleLength = dist / 3.0 * (1.0 + angle / Math.PI);
		}
		return handleLength;
	}

	private Vec3 p1() { return starts.getFirst().add(axes.getFirst().normalize().scale(getHandleLength())); }

	private Vec3 p2() { return starts.getSecond().add(axes.getSecond().normalize().scale(getHandleLength())); }

	public Vec3 getPosition(double t) {
		Vec3 p0 = starts.getFirst(), p1 = p1(), p2 = p2(), p3 = starts.getSecond();
		double u = 1.0 - t;
		return p0.scale(u * u * u).add(p1.scale(3 * u * u * t)).add(p2.scale(3 * u * t * t)).add(p3.scale(t * t * t));
	}

	public Vec3 getDerivative(double t) {
		Vec3 p0 = starts.getFirst(), p1 = p1(), p2 = p2(), p3 = starts.getSecond();
		double u = 1.0 - t;
		return p1.subtract(p0).scale(3 * u * u).add(p2.subtract(p1).scale(6 * u * t)).add(p3.subtract(p2).scale(3 * t * t));
	}

	public Vec3 getTangent(double t) {
		Vec3 d = getDerivative(t);
		return d.lengthSqr() < 1e-18 ? starts.getSecond().subtract(starts.getFirst()).normalize() : d.normalize();
	}

	public Vec3 getNormal(double t) {
		Vec3 n = normals.getFirst().scale(1.0 - t).add(normals.getSecond().scale(t));
		return n.lengthSqr() < 1e-12 ? new Vec3(0, 1, 0) : n.normalize();
	}

	public double getLength(double t0, double t1) {
		double lo = Math.max(0.0, Math.min(t0, t1)), hi = Math.min(1.0, Math.max(t0, t1));
		if (hi - lo <= 0.0) return 0.0;
		int n = Math.max(8, 2 * (int) Math.ceil(LENGTH_STEPS * (hi - lo) / 2.0));
		double h = (hi - lo) / n, sum = 0.0;
		for (int i = 0; i <= n; i++) {
			double w = i == 0 || i == n ? 1 : (i % 2 == 1 ? 4 : 2);
			sum += w * getDerivative(lo + i * h).length();
		}
		return sum * h / 3.0;
	}

	public double getLength() {
		if (length < 0) length = getLength(0.0, 1.0);
		return length;
	}

	public CompoundTag write() {
		CompoundTag tag = new CompoundTag();
		tag.putLong("From", bePositions.getFirst().asLong());
		tag.putLong("To", bePositions.getSecond().asLong());
		tag.put("Starts", vecs(starts));
		tag.put("Axes", vecs(axes));
		tag.put("Normals", vecs(normals));
		tag.putBoolean("Primary", primary);
		return tag;
	}

	public static BezierConnection read(CompoundTag tag) {
		return new BezierConnection(Couple.create(BlockPos.of(tag.getLong("From")), BlockPos.of(tag.getLong("To"))),
				vecs(tag.getCompound("Starts")), vecs(tag.getCompound("Axes")), vecs(tag.getCompound("Normals")),
				tag.getBoolean("Primary"));
	}

	private static CompoundTag vecs(Couple<Vec3> c) {
		CompoundTag tag = new CompoundTag();
		for (int i = 0; i < 2; i++) {
			Vec3 v = c.get(i == 0);
			tag.putDouble("X" + i, v.x);
			tag.putDouble("Y" + i, v.y);
			tag.putDouble("Z" + i, v.z);
		}
		return tag;
	}

	private static Couple<Vec3> vecs(CompoundTag tag) {
		return Couple.create(new Vec3(tag.getDouble("X0"), tag.getDouble("Y0"), tag.getDouble("Z0")),
				new Vec3(tag.getDouble("X1"), tag.getDouble("Y1"), tag.getDouble("Z1")));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BezierConnection b && primary == b.primary && bePositions.equals(b.bePositions)
				&& starts.equals(b.starts) && axes.equals(b.axes) && normals.equals(b.normals);
	}

	@Override
	public int hashCode() {
		return Objects.hash(bePositions, starts, axes, primary);
	}

	@Override
	public String toString() {
		return "BezierConnection[" + bePositions.getFirst() + " -> " + bePositions.getSecond() + (primary ? ", primary]" : "]");
	}
}
