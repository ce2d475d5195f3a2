// Stand-in for Minecraft's SoundEvent: a sound id with a variable (16 * volume) or fixed hearing range.
package net.minecraft.sounds;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvent {
	private final ResourceLocation location;
	/**
	 * Always empty here, since no factory sets a fixed range the way Minecraft's
	 * createFixedRangeEvent does.
	 */
	private final Optional<Float> fixedRange;

	private SoundEvent(ResourceLocation location, Optional<Float> fixedRange) {
		this.location = location;
		this.fixedRange = fixedRange;
	}

	public static SoundEvent createVariableRangeEvent(ResourceLocation id) { return new SoundEvent(id, Optional.empty()); }

	public ResourceLocation getLocation() { return location; }
	public ResourceLocation location() { return location; }

	@Override public boolean equals(Object o) { return o instanceof SoundEvent s && s.location.equals(location) && s.fixedRange.equals(fixedRange); }
	@Override public int hashCode() { return location.hashCode(); }
	@Override public String toString() { return "SoundEvent[" + location + "]"; }
}
