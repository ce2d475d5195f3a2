// Stand-in for Minecraft's RenderType: a named render state; one shared instance per name so buffers key on it.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RenderType {
	private static final Map<String, RenderType> BY_NAME = new ConcurrentHashMap<>();

	private final String name;

	private RenderType(String name) { this.name = name; }

	public static RenderType create(String name) { return BY_NAME.computeIfAbsent(name, RenderType::new); }

	public static RenderType cutout() { return create("cutout"); }

	public String name() { return name; }

	@Override
	public String toString() { return "RenderType[" + name + "]"; }
}
