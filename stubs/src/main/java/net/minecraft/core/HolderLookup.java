// Stand-in for Minecraft's HolderLookup; only the Provider (the registries a save/load or a packet may consult) is used.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> {
	interface Provider {
	}
}
