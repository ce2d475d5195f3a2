// Stand-in for Minecraft's MinecraftServer: the server side of the game, owning the levels and counting ticks.
package net.minecraft.server;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public abstract class MinecraftServer {
	protected int tickCount;

	public abstract ServerLevel overworld();

	public abstract List<ServerPlayer> getPlayers();

	public HolderLookup.Provider registryAccess() { return overworld().registryAccess(); }
}
