// Stand-in for Minecraft's Language: the en_us translation table. Loaded lazily from every
// assets/<namespace>/lang/en_us.json on the classpath; inject(...) adds or replaces entries.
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

	public static Map<String, String> parse(String json) {
		Map<String, String> out = new LinkedHashMap<>();
		int[] i = {skip(json, 0)};
		expect(json, i, '{');
		if (json.charAt(skip(json, i[0])) == '}') return out;
		while (true) {
			String key = string(json, i);
			expect(json, i, ':');
			out.put(key, string(json, i));
			i[0] = skip(json, i[0]);
			char c = json.charAt(i[0]++);
			if (c == '}') return out;
			if (c != ',') throw new IllegalArgumentException("Expected , or } at " + (i[0] - 1));
		}
	}

	private static int skip(String s, int i) {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		return i;
	}

	private static void expect(String s, int[] i, char c) {
		i[0] = skip(s, i[0]);
		if (s.charAt(i[0]) != c) throw new IllegalArgumentException("Expected " + c + " at " + i[0]);
		i[0]++;
	}

	private static String string(String s, int[] i) {
		expect(s, i, '"');
		StringBuilder b = new StringBuilder();
		for (char c; (c = s.charAt(i[0]++)) != '"'; ) {
			if (c != '\\') { b.append(c); continue; }
			char e = s.charAt(i[0]++);
			switch (e) {
				case 'n' -> b.append('\n');
				case 't' -> b.append('\t');
				case 'r' -> b.append('\r');
				case 'b' -> b.append('\b');
				case 'f' -> b.append('\f');
				case 'u' -> { b.append((char) Integer.parseInt(s.substring(i[0], i[0] + 4), 16)); i[0] += 4; }
				default -> b.append(e);
			}
		}
		return b.toString();
	}
}
