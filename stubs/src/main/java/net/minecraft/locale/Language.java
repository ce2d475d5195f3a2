// Stand-in for Minecraft's Language: the en_us translation table. Loaded lazily from every
// assets/<namespace>/lang/en_us.json on the classpath, read with Gson; inject(...) adds or replaces entries.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class Language {
	private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
	private static volatile Language instance;
	private final Map<String, String> table;

	protected Language(Map<String, String> table) { this.table = table; }

	public static Language getInstance() {
		Language l = instance;
		if (l == null) {
			synchronized (Language.class) {
				if (instance == null) instance = new Language(loadClasspath());
				l = instance;
			}
		}
		return l;
	}

	public static void inject(Language language) { instance = language; }

	/**
	 * The game's Language has no such method; this one adds to or replaces entries in the shared
	 * table in place.
	 */
	public static void inject(Map<String, String> entries) { getInstance().table.putAll(entries); }

	public String getOrDefault(String key) { return getOrDefault(key, key); }
	public String getOrDefault(String key, String fallback) { return table.getOrDefault(key, fallback); }
	public boolean has(String key) { return table.containsKey(key); }

	private static Map<String, String> loadClasspath() {
		Map<String, String> out = new LinkedHashMap<>();
		try {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			if (cl == null) cl = Language.class.getClassLoader();
			Enumeration<URL> roots = cl.getResources("assets");
			while (roots.hasMoreElements()) {
				URL url = roots.nextElement();
				if (url.getProtocol().equals("file")) {
					Path dir = Path.of(url.toURI());
					try (Stream<Path> files = Files.walk(dir, 3)) {
						for (Path p : (Iterable<Path>) files::iterator) {
							String rel = "assets/" + dir.relativize(p).toString().replace('\\', '/');
							if (LANG_FILE.matcher(rel).matches()) out.putAll(parse(Files.readString(p)));
						}
					}
				} else if (url.getProtocol().equals("jar")) {
					JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
					for (JarEntry e : (Iterable<JarEntry>) jar.stream()::iterator) {
						if (!LANG_FILE.matcher(e.getName()).matches()) continue;
						try (InputStream in = jar.getInputStream(e)) { out.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8))); }
					}
				}
			}
		} catch (IOException | java.net.URISyntaxException e) {
			throw new IllegalStateException("Could not read language files", e);
		}
		return out;
	}

	private static Map<String, String> parse(String json) {
		return new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, String>>() {});
	}
}
