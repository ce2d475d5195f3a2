// Stand-in for Sable's PhysicsPipeline: reads a body's state for a sub-level.
package dev.ryanhcode.sable.api.physics;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.joml.Vector3d;

public final class PhysicsPipeline {
	public Vector3d getLinearVelocity(ServerSubLevel sub, Vector3d dest) { return sub.getLinearVelocity(dest); }
}
