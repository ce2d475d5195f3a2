// Stand-in for Simulated Coasters' ChainLiftPlacementSounds: the sound of committing a chain/span, and where a span ends.
package dev.silvergold.simulatedcoasters.track.chainlift;

import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class ChainLiftPlacementSounds {
	private ChainLiftPlacementSounds() {}

	public static void playChainCommit(Level level, Vec3 at) {
		if (level == null || at == null) return;
		level.playSound(level.isClientSide() ? Minecraft.getInstance().player : null, at.x, at.y, at.z, SoundEvents.CHAIN_PLACE, SoundSource.BLOCKS, 0.8f, 1.0f);
	}

	public static Vec3 spanEndWorldPos(Level level, CoasterPathGraphSpans.SpanPath path) {
		if (path == null || path.segments().isEmpty()) return null;
		CoasterPathGraphSpans.PathSegment last = path.segments().getLast();
		return CoasterPathTrackFrame.edgePositionWorld(level, last.edge(), last.tEnd());
	}
}
