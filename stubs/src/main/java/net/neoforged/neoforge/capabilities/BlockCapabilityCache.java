// Stand-in for NeoForge's BlockCapabilityCache: holds one capability lookup at a position until the level invalidates
// capabilities there (then looks again and tells its listener) — how a neighbour (e.g. an FE cable) watches a block.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

public final class BlockCapabilityCache<T, C> {
	private final BlockCapability<T, C> capability;
	private final ServerLevel level;
	private final BlockPos pos;
	private final C context;
	private final Runnable invalidationListener;
	private boolean cacheValid;
	private @Nullable T cached;

	private BlockCapabilityCache(BlockCapability<T, C> capability, ServerLevel level, BlockPos pos, C context, Runnable listener) {
		this.capability = capability;
		this.level = level;
		this.pos = pos.immutable();
		this.context = context;
		this.invalidationListener = listener;
	}

	public static <T, C> BlockCapabilityCache<T, C> create(BlockCapability<T, C> capability, ServerLevel level, BlockPos pos, C context,
														   Runnable invalidationListener) {
		BlockCapabilityCache<T, C> cache = new BlockCapabilityCache<>(capability, level, pos, context, invalidationListener);
		CapabilityRegistry.listen(level, cache.pos, () -> {
			cache.cacheValid = false;
			cache.cached = null;
			cache.invalidationListener.run();
		});
		return cache;
	}

	public @Nullable T getCapability() {
		if (!cacheValid) {
			cached = CapabilityRegistry.lookup(capability, level, pos, null, null, context);
			cacheValid = true;
		}
		return cached;
	}
}
