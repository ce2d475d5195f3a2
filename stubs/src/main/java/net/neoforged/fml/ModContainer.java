// Stand-in for FML's ModContainer: one loaded mod's id, mod event bus, registered configs and extension points.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
	private final String modId;
	private final IEventBus eventBus;
	private final List<ModConfig> configs = new ArrayList<>();
	private final Map<Class<?>, Supplier<?>> extensions = new LinkedHashMap<>();

	public ModContainer(String modId, IEventBus eventBus) {
		this.modId = modId;
		this.eventBus = eventBus;
	}

	public String getModId() { return modId; }

	public String getNamespace() { return modId; }

	public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
		registerConfig(type, spec, modId + "-" + type.extension() + ".toml");
	}

	public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
		// Only this container's configs are checked; NeoForge's config tracker rejects a file name
		// that any mod already uses.
		for (ModConfig c : configs) {
			if (c.getFileName().equals(fileName)) throw new IllegalStateException("Config file " + fileName + " registered twice");
		}
		configs.add(new ModConfig(type, spec, this, fileName));
	}

	public List<ModConfig> getConfigs() { return Collections.unmodifiableList(configs); }

	public <T extends IExtensionPoint> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
		extensions.put(point, extension);
	}

	public <T extends IExtensionPoint> void registerExtensionPoint(Class<T> point, T extension) {
		extensions.put(point, () -> extension);
	}

	public <T extends IExtensionPoint> Optional<T> getCustomExtension(Class<T> point) {
		Supplier<?> s = extensions.get(point);
		// A supplier that returns null makes Optional.of throw here; NeoForge returns an empty
		// Optional instead.
		return s == null ? Optional.empty() : Optional.of(point.cast(s.get()));
	}
}
