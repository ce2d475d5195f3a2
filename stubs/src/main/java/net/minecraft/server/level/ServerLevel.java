// Stand-in for Minecraft's ServerLevel: the authoritative level. Every block change is mirrored to the client
// level; sendBlockUpdated copies the block entity's update tag into the client's copy; particles and sounds are
// recorded and sent to the players in range, as the network would.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
	public record SentParticles(ParticleOptions particle, double x, double y, double z, int count,
								double dx, double dy, double dz, double speed) {}

	private final List<ServerPlayer> players = new ArrayList<>();
	private final List<SentParticles> sentParticles = new ArrayList<>();
	private @Nullable ClientLevel mirror;

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
		super(false, dimension);
	}

	@Override public List<ServerPlayer> players() { return players; }
	public void addPlayer(ServerPlayer player) { if (!players.contains(player)) players.add(player); }

	public void setMirror(@Nullable ClientLevel mirror) { this.mirror = mirror; }

	@Override
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		boolean changed = super.setBlock(pos, state, flags);
		// The change is mirrored even without flag 2 here, while Minecraft sends block changes to
		// clients only when flag 2 is set.
		if (changed && (flags & 2) == 0) syncToClient(pos);
		return changed;
	}

	@Override
	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
		syncToClient(pos);
	}

	public void syncToClient(BlockPos pos) {
		if (mirror == null) return;
		BlockState state = getBlockState(pos);
		if (mirror.getBlockState(pos) != state) mirror.setBlock(pos, state, 3);
		BlockEntity serverBe = getBlockEntity(pos);
		BlockEntity clientBe = mirror.getBlockEntity(pos);
		if (serverBe != null && clientBe != null)
			clientBe.handleUpdateTag(serverBe.getUpdateTag(registryAccess()), mirror.registryAccess());
	}

	public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
							 double dx, double dy, double dz, double speed) {
		sentParticles.add(new SentParticles(particle, x, y, z, count, dx, dy, dz, speed));
		int reached = 0;
		for (ServerPlayer player : players) {
			// Measured from the player's exact position, where Minecraft uses the centre of the
			// player's block.
			if (player.position().distanceToSqr(x, y, z) >= 32.0 * 32.0) continue;
			reached++;
			ClientLevel client = player.clientLevel();
			if (client == null) continue;
			if (count == 0) {
				client.addParticle(particle, x, y, z, dx * speed, dy * speed, dz * speed);
				continue;
			}
			RandomSource random = client.random;
			for (int i = 0; i < count; i++) {
				client.addParticle(particle,
						x + random.nextGaussian() * dx, y + random.nextGaussian() * dy, z + random.nextGaussian() * dz,
						random.nextGaussian() * speed, random.nextGaussian() * speed, random.nextGaussian() * speed);
			}
		}
		return reached;
	}

	public List<SentParticles> sentParticles() { return sentParticles; }

	@Override
	public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
						  float volume, float pitch) {
		super.playSound(except, x, y, z, sound, source, volume, pitch);
		double range = volume > 1.0f ? 16.0 * volume : 16.0;
		for (ServerPlayer player : players) {
			// A player exactly at the range still hears the sound here, while Minecraft sends it
			// only to players strictly inside the range.
			if (player == except || player.position().distanceToSqr(x, y, z) > range * range) continue;
			ClientLevel client = player.clientLevel();
			if (client != null) client.playLocalSound(x, y, z, sound, source, volume, pitch, false);
		}
	}
}
