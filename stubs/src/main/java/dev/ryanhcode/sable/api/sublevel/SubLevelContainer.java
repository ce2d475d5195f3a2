// Stand-in for Sable's SubLevelContainer: the sub-levels of one level. Server levels get a ServerSubLevelContainer
// (dropped with its sub-levels on LevelEvent.Unload).
package dev.ryanhcode.sable.api.sublevel;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.jetbrains.annotations.Nullable;

public abstract class SubLevelContainer {
	private static final Map<Level, ServerSubLevelContainer> CONTAINERS = Collections.synchronizedMap(new WeakHashMap<>());

	static {
		NeoForge.EVENT_BUS.addListener(LevelEvent.Unload.class, event -> CONTAINERS.remove(event.getLevel()));
	}

	@Nullable
	public static SubLevelContainer getContainer(Level level) {
		return level instanceof ServerLevel server ? CONTAINERS.computeIfAbsent(server, l -> new ServerSubLevelContainer(server)) : null;
	}

	public static java.util.List<ServerSubLevelContainer> serverContainers() {
		synchronized (CONTAINERS) {
			return java.util.List.copyOf(CONTAINERS.values());
		}
	}
}
