// Stand-in for Ponder's Selection: a set of scene-world positions (cuboids, unions, differences).
package net.createmod.ponder.api.scene;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public final class Selection implements Iterable<BlockPos>, Predicate<BlockPos> {
	private final Set<BlockPos> positions;

	private Selection(Set<BlockPos> positions) {
		this.positions = positions;
	}

	public static Selection of(Collection<BlockPos> positions) {
		Set<BlockPos> set = new LinkedHashSet<>();
		for (BlockPos p : positions) set.add(p.immutable());
		return new Selection(set);
	}

	public static Selection cuboid(BlockPos a, BlockPos b) {
		Set<BlockPos> set = new LinkedHashSet<>();
		for (int y = Math.min(a.getY(), b.getY()); y <= Math.max(a.getY(), b.getY()); y++)
			for (int x = Math.min(a.getX(), b.getX()); x <= Math.max(a.getX(), b.getX()); x++)
				for (int z = Math.min(a.getZ(), b.getZ()); z <= Math.max(a.getZ(), b.getZ()); z++)
					set.add(new BlockPos(x, y, z));
		return new Selection(set);
	}

	public Selection add(Selection other) {
		Set<BlockPos> set = new LinkedHashSet<>(positions);
		set.addAll(other.positions);
		return new Selection(set);
	}

	public Selection substract(Selection other) {
		Set<BlockPos> set = new LinkedHashSet<>(positions);
		set.removeAll(other.positions);
		return new Selection(set);
	}

	public Selection copy() {
		return new Selection(new LinkedHashSet<>(positions));
	}

	@Override public boolean test(BlockPos pos) { return positions.contains(pos); }
	@Override public Iterator<BlockPos> iterator() { return Collections.unmodifiableSet(positions).iterator(); }
	public int size() { return positions.size(); }
	public boolean isEmpty() { return positions.isEmpty(); }

	public AABB bounds() {
		AABB box = null;
		for (BlockPos p : positions) box = box == null ? new AABB(p) : box.minmax(new AABB(p));
		return box;
	}

	@Override public boolean equals(Object o) { return o instanceof Selection s && s.positions.equals(positions); }
	@Override public int hashCode() { return positions.hashCode(); }
	@Override public String toString() { return "Selection" + positions; }
}
