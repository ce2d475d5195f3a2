// Stand-in for Sable's ForgeSablePrePhysicsTickEvent: posted on NeoForge.EVENT_BUS before every physics step.
package dev.ryanhcode.sable.neoforge.event;

import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import net.neoforged.bus.api.Event;

public class ForgeSablePrePhysicsTickEvent extends Event {
	private final SubLevelPhysicsSystem physicsSystem;
	private final double timeStep;

	public ForgeSablePrePhysicsTickEvent(SubLevelPhysicsSystem physicsSystem, double timeStep) {
		this.physicsSystem = physicsSystem;
		this.timeStep = timeStep;
	}

	public SubLevelPhysicsSystem getPhysicsSystem() { return physicsSystem; }

}
