// Stand-in for Minecraft's ClientLevel: the client's copy of the world. Its tick runs client block entity
// tickers and the particles; particles go through the client's particle engine, sounds to its sound manager.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ClientLevel extends Level {
	private final List<Player> players = new ArrayList<>();

	public ClientLevel(ResourceKey<Level> dimension) {
		super(true, dimension);
	}

	@Override public List<Player> players() { return players; }
	public void addPlayer(Player player) { if (!players.contains(player)) players.add(player); }

	@Override
	public void tick() {
		super.tick();
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == this) mc.particleEngine.tick();
	}

	@Override
	public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
		Minecraft mc = Minecraft.getInstance();
		// Every particle goes straight to the engine here; Minecraft routes it through the level
		// renderer, which can drop it by the particles setting or beyond 32 blocks from the
		// camera.
		if (mc.level == this) mc.particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
	}

	@Override
	public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
						  float volume, float pitch) {
		if (player == Minecraft.getInstance().player) playLocalSound(x, y, z, sound, source, volume, pitch, false);
	}

	@Override
	public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
							   float pitch, boolean distanceDelay) {
		super.playLocalSound(x, y, z, sound, source, volume, pitch, distanceDelay);
		Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound, source, volume, pitch, random, x, y, z));
	}
}
