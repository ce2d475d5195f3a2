// Stand-in for Sable's BlockEntitySubLevelActor: block entities carried by a sub-level get a call every physics step.
package dev.ryanhcode.sable.api.block;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

public interface BlockEntitySubLevelActor {
	void sable$physicsTick(ServerSubLevel sub, RigidBodyHandle body, double timeStep);
}
