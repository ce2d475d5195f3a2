// Stand-in for Create's ScrollValueHandler: a player scrolling while looking at a block's value box steps that
// box's value (on the given level; the real one sends the change to the server).
package com.simibubi.create.foundation.blockEntity.behaviour.scrollValue;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class ScrollValueHandler {
	private ScrollValueHandler() {}

	public static boolean onScroll(Level level, BlockPos pos, Vec3 hit, double delta) {
		if (!(level.getBlockEntity(pos) instanceof SmartBlockEntity sbe) || delta == 0) return false;
		Vec3 local = hit.subtract(pos.getX(), pos.getY(), pos.getZ());
		boolean[] found = {false};
		sbe.forEachBehaviour(b -> {
			if (found[0] || !(b instanceof ScrollValueBehaviour box) || !box.testHit(local)) return;
			box.setValue(box.getValue() + (int) Math.signum(delta));
			found[0] = true;
		});
		return found[0];
	}
}
