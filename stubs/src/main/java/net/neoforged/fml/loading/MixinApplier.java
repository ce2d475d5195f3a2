// Stand-in for the Mixin transformer as the loader runs it: stand-in target methods call inject(...) at HEAD, TAIL or
// RETURN and this runs the @Inject handlers of the mixin classes listed in the mixin configs that the mods tomls name
// ([[mixins]] config=...). Handlers are read from the mixin's class bytes with ASM; instance handlers are rewritten into
// static methods taking the target object first (so `(Target) (Object) this` works) and defined as a hidden class in
// the mixin's own package.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class MixinApplier {
	private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
	private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";
	private static final Set<String> POINTS = Set.of("HEAD", "TAIL", "RETURN");

	private record Handler(String mixin, String target, String method, Set<String> at, boolean cancellable,
						   int require, String handlerName, boolean instance, Method reflected) {}

	private static Map<String, Map<String, List<Handler>>> index;
	private static final Set<String> MIXINS = new LinkedHashSet<>();
	private static final Set<String> CHECKED_TARGETS = new HashSet<>();

	private MixinApplier() {}

	public static void inject(Class<?> target, String method, String at, Object self, CallbackInfo ci, Object... args) {
		// Only HEAD, TAIL and RETURN are accepted, and the target must call in itself; real Mixin
		// also has points such as INVOKE and FIELD and places handlers by weaving them into the
		// target.
		if (!POINTS.contains(at)) throw new IllegalArgumentException("Unsupported injection point " + at);
		List<Handler> handlers = handlers(target).get(method);
		if (handlers == null) return;
		for (Handler h : handlers) {
			// A TAIL call also runs RETURN handlers; real Mixin inserts RETURN handlers before
			// every return instruction of the target by itself.
			if (!h.at.contains(at) && !(at.equals("TAIL") && h.at.contains("RETURN"))) continue;
			if (h.instance != (self != null)) {
				throw new IllegalStateException(h.mixin + "." + h.handlerName + ": " + (h.instance ? "instance handler needs a target object" : "static handler given a target object"));
			}
			CallbackInfo own;
			if (ci instanceof CallbackInfoReturnable<?> cir) {
				own = cir.getReturnValue() == null ? new CallbackInfoReturnable<>(method, h.cancellable)
						: new CallbackInfoReturnable<>(method, h.cancellable, cir.getReturnValue());
			} else {
				own = new CallbackInfo(method, h.cancellable);
			}
			int n = h.reflected.getParameterCount();
			Object[] call = new Object[n];
			int i = 0;
			if (h.instance) call[i++] = self;
			int passArgs = n - i - 1;
			if (passArgs != 0 && passArgs != args.length) {
				throw new IllegalStateException(h.mixin + "." + h.handlerName + " takes " + passArgs + " target arguments, target passed " + args.length);
			}
			System.arraycopy(args, 0, call, i, passArgs);
			call[n - 1] = own;
			try {
				h.reflected.invoke(null, call);
			} catch (InvocationTargetException e) {
				if (e.getCause() instanceof RuntimeException r) throw r;
				if (e.getCause() instanceof Error r) throw r;
				throw new IllegalStateException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			if (own.isCancelled()) {
				if (ci instanceof CallbackInfoReturnable<?> cir) {
					setReturn(cir, ((CallbackInfoReturnable<?>) own).getReturnValue());
				} else {
					ci.cancel();
				}
				return;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static <R> void setReturn(CallbackInfoReturnable<R> cir, Object value) {
		cir.setReturnValue((R) value);
	}

	private static synchronized Map<String, List<Handler>> handlers(Class<?> target) {
		Map<String, List<Handler>> byMethod = index().getOrDefault(target.getName(), Map.of());
		// Handlers are checked against a target only at its first inject call; real Mixin
		// validates and applies them when the target class loads.
		if (CHECKED_TARGETS.add(target.getName())) {
			byMethod.values().forEach(hs -> hs.forEach(h -> check(h, target)));
		}
		return byMethod;
	}

	private static Map<String, Map<String, List<Handler>>> index() {
		if (index != null) return index;
		Map<String, Map<String, List<Handler>>> idx = new HashMap<>();
		ClassLoader cl = ModScan.loader();
		try {
			Enumeration<URL> tomls = cl.getResources(ModScan.MODS_TOML);
			while (tomls.hasMoreElements()) {
				Config toml;
				try (Reader r = new InputStreamReader(tomls.nextElement().openStream(), StandardCharsets.UTF_8)) {
					toml = TomlFormat.instance().createParser().parse(r);
				}
				List<Config> entries = toml.getOrElse("mixins", List.of());
				for (Config entry : entries) {
					String name = entry.get("config");
					readConfig(cl, name, idx);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		index = idx;
		return idx;
	}

	private static void readConfig(ClassLoader cl, String name, Map<String, Map<String, List<Handler>>> idx) throws IOException {
		JsonObject json;
		try (InputStream in = cl.getResourceAsStream(name)) {
			if (in == null) throw new IllegalStateException("Mixin config " + name + " named in a mods toml is missing");
			json = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		String pkg = json.get("package").getAsString();
		int defaultRequire = json.has("injectors") && json.getAsJsonObject("injectors").has("defaultRequire")
				? json.getAsJsonObject("injectors").get("defaultRequire").getAsInt() : 0;
		List<String> names = new ArrayList<>();
		names.addAll(strings(json, "mixins"));
		names.addAll(strings(json, FMLEnvironment.dist.isClient() ? "client" : "server"));
		for (String simple : names) {
			String fqn = pkg + "." + simple;
			MIXINS.add(fqn);
			readMixin(cl, fqn, name, defaultRequire, idx);
		}
	}

	private static List<String> strings(JsonObject json, String key) {
		List<String> out = new ArrayList<>();
		JsonElement e = json.get(key);
		if (e instanceof JsonArray arr) arr.forEach(x -> out.add(x.getAsString()));
		return out;
	}

	private static void readMixin(ClassLoader cl, String fqn, String config, int defaultRequire, Map<String, Map<String, List<Handler>>> idx) throws IOException {
		byte[] bytes;
		try (InputStream in = cl.getResourceAsStream(fqn.replace('.', '/') + ".class")) {
			if (in == null) throw new IllegalStateException("Mixin " + fqn + " listed in " + config + " was not found");
			bytes = in.readAllBytes();
		}
		ClassNode node = new ClassNode();
		new ClassReader(bytes).accept(node, 0);
		AnnotationNode mixin = annotation(node.invisibleAnnotations, node.visibleAnnotations, MIXIN);
		if (mixin == null) throw new IllegalStateException(fqn + " listed in " + config + " has no @Mixin");
		List<String> targets = new ArrayList<>();
		for (Object t : list(value(mixin, "value"))) targets.add(((Type) t).getClassName());
		for (Object t : list(value(mixin, "targets"))) targets.add(((String) t).replace('/', '.'));

		record Found(MethodNode m, boolean instance, List<String> methods, Set<String> at, boolean cancellable, int require) {}
		List<Found> found = new ArrayList<>();
		for (MethodNode m : node.methods) {
			AnnotationNode inject = annotation(m.invisibleAnnotations, m.visibleAnnotations, INJECT);
			if (inject == null) continue;
			List<String> methods = new ArrayList<>();
			// Owner and descriptor are cut from each selector, so a handler matches every overload
			// with that name; real Mixin uses a given descriptor to pick one method.
			for (Object s : list(value(inject, "method"))) {
				String ms = (String) s;
				int semi = ms.indexOf(';');
				if (semi >= 0 && ms.startsWith("L")) ms = ms.substring(semi + 1);
				int paren = ms.indexOf('(');
				methods.add(paren >= 0 ? ms.substring(0, paren) : ms);
			}
			Set<String> at = new LinkedHashSet<>();
			for (Object a : list(value(inject, "at"))) {
				String v = (String) value((AnnotationNode) a, "value");
				if (!POINTS.contains(v)) throw new IllegalStateException(fqn + "." + m.name + ": injection point " + v + " is not supported by the stand-in");
				at.add(v);
			}
			Object c = value(inject, "cancellable");
			Object req = value(inject, "require");
			found.add(new Found(m, (m.access & Opcodes.ACC_STATIC) == 0, methods, at, Boolean.TRUE.equals(c), req instanceof Integer r ? r : defaultRequire));
		}
		if (found.isEmpty()) return;
		// Handlers run from a hidden copy of the mixin class instead of being merged into the
		// target class as real Mixin does.
		Class<?> applied = define(cl, fqn, node);
		for (Found f : found) {
			Method reflected = Arrays.stream(applied.getDeclaredMethods()).filter(x -> x.getName().equals(f.m.name)).findFirst().orElseThrow();
			reflected.setAccessible(true);
			for (String target : targets) {
				for (String method : f.methods) {
					idx.computeIfAbsent(target, k -> new HashMap<>()).computeIfAbsent(method, k -> new ArrayList<>())
							.add(new Handler(fqn, target, method, f.at, f.cancellable, f.require, f.m.name, f.instance, reflected));
				}
			}
		}
	}

	private static void check(Handler h, Class<?> target) {
		List<Method> candidates = Arrays.stream(target.getDeclaredMethods()).filter(m -> m.getName().equals(h.method)).toList();
		if (candidates.isEmpty()) {
			// Only a target with no method of that name counts against require here; real Mixin
			// compares the number of successful injections with require.
			if (h.require > 0) throw new IllegalStateException("Critical injection failure: " + h.mixin + "." + h.handlerName + " found no method " + h.method + " in " + target.getName());
			return;
		}
		Class<?>[] hp = h.reflected.getParameterTypes();
		int skip = h.instance ? 1 : 0;
		for (Method m : candidates) {
			if (Modifier.isStatic(m.getModifiers()) == h.instance) continue;
			Class<?> cb = m.getReturnType() == void.class ? CallbackInfo.class : CallbackInfoReturnable.class;
			// The callback must be the last parameter, so a handler capturing locals after it,
			// which real Mixin allows, is rejected as invalid.
			if (hp[hp.length - 1] != cb) continue;
			Class<?>[] tp = m.getParameterTypes();
			int given = hp.length - skip - 1;
			if (given == 0 || Arrays.equals(tp, Arrays.copyOfRange(hp, skip, skip + given))) return;
		}
		throw new IllegalStateException("Invalid handler " + h.mixin + "." + h.handlerName + " for " + target.getName() + "." + h.method
				+ ": static-ness, parameters or callback type do not match the target");
	}

	private static AnnotationNode annotation(List<AnnotationNode> a, List<AnnotationNode> b, String desc) {
		for (List<AnnotationNode> l : Arrays.asList(a, b)) {
			if (l == null) continue;
			for (AnnotationNode n : l) if (n.desc.equals(desc)) return n;
		}
		return null;
	}

	private static Object value(AnnotationNode a, String key) {
		if (a.values == null) return null;
		for (int i = 0; i < a.values.size(); i += 2) if (a.values.get(i).equals(key)) return a.values.get(i + 1);
		return null;
	}

	private static List<?> list(Object o) {
		return o == null ? List.of() : o instanceof List<?> l ? l : List.of(o);
	}

	private static Class<?> define(ClassLoader cl, String fqn, ClassNode node) {
		String owner = node.name;
		Map<String, String> converted = new HashMap<>();
		for (MethodNode m : node.methods) {
			if ((m.access & (Opcodes.ACC_STATIC | Opcodes.ACC_ABSTRACT)) == 0 && !m.name.startsWith("<")) {
				String desc = "(Ljava/lang/Object;" + m.desc.substring(1);
				converted.put(m.name + m.desc, desc);
				m.access |= Opcodes.ACC_STATIC;
				m.desc = desc;
				m.localVariables = null;
				m.signature = null;
			}
		}
		for (MethodNode m : node.methods) {
			for (AbstractInsnNode insn : m.instructions) {
				if (insn instanceof MethodInsnNode mi && mi.owner.equals(owner) && converted.containsKey(mi.name + mi.desc)
						&& mi.getOpcode() != Opcodes.INVOKESTATIC) {
					mi.desc = converted.get(mi.name + mi.desc);
					mi.setOpcode(Opcodes.INVOKESTATIC);
					mi.itf = false;
				} else if (insn instanceof FieldInsnNode fi && fi.owner.equals(owner)
						&& (fi.getOpcode() == Opcodes.GETFIELD || fi.getOpcode() == Opcodes.PUTFIELD)) {
					throw new UnsupportedOperationException(fqn + "." + m.name + " uses a @Shadow field, which the stand-in applier does not support");
				} else if (insn instanceof InvokeDynamicInsnNode indy) {
					indy.desc = indy.desc.replace("L" + owner + ";", "Ljava/lang/Object;");
					for (int i = 0; i < indy.bsmArgs.length; i++) {
						if (indy.bsmArgs[i] instanceof Handle hd && hd.getOwner().equals(owner) && converted.containsKey(hd.getName() + hd.getDesc())) {
							indy.bsmArgs[i] = new Handle(Opcodes.H_INVOKESTATIC, owner, hd.getName(), converted.get(hd.getName() + hd.getDesc()), false);
						}
					}
				}
			}
		}
		ClassWriter w = new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
			@Override
			protected String getCommonSuperClass(String a, String b) {
				try {
					Class<?> ca = Class.forName(a.replace('/', '.'), false, cl);
					Class<?> cb = Class.forName(b.replace('/', '.'), false, cl);
					if (ca.isAssignableFrom(cb)) return a;
					if (cb.isAssignableFrom(ca)) return b;
					if (ca.isInterface() || cb.isInterface()) return "java/lang/Object";
					do ca = ca.getSuperclass(); while (!ca.isAssignableFrom(cb));
					return ca.getName().replace('.', '/');
				} catch (ClassNotFoundException e) {
					return "java/lang/Object";
				}
			}
		};
		node.accept(w);
		try {
			Class<?> original = Class.forName(fqn, false, cl);
			return MethodHandles.privateLookupIn(original, MethodHandles.lookup()).defineHiddenClass(w.toByteArray(), true).lookupClass();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot apply mixin " + fqn, e);
		}
	}
}
