// Stand-in for Minecraft's VoxelShape: here a union of boxes (block-local coordinates).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
	private final List<AABB> boxes;

	VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

	public boolean isEmpty() { return boxes.isEmpty(); }
	/**
	 * This returns the boxes as given, overlaps included; Minecraft's rebuilds them from the
	 * shape's voxel grid.
	 */
	public List<AABB> toAabbs() { return boxes; }

	public AABB bounds() {
		if (isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
		AABB b = boxes.get(0);
		for (AABB o : boxes) b = b.minmax(o);
		return b;
	}

	public double min(Direction.Axis axis) { return isEmpty() ? Double.POSITIVE_INFINITY : bounds().min(axis); }
	public double max(Direction.Axis axis) { return isEmpty() ? Double.NEGATIVE_INFINITY : bounds().max(axis); }

	public VoxelShape move(double dx, double dy, double dz) {
		List<AABB> out = new ArrayList<>();
		for (AABB b : boxes) out.add(b.move(dx, dy, dz));
		return new VoxelShape(out);
	}

	@Override public String toString() { return "VoxelShape" + boxes; }
}
