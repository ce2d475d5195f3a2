// Stand-in for Minecraft's ResourceKey: an interned (registry id, value id) pair.
package net.minecraft.resources;

import net.minecraft.core.Registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ResourceKey<T> {
	/**
	 * Holds every key for the life of the JVM, while Minecraft's ResourceKey uses a weak interner,
	 * so keys no longer in use can be collected.
	 */
	private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();
	private final ResourceLocation registryName;
	private final ResourceLocation location;

	private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
		this.registryName = registryName;
		this.location = location;
	}

	public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
		return intern(registry.location, location);
	}

	public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation location) {
		return intern(Registry.ROOT_REGISTRY_NAME, location);
	}

	@SuppressWarnings("unchecked")
	private static <T> ResourceKey<T> intern(ResourceLocation registry, ResourceLocation location) {
		return (ResourceKey<T>) VALUES.computeIfAbsent(registry + "|" + location, k -> new ResourceKey<>(registry, location));
	}

	public ResourceLocation location() { return location; }
	public ResourceLocation registry() { return registryName; }

	public <E> ResourceKey<Registry<E>> registryKey() { return createRegistryKey(registryName); }

	@Override public String toString() { return "ResourceKey[" + registryName + " / " + location + "]"; }
}
