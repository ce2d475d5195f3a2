// Stand-in for Minecraft's SoundEvents: the vanilla sounds that are used, registered in BuiltInRegistries.SOUND_EVENT.
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
	public static final SoundEvent AXE_WAX_OFF = register("item.axe.wax_off");
	public static final SoundEvent HONEYCOMB_WAX_ON = register("item.honeycomb.wax_on");
	public static final SoundEvent CHAIN_PLACE = register("block.chain.place");
	public static final SoundEvent CHAIN_HIT = register("block.chain.hit");

	private SoundEvents() {}

	private static SoundEvent register(String name) {
		ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
		return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
	}
}
