// Stand-in for Sable's ParticleSubLevelKickable: how a particle treats moving sub-levels (flags only; no collision here).
package dev.ryanhcode.sable.api.particle;

public interface ParticleSubLevelKickable {
	default boolean sable$shouldCareAboutIntersectingSubLevels() { return true; }

	default boolean sable$shouldCollideWithTrackingSubLevel() { return true; }

	default boolean sable$shouldKickFromTracking() { return false; }
}
