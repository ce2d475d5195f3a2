// Stand-in for Catnip's CachedBuffers: hands out a SuperByteBuffer per (partial model, block state), cached.
package net.createmod.catnip.render;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.state.BlockState;

public final class CachedBuffers {
	private static final Map<Object, SuperByteBuffer> CACHE = new ConcurrentHashMap<>();

	private CachedBuffers() {}

	public static SuperByteBuffer partial(PartialModel model, BlockState referenceState) {
		SuperByteBuffer buffer = CACHE.computeIfAbsent(java.util.List.of(model, referenceState),
			k -> new SuperByteBuffer(model.modelLocation()));
		return buffer.reset();
	}
}
