// Stand-in for NeoForge's block capability lookup and invalidation: the providers registered per block entity type, the lookup Level.getCapability delegates to, and the listeners (BlockCapabilityCache) that
// Level.invalidateCapabilities notifies.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class CapabilityRegistry {
	private record BeProvider(BlockEntityType<?> type, ICapabilityProvider<BlockEntity, Object, Object> provider) {}

	private static final Map<BlockCapability<?, ?>, List<BeProvider>> BLOCK_ENTITIES = new IdentityHashMap<>();
	private static final Map<Level, Map<BlockPos, List<Runnable>>> LISTENERS = new WeakHashMap<>();

	private CapabilityRegistry() {}

	@SuppressWarnings("unchecked")
	static synchronized <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> cap, BlockEntityType<BE> type,
																			   ICapabilityProvider<? super BE, C, T> provider) {
		BLOCK_ENTITIES.computeIfAbsent(cap, k -> new ArrayList<>())
				.add(new BeProvider(type, (ICapabilityProvider<BlockEntity, Object, Object>) (ICapabilityProvider<?, ?, ?>) provider));
	}

	public static <T, C> @Nullable T lookup(BlockCapability<T, C> cap, Level level, BlockPos pos, @Nullable BlockState state,
											@Nullable BlockEntity be, C context) {
		List<BeProvider> beProviders;
		synchronized (CapabilityRegistry.class) {
			beProviders = List.copyOf(BLOCK_ENTITIES.getOrDefault(cap, List.of()));
		}
		if (be == null && !beProviders.isEmpty()) be = level.getBlockEntity(pos);
		if (be != null && !be.isRemoved()) {
			for (BeProvider p : beProviders) {
				if (be.getType() != p.type()) continue;
				Object t = p.provider().getCapability(be, context);
				if (t != null) return cap.typeClass().cast(t);
			}
		}
		return null;
	}

	public static void invalidate(Level level, BlockPos pos) {
		List<Runnable> listeners;
		synchronized (CapabilityRegistry.class) {
			Map<BlockPos, List<Runnable>> byPos = LISTENERS.get(level);
			if (byPos == null) return;
			List<Runnable> l = byPos.get(pos);
			listeners = l == null ? List.of() : List.copyOf(l);
		}
		listeners.forEach(Runnable::run);
	}

	/**
	 * Listeners are held strongly and are never removed after they run; NeoForge holds cache
	 * listeners weakly and drops them once their cache is collected.
	 */
	static synchronized void listen(Level level, BlockPos pos, Runnable listener) {
		LISTENERS.computeIfAbsent(level, k -> new HashMap<>()).computeIfAbsent(pos.immutable(), k -> new ArrayList<>()).add(listener);
	}
}
