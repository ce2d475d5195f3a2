// Stand-in for Minecraft's SoundManager: plays sound instances (after their delay), ticks tickable ones until
// they stop, ends one-shot sounds after a tick, and keeps a history of every sound started. A sound event its
// namespace's sounds.json does not have as a top-level key is reported missing and not played.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
	private final List<SoundInstance> playing = new ArrayList<>();
	private final Map<SoundInstance, Integer> delayed = new LinkedHashMap<>();
	private final Map<SoundInstance, Integer> age = new LinkedHashMap<>();
	private final List<SoundInstance> started = new ArrayList<>();

	public void play(SoundInstance sound) {
		if (!sound.canPlaySound()) return;
		JsonObject defined = Minecraft.json(sound.getLocation().getNamespace(), "sounds.json");
		if (defined != null && !defined.has(sound.getLocation().getPath())) {
			Minecraft.reportMissing("sound event " + sound.getLocation());
			return;
		}
		if (sound.getVolume() <= 0.0f && !sound.canStartSilent()) return;
		if (sound.getDelay() > 0) delayed.put(sound, sound.getDelay());
		else start(sound);
	}

	private void start(SoundInstance sound) {
		if (playing.contains(sound)) return;
		playing.add(sound);
		age.put(sound, 0);
		started.add(sound);
	}

	public boolean isActive(SoundInstance sound) { return playing.contains(sound) || delayed.containsKey(sound); }

	public void stop(SoundInstance sound) {
		playing.remove(sound);
		delayed.remove(sound);
		age.remove(sound);
	}

	public void stop() {
		playing.clear();
		delayed.clear();
		age.clear();
	}

	public void tick(boolean paused) {
		if (!paused) tick();
	}

	public void tick() {
		for (SoundInstance sound : new ArrayList<>(playing)) {
			if (sound instanceof TickableSoundInstance tickable) {
				if (!tickable.isStopped()) tickable.tick();
				if (tickable.isStopped()) stop(sound);
			} else if (!sound.isLooping()) {
				int a = age.merge(sound, 1, Integer::sum);
				if (a >= 1) stop(sound);
			}
		}
		for (SoundInstance sound : new ArrayList<>(delayed.keySet())) {
			int left = delayed.get(sound) - 1;
			if (left <= 0) {
				delayed.remove(sound);
				start(sound);
			} else {
				delayed.put(sound, left);
			}
		}
	}

	public List<SoundInstance> playing() { return Collections.unmodifiableList(playing); }

	/**
	 * Has no Minecraft counterpart; it lists every start, including sounds later stopped, and
	 * stop() does not clear it.
	 */
	public List<SoundInstance> started() { return Collections.unmodifiableList(started); }
}
