// Stand-in for NeoForge's RegisterEvent: posted on the mod bus once per registry; register(...) fills that registry.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Holds one registry and its key; unlike NeoForge, it has no register overload taking a
 * RegisterHelper consumer.
 */
public class RegisterEvent extends Event implements IModBusEvent {
	private final ResourceKey<? extends Registry<?>> registryKey;
	private final Registry<?> registry;

	public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
		this.registryKey = registryKey;
		this.registry = registry;
	}

	public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

	public Registry<?> getRegistry() { return registry; }

	@SuppressWarnings("unchecked")
	public <T> @Nullable Registry<T> getRegistry(ResourceKey<? extends Registry<T>> key) {
		return key.equals(registryKey) ? (Registry<T>) registry : null;
	}

	public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> value) {
		Registry<T> r = getRegistry(key);
		if (r != null) r.register(name, value.get());
	}
}
