// Stand-in for Minecraft's Registry (with MappedRegistry/DefaultedRegistry folded in): ids <-> values in
// registration order; a registry with a default answers the default value/id for anything missing.
package net.minecraft.core;

import java.util.*;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class Registry<T> implements Iterable<T> {
	public static final ResourceLocation ROOT_REGISTRY_NAME = ResourceLocation.withDefaultNamespace("root");

	private final ResourceKey<? extends Registry<T>> key;
	private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
	private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
	private final List<BiConsumer<ResourceLocation, T>> callbacks = new ArrayList<>();
	@Nullable private final ResourceLocation defaultId;
	@Nullable private final Supplier<T> defaultValue;

	public Registry(ResourceKey<? extends Registry<T>> key) { this(key, null, null); }

	public Registry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultId, @Nullable Supplier<T> defaultValue) {
		this.key = key;
		this.defaultId = defaultId;
		this.defaultValue = defaultValue;
	}

	public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
		registry.register(id, value);
		return value;
	}

	public static <V, T extends V> T register(Registry<V> registry, String id, T value) {
		return register(registry, ResourceLocation.parse(id), value);
	}

	public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
		return register(registry, key.location(), value);
	}

	public ResourceKey<? extends Registry<T>> key() { return key; }

	/**
	 * Has no freeze check, while Minecraft's registries reject new entries once frozen.
	 */
	public synchronized void register(ResourceLocation id, T value) {
		Objects.requireNonNull(value, "null value for " + id);
		if (byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key.location());
		if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.location());
		byId.put(id, value);
		byValue.put(value, id);
		for (BiConsumer<ResourceLocation, T> c : callbacks) c.accept(id, value);
	}

	public void addCallback(BiConsumer<ResourceLocation, T> callback) { callbacks.add(callback); }

	/**
	 * With a default set, a missing or null id gives the entry under defaultId, else the
	 * supplier's value; Minecraft's defaulted registry has no such supplier.
	 */
	@Nullable public T get(@Nullable ResourceLocation id) {
		T v = id == null ? null : byId.get(id);
		if (v != null || defaultValue == null) return v;
		T d = byId.get(defaultId);
		return d != null ? d : defaultValue.get();
	}

	@Nullable public T get(@Nullable ResourceKey<T> key) { return key == null ? get((ResourceLocation) null) : get(key.location()); }

	@Nullable public ResourceLocation getKey(T value) {
		ResourceLocation id = byValue.get(value);
		return id != null ? id : defaultId;
	}

	public Optional<ResourceKey<T>> getResourceKey(T value) {
		return Optional.ofNullable(byValue.get(value)).map(id -> ResourceKey.create(key, id));
	}

	public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
	public boolean containsKey(ResourceKey<T> key) { return byId.containsKey(key.location()); }
	public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }

	public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
		Map<ResourceKey<T>, T> out = new LinkedHashMap<>();
		byId.forEach((id, v) -> out.put(ResourceKey.create(key, id), v));
		return out.entrySet();
	}

	public int size() { return byId.size(); }
	public Stream<T> stream() { return List.copyOf(byId.values()).stream(); }
	@Override public Iterator<T> iterator() { return List.copyOf(byId.values()).iterator(); }

	@Override public String toString() { return "Registry[" + key.location() + "]"; }
}
