// Stand-in for Minecraft's RegistryAccess: the registries of a world; here the built-in ones.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
	RegistryAccess EMPTY = new RegistryAccess() {};

}
