// Stand-in for Jade's client side: finds the @WailaPlugin classes in the mod roots, registers them, and builds the
// tooltip lines for a block the way Jade does when the player looks at it.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.ModScan;

import org.jetbrains.annotations.Nullable;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.config.IPluginConfig;

public final class JadeHost implements IWailaClientRegistration {
	private record Registered(IBlockComponentProvider provider, Class<? extends Block> blockClass) {}

	private static JadeHost instance;

	private final List<Registered> blockProviders = new ArrayList<>();
	private final Set<ResourceLocation> uids = new LinkedHashSet<>();
	private final List<String> plugins = new ArrayList<>();

	private JadeHost() {}

	public static synchronized JadeHost get() {
		if (instance == null) {
			JadeHost host = new JadeHost();
			for (ModScan.Annotated a : ModScan.findAnnotated("snownee.jade.api.WailaPlugin")) {
				Object needs = a.values().get("value");
				if (needs instanceof String id && !id.isEmpty() && !ModLoader.isLoaded(id)) continue;
				try {
					Class<?> c = Class.forName(a.className(), true, ModScan.loader());
					IWailaPlugin plugin = (IWailaPlugin) c.getDeclaredConstructor().newInstance();
					plugin.registerClient(host);
					host.plugins.add(a.className());
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Cannot load Jade plugin " + a.className(), e);
				}
			}
			instance = host;
		}
		return instance;
	}

	@Override
	public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
		if (!uids.add(provider.getUid()) && blockProviders.stream().noneMatch(r -> r.provider == provider)) {
			throw new IllegalArgumentException("Duplicate Jade provider uid " + provider.getUid());
		}
		blockProviders.add(new Registered(provider, blockClass));
	}

	public List<String> plugins() { return List.copyOf(plugins); }

	public List<Component> tooltip(Level level, Player player, BlockPos pos, Direction side) {
		BlockState state = level.getBlockState(pos);
		BlockEntity be = level.getBlockEntity(pos);
		Accessor accessor = new Accessor(level, player, pos.immutable(), side, state, be);
		Lines tooltip = new Lines();
		// Every provider is treated as enabled, unlike Jade, which reads per-provider config
		// switches.
		IPluginConfig config = key -> true;
		// Providers run in registration order, whereas Jade orders them by priority.
		for (Registered r : blockProviders) {
			if (!r.blockClass.isInstance(state.getBlock())) continue;
			r.provider.appendTooltip(tooltip, accessor, config);
		}
		return tooltip.getLines();
	}

	private record Accessor(Level getLevel, Player getPlayer, BlockPos getPosition, Direction getSide,
							BlockState getBlockState, @Nullable BlockEntity getBlockEntity) implements BlockAccessor {
		/**
		 * Always reports a server connection, whatever the real state.
		 */
		@Override
		public boolean isServerConnected() { return true; }
	}

	private static final class Lines implements ITooltip {
		private final List<Component> lines = new ArrayList<>();

		@Override
		public void add(Component line) { lines.add(line); }

		@Override
		public void add(int index, Component line) { lines.add(index, line); }

		@Override
		public int size() { return lines.size(); }

		@Override
		public boolean isEmpty() { return lines.isEmpty(); }

		@Override
		public void clear() { lines.clear(); }

		@Override
		public List<Component> getLines() { return List.copyOf(lines); }
	}
}
