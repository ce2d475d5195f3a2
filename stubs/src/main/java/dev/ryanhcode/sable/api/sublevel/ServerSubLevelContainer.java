// Stand-in for Sable's ServerSubLevelContainer: holds the server sub-levels of a ServerLevel.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;

public final class ServerSubLevelContainer extends SubLevelContainer {
	private final ServerLevel level;
	private final List<ServerSubLevel> subLevels = new ArrayList<>();

	ServerSubLevelContainer(ServerLevel level) {
		this.level = level;
	}

	public ServerLevel getLevel() { return level; }

	public synchronized List<ServerSubLevel> getAllSubLevels() {
		return List.copyOf(subLevels);
	}

	public synchronized void add(ServerSubLevel sub) { subLevels.add(sub); }

	public synchronized void remove(ServerSubLevel sub) { subLevels.remove(sub); }
}
