// Stand-in for Simulated Coasters' SplineOrientedBoxOutlineRenderer: a box outline aligned with the track frame at a
// point, drawn as its 12 edges into the outliner under keys "<key>/0".."<key>/11".
package dev.silvergold.simulatedcoasters.client.track;

import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame;

import net.createmod.catnip.outliner.Outliner;
import net.minecraft.world.phys.Vec3;

public final class SplineOrientedBoxOutlineRenderer {
	public static final double HALF_WIDTH = 0.5;
	public static final double HALF_HEIGHT = 0.125;
	public static final double HALF_LENGTH = 0.5;
	private static final int[][] EDGES = {{0, 1}, {2, 3}, {4, 5}, {6, 7}, {0, 2}, {1, 3}, {4, 6}, {5, 7}, {0, 4}, {1, 5}, {2, 6}, {3, 7}};

	private SplineOrientedBoxOutlineRenderer() {}

	public static void show(Outliner outliner, String key, Vec3 centre, CoasterPathTrackFrame.TrackBasis basis, int colour) {
		Vec3[] corners = new Vec3[8];
		for (int i = 0; i < 8; i++) {
			corners[i] = centre.add(basis.right().scale((i & 1) == 0 ? -HALF_WIDTH : HALF_WIDTH))
					.add(basis.up().scale((i & 2) == 0 ? -HALF_HEIGHT : HALF_HEIGHT))
					.add(basis.forward().scale((i & 4) == 0 ? -HALF_LENGTH : HALF_LENGTH));
		}
		for (int i = 0; i < EDGES.length; i++) {
			outliner.showLine(key + "/" + i, corners[EDGES[i][0]], corners[EDGES[i][1]]).colored(colour).lineWidth(1 / 16f);
		}
	}

	public static void clear(Outliner outliner, String key) {
		for (int i = 0; i < EDGES.length; i++) outliner.remove(key + "/" + i);
	}
}
