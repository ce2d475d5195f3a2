// Stand-in for Catnip's AnimationTickHolder: the partial tick of the frame being drawn. Headless, so the host sets it
// (default 1: a frame shows the state after the last tick).
package net.createmod.catnip.animation;

import net.minecraft.world.level.LevelAccessor;

public final class AnimationTickHolder {
	private static float partialTicks = 1f;

	private AnimationTickHolder() {}

	public static float getPartialTicks() { return partialTicks; }
	public static float getPartialTicks(LevelAccessor level) { return partialTicks; }
}
