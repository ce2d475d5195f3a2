// Stand-in for Sable's SubLevelAccess: what any side may ask of a sub-level (its id and its pose).
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.Pose3d;

import java.util.UUID;

public interface SubLevelAccess {
	UUID getUniqueId();

	Pose3d logicalPose();
}
