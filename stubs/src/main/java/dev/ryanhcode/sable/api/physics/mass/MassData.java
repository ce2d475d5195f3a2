// Stand-in for Sable's MassData: a sub-level's settled mass and centre of mass (plot-local).
package dev.ryanhcode.sable.api.physics.mass;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class MassData {
	private double mass;
	private final Vector3d centerOfMass;
	private boolean invalid;

	public MassData(double mass, Vector3dc centerOfMass) {
		this.mass = mass;
		this.centerOfMass = new Vector3d(centerOfMass);
	}

	public boolean isInvalid() { return invalid || !(mass > 0.0); }

	public double getMass() { return mass; }

	public Vector3dc getCenterOfMass() { return centerOfMass; }

}
