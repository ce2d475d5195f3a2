// Stand-in for Simulated Coasters' ChainLiftPlacementClientSounds: the client click sound when a span's start anchor is picked.
package dev.silvergold.simulatedcoasters.client.track;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public final class ChainLiftPlacementClientSounds {
	private ChainLiftPlacementClientSounds() {}

	public static void playStartAnchorSelect(Minecraft mc, Vec3 at) {
		if (mc.level == null || at == null) return;
		mc.level.playSound(mc.player, at.x, at.y, at.z, SoundEvents.CHAIN_HIT, SoundSource.PLAYERS, 0.6f, 1.4f);
	}
}
