// Stand-in for Simulated Coasters' CoasterAnchorClientSpace: maps anchor/plot-local positions and directions to render
// (world) space - through the pose of the sub-level holding the anchor, unchanged for anchors in the world.
package dev.silvergold.simulatedcoasters.client.track;

import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class CoasterAnchorClientSpace {
	private CoasterAnchorClientSpace() {}

	public static Vec3 anchorCenterRenderWorld(Level level, BlockPos anchor, float partialTick) {
		return toRenderWorld(level, anchor, Vec3.atCenterOf(anchor), partialTick);
	}

	public static Vec3 toRenderWorld(Level level, BlockPos host, Vec3 plotLocal, float partialTick) {
		return CoasterPathTrackFrame.toWorld(level, host, plotLocal);
	}

	public static Vec3 toRenderDirection(Level level, BlockPos host, Vec3 direction, float partialTick) {
		return CoasterPathTrackFrame.toWorldDirection(level, host, direction);
	}
}
