// Stand-in for Minecraft's ServerPlayer: the server's copy of the player; what it is told is also shown on its
// client (the LocalPlayer it is linked to).
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
	public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
	private @Nullable LocalPlayer client;

	public ServerPlayer(ServerLevel level, UUID uuid, String name) {
		super(level, uuid, name);
	}

	public ServerLevel serverLevel() { return (ServerLevel) level(); }

	public void setClient(@Nullable LocalPlayer client) { this.client = client; }
	public @Nullable LocalPlayer client() { return client; }
	public @Nullable ClientLevel clientLevel() { return client == null ? null : client.clientLevel(); }

	@Override
	public void displayClientMessage(Component message, boolean overlay) {
		super.displayClientMessage(message, overlay);
		if (client != null) client.displayClientMessage(message, overlay);
	}
}
