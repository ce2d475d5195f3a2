// Stand-in for Sable's ForceGroup: a named kind of force (propulsion, drag, ...) queued on a sub-level.
package dev.ryanhcode.sable.api.physics.force;

public record ForceGroup(String name) {
}
