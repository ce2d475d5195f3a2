// Stand-in for Catnip's Outliner: keyed outlines (boxes and lines) with colour and line width. Headless, so it keeps
// what would be drawn: each show/chase call refreshes the key's outline; tickOutlines() lets chasing boxes move and
// drops outlines that were not refreshed for `ticksTillRemoval` ticks. getInstance() is the client's outliner, ticked
// on every ClientTickEvent.Post (as Catnip's client tick handler does); Ponder scenes have their own.
package net.createmod.catnip.outliner;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Outliner {
	private static final Outliner INSTANCE = new Outliner();

	static {
		NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> INSTANCE.tickOutlines());
	}

	public static final int KEEP_TICKS = 1;

	private final Map<Object, Outline> outlines = new LinkedHashMap<>();

	public static Outliner getInstance() {
		return INSTANCE;
	}

	/**
	 * Always replaces the slot's outline with fresh default params; Catnip reuses an existing box
	 * outline there, keeping its colour and width.
	 */
	public OutlineParams showAABB(Object slot, AABB bb) {
		return put(slot, new Outline(Kind.BOX, bb, bb, null, null)).params;
	}

	public OutlineParams chaseAABB(Object slot, AABB bb) {
		Outline old = outlines.get(slot);
		AABB from = old != null && old.kind == Kind.BOX ? old.box : bb;
		Outline o = new Outline(Kind.BOX, from, bb, null, null);
		if (old != null) o.params.copyFrom(old.params);
		return put(slot, o).params;
	}

	public OutlineParams showLine(Object slot, Vec3 start, Vec3 end) {
		return put(slot, new Outline(Kind.LINE, null, null, start, end)).params;
	}

	public void keep(Object slot) {
		Outline o = outlines.get(slot);
		if (o != null) o.ticksTillRemoval = Math.max(o.ticksTillRemoval, KEEP_TICKS);
	}

	public void remove(Object slot) {
		outlines.remove(slot);
	}

	public boolean isShown(Object slot) {
		return outlines.containsKey(slot);
	}

	public Outline get(Object slot) {
		return outlines.get(slot);
	}

	public void tickOutlines() {
		// An expired outline is dropped at once; Catnip keeps it a few more ticks while it fades
		// out.
		outlines.values().removeIf(o -> o.ticksTillRemoval-- <= 0);
		for (Outline o : outlines.values())
			if (o.kind == Kind.BOX && o.box != o.target) {
				AABB b = o.box, t = o.target;
				o.box = new AABB(lerp(b.minX, t.minX), lerp(b.minY, t.minY), lerp(b.minZ, t.minZ),
					lerp(b.maxX, t.maxX), lerp(b.maxY, t.maxY), lerp(b.maxZ, t.maxZ));
				// Catnip's chasing box has no such snap and keeps halving the gap.
				if (Math.abs(o.box.minX - t.minX) + Math.abs(o.box.maxX - t.maxX) + Math.abs(o.box.minY - t.minY)
					+ Math.abs(o.box.maxY - t.maxY) + Math.abs(o.box.minZ - t.minZ) + Math.abs(o.box.maxZ - t.maxZ) < 1e-4)
					o.box = t;
			}
	}

	private static double lerp(double a, double b) {
		return a + (b - a) * .5;
	}

	private Outline put(Object slot, Outline o) {
		outlines.put(slot, o);
		return o;
	}

	public enum Kind { BOX, LINE }

	public static final class Outline {
		public final Kind kind;
		AABB box;
		final AABB target;
		final Vec3 start;
		final Vec3 end;
		int ticksTillRemoval = KEEP_TICKS;
		public final OutlineParams params = new OutlineParams();

		Outline(Kind kind, AABB box, AABB target, Vec3 start, Vec3 end) {
			this.kind = kind;
			this.box = box;
			this.target = target;
			this.start = start;
			this.end = end;
		}

		public AABB box() { return box; }
		public AABB target() { return target; }
		public Vec3 start() { return start; }
		public Vec3 end() { return end; }
	}

	public static final class OutlineParams {
		private int colour = 0xFFFFFF;
		private float lineWidth = 1 / 32f;

		public OutlineParams colored(int colour) {
			this.colour = colour & 0xFFFFFF;
			return this;
		}

		public OutlineParams lineWidth(float width) {
			this.lineWidth = width;
			return this;
		}

		public int getColour() { return colour; }

		void copyFrom(OutlineParams other) {
			colour = other.colour;
			lineWidth = other.lineWidth;
		}
	}
}
