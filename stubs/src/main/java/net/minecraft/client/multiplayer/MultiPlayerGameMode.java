// Stand-in for Minecraft's MultiPlayerGameMode: a use-on-block click runs on the client, then is sent to the
// integrated server (which runs it for the server player and syncs the inventory back).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
	private final Minecraft minecraft;

	public MultiPlayerGameMode(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
		InteractionResult result = ServerPlayerGameMode.performUseItemOn(player, player.clientLevel(),
				player.getItemInHand(hand), hand, hit);
		IntegratedServer server = IntegratedServer.current();
		if (server != null) server.handleUseItemOn(hand, hit);
		return result;
	}
}
