// Stand-in for NeoForge's DeferredHolder: a named registry entry that is bound when the registry event registers it.
package net.neoforged.neoforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
	private final ResourceKey<? extends Registry<R>> registryKey;
	private final ResourceLocation id;
	private @Nullable T value;

	protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
		this.registryKey = registryKey;
		this.id = id;
	}

	/**
	 * The value exists only after bind is called, unlike NeoForge's holder, which resolves the id
	 * against its registry on access.
	 */
	@Override
	public T get() {
		T v = value;
		if (v == null) throw new NullPointerException("Trying to access unbound value: " + id + " of " + registryKey.location());
		return v;
	}

	public T value() { return get(); }

	public ResourceLocation getId() { return id; }

	public ResourceKey<R> getKey() { return ResourceKey.create(registryKey, id); }

	public ResourceKey<? extends Registry<R>> getRegistryKey() { return registryKey; }

	void bind(T v) { this.value = Objects.requireNonNull(v, () -> "null value registered for " + id); }

	@Override
	public boolean equals(Object o) {
		return o instanceof DeferredHolder<?, ?> h && h.id.equals(id) && h.registryKey.equals(registryKey);
	}

	@Override
	public int hashCode() { return Objects.hash(registryKey, id); }

	@Override
	public String toString() { return "DeferredHolder{" + registryKey.location() + " / " + id + "}"; }
}
