// Stand-in for FML's mod file scan data: finds classes carrying a given annotation in the mod roots (the classpath
// directories/jars that hold a META-INF/neoforge.mods.toml), reading class files with ASM without loading them.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModScan {
	public static final String MODS_TOML = "META-INF/neoforge.mods.toml";

	public record Annotated(String className, Map<String, Object> values) {}

	private ModScan() {}

	public static ClassLoader loader() {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		return cl != null ? cl : ModScan.class.getClassLoader();
	}

	public static Set<Path> modRoots() {
		Set<Path> roots = new LinkedHashSet<>();
		try {
			Enumeration<URL> urls = loader().getResources(MODS_TOML);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				String s = url.toString();
				if (s.startsWith("jar:file:")) {
					roots.add(Path.of(new URI(s.substring(4, s.indexOf("!/")))));
				} else if (s.startsWith("file:")) {
					roots.add(Path.of(url.toURI()).getParent().getParent().toAbsolutePath().normalize());
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		// Every directory on the class path becomes a root, even one without a mods toml; FML
		// scans only mod files.
		for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
			if (!entry.isEmpty() && Files.isDirectory(Path.of(entry))) roots.add(Path.of(entry).toAbsolutePath().normalize());
		}
		return roots;
	}

	public static List<Annotated> findAnnotated(String annotationClassName) {
		String desc = "L" + annotationClassName.replace('.', '/') + ";";
		List<Annotated> found = new ArrayList<>();
		for (Path root : modRoots()) {
			forEachClass(root, in -> {
				try {
					scan(new ClassReader(in), desc, found);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
		}
		return found;
	}

	private static void scan(ClassReader reader, String desc, List<Annotated> found) {
		reader.accept(new ClassVisitor(Opcodes.ASM9) {
			String name;

			@Override
			public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
				this.name = name.replace('/', '.');
			}

			@Override
			public AnnotationVisitor visitAnnotation(String d, boolean visible) {
				if (!d.equals(desc)) return null;
				Map<String, Object> values = new HashMap<>();
				found.add(new Annotated(name, values));
				// Only plain values are kept: enum and array values, such as @Mod's dist, are
				// dropped, while FML's scan data records them.
				return new AnnotationVisitor(Opcodes.ASM9) {
					@Override
					public void visit(String key, Object value) { values.put(key, value); }
				};
			}
		}, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
	}

	private static void forEachClass(Path root, Consumer<InputStream> action) {
		try {
			if (Files.isDirectory(root)) {
				try (Stream<Path> files = Files.walk(root)) {
					for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
						try (InputStream in = Files.newInputStream(p)) {
							action.accept(in);
						}
					}
				}
			} else if (Files.isRegularFile(root)) {
				try (JarFile jar = new JarFile(root.toFile())) {
					for (JarEntry e : (Iterable<JarEntry>) jar.stream()::iterator) {
						if (!e.getName().endsWith(".class") || e.getName().startsWith("META-INF/")) continue;
						try (InputStream in = jar.getInputStream(e)) {
							action.accept(in);
						}
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
