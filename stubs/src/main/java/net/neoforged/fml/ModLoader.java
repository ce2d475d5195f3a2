// Stand-in for FML's mod loading: finds a mod's @Mod class, builds it with its mod event bus and container, loads its
// configs and fires the loading events in NeoForge's order. One load per mod per JVM; later calls return the container.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.ModScan;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.jetbrains.annotations.Nullable;

public final class ModLoader {
	private static final Map<String, ModContainer> LOADED = new LinkedHashMap<>();

	private ModLoader() {}

	public static ModContainer load(String modId) {
		return load(modId, null);
	}

	public static synchronized ModContainer load(String modId, @Nullable Path configDir) {
		ModContainer done = LOADED.get(modId);
		if (done != null) return done;
		Class<?> modClass = findModClass(modId);
		IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).allowPerPhasePost().build();
		ModContainer container = new ModContainer(modId, modBus);
		construct(modClass, modBus, container);
		LOADED.put(modId, container);

		// Every config, server ones included, loads right after construction here; in NeoForge,
		// server configs load only when a world's server starts.
		for (ModConfig config : container.getConfigs()) {
			if (configDir != null) config.load(configDir);
			else config.loadDefaults();
		}
		// RegisterEvent is posted here only for blocks, items and registries that DeferredRegister
		// reports; NeoForge posts it once for each registry.
		List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>();
		keys.add(Registries.BLOCK);
		keys.add(Registries.ITEM);
		for (ResourceKey<? extends Registry<?>> k : DeferredRegister.attachedRegistryKeys()) if (!keys.contains(k)) keys.add(k);
		for (ResourceKey<? extends Registry<?>> k : keys) modBus.post(registerEvent(k));
		modBus.post(new RegisterCapabilitiesEvent());
		modBus.post(new RegisterPayloadHandlersEvent());
		FMLCommonSetupEvent common = modBus.post(new FMLCommonSetupEvent());
		common.runEnqueuedWork();
		if (FMLEnvironment.dist.isClient()) {
			FMLClientSetupEvent client = modBus.post(new FMLClientSetupEvent());
			client.runEnqueuedWork();
			modBus.post(new RegisterParticleProvidersEvent());
			modBus.post(new ModelEvent.RegisterAdditional());
			net.minecraft.client.Minecraft.getInstance().reloadResourcePacks();
		}
		return container;
	}

	public static synchronized Optional<ModContainer> getContainer(String modId) {
		return Optional.ofNullable(LOADED.get(modId));
	}

	public static synchronized boolean isLoaded(String modId) {
		return LOADED.containsKey(modId);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static RegisterEvent registerEvent(ResourceKey<? extends Registry<?>> key) {
		Registry<?> registry = BuiltInRegistries.byKey((ResourceKey) key);
		return new RegisterEvent(key, registry);
	}

	private static Class<?> findModClass(String modId) {
		List<String> found = new ArrayList<>();
		for (ModScan.Annotated a : ModScan.findAnnotated("net.neoforged.fml.common.Mod")) {
			if (modId.equals(a.values().get("value"))) found.add(a.className());
		}
		if (found.isEmpty()) throw new IllegalStateException("No @Mod(\"" + modId + "\") class found in " + ModScan.modRoots());
		if (found.size() > 1) throw new IllegalStateException("More than one @Mod(\"" + modId + "\") class: " + found);
		try {
			return Class.forName(found.get(0), true, ModScan.loader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void construct(Class<?> modClass, IEventBus modBus, ModContainer container) {
		// The first public constructor whose parameters all match is used; NeoForge requires
		// exactly one public constructor.
		for (Constructor<?> c : modClass.getConstructors()) {
			Object[] args = new Object[c.getParameterCount()];
			boolean ok = true;
			for (int i = 0; i < args.length; i++) {
				Class<?> p = c.getParameterTypes()[i];
				if (p == IEventBus.class) args[i] = modBus;
				else if (p == ModContainer.class) args[i] = container;
				else if (p == Dist.class) args[i] = FMLEnvironment.dist;
				else ok = false;
			}
			if (!ok) continue;
			try {
				c.newInstance(args);
				return;
			} catch (InvocationTargetException e) {
				// Failures in the mod's constructor are rethrown as they are; NeoForge reports
				// them as a ModLoadingException.
				if (e.getCause() instanceof RuntimeException r) throw r;
				if (e.getCause() instanceof Error r) throw r;
				throw new IllegalStateException("Mod " + container.getModId() + " failed to construct", e.getCause());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalStateException(modClass.getName() + " has no public constructor taking only IEventBus, ModContainer or Dist");
	}
}
