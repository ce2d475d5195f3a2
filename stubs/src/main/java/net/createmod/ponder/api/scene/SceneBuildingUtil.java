// Stand-in for Ponder's SceneBuildingUtil: helpers for positions, vectors and selections in a scene's world.
package net.createmod.ponder.api.scene;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public class SceneBuildingUtil {
	private final SelectionUtil select = new SelectionUtil();
	private final VectorUtil vector = new VectorUtil();

	public SelectionUtil select() { return select; }
	public VectorUtil vector() { return vector; }

	public static class VectorUtil {
		public Vec3 centerOf(BlockPos pos) { return Vec3.atCenterOf(pos); }
		public Vec3 topOf(int x, int y, int z) { return topOf(new BlockPos(x, y, z)); }
		public Vec3 topOf(BlockPos pos) { return blockSurface(pos, Direction.UP); }

		public Vec3 blockSurface(BlockPos pos, Direction face) {
			return Vec3.atCenterOf(pos).add(face.getStepX() * .5, face.getStepY() * .5, face.getStepZ() * .5);
		}
	}

	public static class SelectionUtil {
		public Selection position(BlockPos pos) { return Selection.cuboid(pos, pos); }

		public Selection fromTo(int x, int y, int z, int x2, int y2, int z2) {
			return Selection.cuboid(new BlockPos(x, y, z), new BlockPos(x2, y2, z2));
		}
	}
}
