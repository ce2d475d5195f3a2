// Stand-in for FML's ModConfig: one registered config of a mod; the host loads it from defaults or a TOML file (night-config).
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.neoforged.fml.ModContainer;

import org.jetbrains.annotations.Nullable;

public final class ModConfig {
	public enum Type {
		COMMON, CLIENT, SERVER, STARTUP;

		public String extension() { return name().toLowerCase(Locale.ROOT); }
	}

	private final Type type;
	private final IConfigSpec spec;
	private final ModContainer container;
	private final String fileName;
	private @Nullable CommentedConfig data;

	public ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
		this.type = type;
		this.spec = spec;
		this.container = container;
		this.fileName = fileName;
	}

	public Type getType() { return type; }

	public IConfigSpec getSpec() { return spec; }

	public String getModId() { return container.getModId(); }

	public String getFileName() { return fileName; }

	public void loadDefaults() {
		closeFile();
		CommentedConfig c = TomlFormat.newConfig();
		spec.correct(c);
		this.data = c;
		spec.acceptConfig(c);
	}

	public void load(Path dir) {
		try {
			Files.createDirectories(dir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		closeFile();
		Path path = dir.resolve(fileName);
		CommentedFileConfig c = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().preserveInsertionOrder().build();
		c.load();
		if (spec.correct(c)) c.save();
		this.data = c;
		spec.acceptConfig(c);
	}

	public void save() {
		if (data instanceof CommentedFileConfig f) f.save();
	}

	public void unload() {
		spec.acceptConfig(null);
		closeFile();
		data = null;
	}

	private void closeFile() {
		if (data instanceof CommentedFileConfig f) f.close();
	}

	public @Nullable CommentedConfig getLoadedConfig() { return data; }
}
