// Stand-in for NeoForge's ModConfigSpec: a built list of typed, commented, range-checked config values backed by a
// night-config CommentedConfig once the host loads it; values throw IllegalStateException until then.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.IntSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;

import net.neoforged.fml.config.IConfigSpec;

import org.jetbrains.annotations.Nullable;

public class ModConfigSpec implements IConfigSpec {
	private final List<ConfigValue<?>> values;
	private final Map<List<String>, String> sectionComments;
	private @Nullable CommentedConfig config;

	private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
		this.values = List.copyOf(values);
		this.sectionComments = Map.copyOf(sectionComments);
		for (ConfigValue<?> v : values) v.spec = this;
	}

	public List<ConfigValue<?>> getValues() { return values; }

	@Override
	public boolean isLoaded() { return config != null; }

	@Override
	public boolean correct(CommentedConfig c) {
		boolean changed = false;
		for (Map.Entry<List<String>, String> e : sectionComments.entrySet()) {
			if (!e.getValue().equals(c.getComment(e.getKey()))) c.setComment(e.getKey(), e.getValue());
		}
		// Only keys this spec defines are checked here, so extra entries in the file stay;
		// NeoForge's correction removes entries that no value defines.
		for (ConfigValue<?> v : values) {
			Object raw = c.get(v.path);
			Object fixed = v.correct(raw);
			if (!fixed.equals(raw)) {
				c.set(v.path, fixed);
				changed = true;
			}
			String comment = v.fileComment();
			if (comment != null && !comment.equals(c.getComment(v.path))) c.setComment(v.path, comment);
		}
		return changed;
	}

	@Override
	public void acceptConfig(@Nullable CommentedConfig c) {
		this.config = c;
		for (ConfigValue<?> v : values) v.cached = null;
	}

	private static List<String> split(String path) {
		return Arrays.asList(path.split("\\."));
	}

	public static class Builder {
		private final List<String> currentPath = new ArrayList<>();
		private final List<ConfigValue<?>> values = new ArrayList<>();
		private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
		private String @Nullable [] comment;
		private @Nullable String translation;

		public Builder comment(String... lines) {
			this.comment = lines;
			return this;
		}

		public Builder translation(String key) {
			this.translation = key;
			return this;
		}

		public Builder push(String path) {
			return push(split(path));
		}

		public Builder push(List<String> path) {
			currentPath.addAll(path);
			if (comment != null) sectionComments.put(List.copyOf(currentPath), String.join("\n", comment));
			comment = null;
			translation = null;
			return this;
		}

		public Builder pop() {
			return pop(1);
		}

		public Builder pop(int count) {
			if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop " + count + " but only have " + currentPath.size() + " " + currentPath);
			for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
			return this;
		}

		private <T, V extends ConfigValue<T>> V add(V value) {
			for (ConfigValue<?> v : values) {
				if (v.path.equals(value.path)) throw new IllegalArgumentException("Config value defined twice: " + String.join(".", value.path));
			}
			values.add(value);
			comment = null;
			translation = null;
			return value;
		}

		private List<String> fullPath(String path) {
			List<String> p = new ArrayList<>(currentPath);
			p.addAll(split(path));
			return List.copyOf(p);
		}

		private String @Nullable [] takeComment() {
			return comment;
		}

		public <T> ConfigValue<T> define(String path, T defaultValue) {
			Class<?> type = defaultValue.getClass();
			return define(path, defaultValue, o -> o != null && type.isInstance(o));
		}

		public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
			return add(new ConfigValue<T>(fullPath(path), defaultValue, takeComment(), translation, validator, null, null));
		}

		public BooleanValue define(String path, boolean defaultValue) {
			return add(new BooleanValue(fullPath(path), defaultValue, takeComment(), translation));
		}

		public IntValue defineInRange(String path, int defaultValue, int min, int max) {
			return add(new IntValue(fullPath(path), defaultValue, min, max, takeComment(), translation));
		}

		public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
			return add(new DoubleValue(fullPath(path), defaultValue, min, max, takeComment(), translation));
		}

		public ModConfigSpec build() {
			return new ModConfigSpec(values, sectionComments);
		}
	}

	public static class ConfigValue<T> implements Supplier<T> {
		final List<String> path;
		private final T defaultValue;
		private final String @Nullable [] comment;
		private final @Nullable String translationKey;
		private final Predicate<Object> validator;
		private final @Nullable Function<Number, T> fromNumber;
		private final @Nullable String rangeText;
		@Nullable ModConfigSpec spec;
		@Nullable T cached;

		ConfigValue(List<String> path, T defaultValue, String @Nullable [] comment, @Nullable String translationKey,
					Predicate<Object> validator, @Nullable Function<Number, T> fromNumber, @Nullable String rangeText) {
			this.path = path;
			this.defaultValue = defaultValue;
			this.comment = comment;
			this.translationKey = translationKey;
			this.validator = validator;
			this.fromNumber = fromNumber;
			this.rangeText = rangeText;
		}

		public List<String> getPath() { return Collections.unmodifiableList(path); }

		public T getDefault() { return defaultValue; }

		public @Nullable String getTranslationKey() { return translationKey; }

		public List<String> getComment() { return comment == null ? List.of() : List.of(comment); }

		@Nullable String fileComment() {
			if (comment == null && rangeText == null) return null;
			List<String> lines = new ArrayList<>(getComment());
			if (rangeText != null) lines.add("Range: " + rangeText);
			return String.join("\n", lines);
		}

		private CommentedConfig loaded() {
			if (spec == null || spec.config == null) {
				throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
			}
			return spec.config;
		}

		@Override
		public T get() {
			CommentedConfig c = loaded();
			T v = cached;
			if (v == null) {
				v = correct(c.get(path));
				cached = v;
			}
			return v;
		}

		/**
		 * This stub runs the value through correct before storing it, so an out-of-range number is
		 * clamped and an invalid value becomes the default; NeoForge's set stores and caches the
		 * given value as it is.
		 */
		public void set(T value) {
			CommentedConfig c = loaded();
			T fixed = correct(value);
			c.set(path, fixed);
			cached = fixed;
		}

		@SuppressWarnings("unchecked")
		T correct(@Nullable Object raw) {
			if (fromNumber != null) {
				if (!(raw instanceof Number n) || Double.isNaN(n.doubleValue())) return defaultValue;
				T conv = fromNumber.apply(n);
				return validator.test(conv) ? conv : defaultValue;
			}
			return raw != null && validator.test(raw) ? (T) raw : defaultValue;
		}
	}

	public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
		BooleanValue(List<String> path, boolean def, String @Nullable [] comment, @Nullable String translation) {
			// This stub accepts only Boolean, so a string such as "true" in the file falls back to
			// the default; NeoForge also accepts the strings "true" and "false" for boolean
			// values.
			super(path, def, comment, translation, o -> o instanceof Boolean, null, null);
		}

		@Override
		public boolean getAsBoolean() { return get(); }
	}

	public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
		IntValue(List<String> path, int def, int min, int max, String @Nullable [] comment, @Nullable String translation) {
			super(path, def, comment, translation, o -> o instanceof Integer,
					n -> (int) Math.max(min, Math.min(max, n instanceof Double || n instanceof Float ? Math.round(n.doubleValue()) : n.longValue())),
					min + " ~ " + max);
		}

		@Override
		public int getAsInt() { return get(); }
	}

	public static class DoubleValue extends ConfigValue<Double> implements DoubleSupplier {
		DoubleValue(List<String> path, double def, double min, double max, String @Nullable [] comment, @Nullable String translation) {
			super(path, def, comment, translation, o -> o instanceof Double,
					n -> Math.max(min, Math.min(max, n.doubleValue())), min + " ~ " + max);
		}

		@Override
		public double getAsDouble() { return get(); }
	}
}
