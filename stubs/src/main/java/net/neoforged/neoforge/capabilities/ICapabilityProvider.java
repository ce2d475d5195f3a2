// Stand-in for NeoForge's ICapabilityProvider: answers a capability for an object (e.g. a block entity) and context.
package net.neoforged.neoforge.capabilities;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
	@Nullable T getCapability(O object, C context);
}
