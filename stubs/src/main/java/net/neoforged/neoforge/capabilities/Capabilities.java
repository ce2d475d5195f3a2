// Stand-in for NeoForge's Capabilities: the built-in capabilities the mod uses.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

public final class Capabilities {
	private Capabilities() {}

	public static final class EnergyStorage {
		/**
		 * Only BLOCK is defined here; NeoForge's EnergyStorage also has ENTITY and ITEM.
		 */
		public static final BlockCapability<IEnergyStorage, @Nullable Direction> BLOCK =
				BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("neoforge", "energy"), IEnergyStorage.class);

		private EnergyStorage() {}
	}
}
