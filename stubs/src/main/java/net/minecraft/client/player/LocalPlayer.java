// Stand-in for Minecraft's LocalPlayer: the client's own player, in the client level.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
	public LocalPlayer(ClientLevel level, UUID uuid, String name) {
		super(level, uuid, name);
	}

	public ClientLevel clientLevel() { return (ClientLevel) level(); }
}
