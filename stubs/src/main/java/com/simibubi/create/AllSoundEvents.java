// Stand-in for Create's AllSoundEvents: the Create sounds the mod plays, each a SoundEvent registered under create:<name>
// on first use, played at a block's centre through the level.
package com.simibubi.create;

import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class AllSoundEvents {
	public static final SoundEntry CONTROLLER_CLICK = new SoundEntry("controller_click", SoundSource.BLOCKS);
	public static final SoundEntry DENY = new SoundEntry("deny", SoundSource.BLOCKS);

	private AllSoundEvents() {}

	public static final class SoundEntry {
		private final ResourceLocation id;
		private final SoundSource category;
		private SoundEvent event;

		SoundEntry(String name, SoundSource category) {
			this.id = ResourceLocation.fromNamespaceAndPath("create", name);
			this.category = category;
		}

		public synchronized SoundEvent getMainEvent() {
			if (event == null) {
				// The event is made and added to the sound registry on the first call, while
				// Create registers its sound events while the mod loads.
				event = SoundEvent.createVariableRangeEvent(id);
				BuiltInRegistries.SOUND_EVENT.register(id, event);
			}
			return event;
		}

		public void play(Level level, Player player, Vec3i pos, float volume, float pitch) {
			play(level, player, pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5, volume, pitch);
		}

		public void play(Level level, Player player, double x, double y, double z, float volume, float pitch) {
			level.playSound(player, x, y, z, getMainEvent(), category, volume, pitch);
		}
	}
}
