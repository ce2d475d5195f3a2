// Stand-in for Sable's Pose3d: a rigid pose mapping plot-local coordinates to world ones:
// world = orientation * (local - rotationPoint) + position. Normals only rotate.
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class Pose3d {
	private final Vector3d position;
	private final Quaterniond orientation;
	private final Vector3d rotationPoint;

	public Pose3d(Vector3dc position, Quaterniond orientation, Vector3dc rotationPoint) {
		this.position = new Vector3d(position);
		this.orientation = new Quaterniond(orientation);
		this.rotationPoint = new Vector3d(rotationPoint);
	}

	public Vector3d position() { return position; }

	public Quaterniond orientation() { return orientation; }

	public Vector3d rotationPoint() { return rotationPoint; }

	public Vector3d transformPosition(Vector3dc local, Vector3d dest) {
		Vector3d v = new Vector3d(local).sub(rotationPoint);
		orientation.transform(v);
		return dest.set(v).add(position);
	}

	public Vector3d transformNormal(Vector3dc local, Vector3d dest) {
		return orientation.transform(new Vector3d(local), dest);
	}

	public Vector3d transformNormalInverse(Vector3d v) { return orientation.transformInverse(v); }

	@Override
	public String toString() {
		return "Pose3d[" + position + ", " + orientation + " about " + rotationPoint + "]";
	}
}
