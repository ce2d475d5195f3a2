// Stand-in for Create's CreateRegistries: the keys of Create's own registries.
package com.simibubi.create.api.registry;

import com.simibubi.create.api.behaviour.display.DisplaySource;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreateRegistries {
	/**
	 * Only this key is declared, while Create's class also declares keys for its other registries.
	 */
	public static final ResourceKey<Registry<DisplaySource>> DISPLAY_SOURCE =
		ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("create", "display_source"));

	private CreateRegistries() {}
}
