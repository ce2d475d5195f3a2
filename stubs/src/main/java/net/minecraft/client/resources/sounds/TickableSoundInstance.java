// Stand-in for Minecraft's TickableSoundInstance: a sound the sound manager ticks until it stops itself.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
	boolean isStopped();

	void tick();
}
