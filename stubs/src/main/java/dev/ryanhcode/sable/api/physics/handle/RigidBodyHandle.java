// Stand-in for Sable's RigidBodyHandle: the physics body of one sub-level (its world-frame velocities).
package dev.ryanhcode.sable.api.physics.handle;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.joml.Vector3d;

public final class RigidBodyHandle {
	private final ServerSubLevel sub;

	public RigidBodyHandle(ServerSubLevel sub) {
		this.sub = sub;
	}

	public Vector3d getLinearVelocity(Vector3d dest) { return sub.getLinearVelocity(dest); }

	public Vector3d getAngularVelocity(Vector3d dest) { return sub.getAngularVelocity(dest); }
}
