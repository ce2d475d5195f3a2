// Stand-in for Minecraft's ParticleRenderType: which sheet a particle draws with (mapped to a recording RenderType).
package net.minecraft.client.particle;

import net.minecraft.client.renderer.RenderType;

public final class ParticleRenderType {
	public static final ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = new ParticleRenderType("particle_sheet_translucent");
	public static final ParticleRenderType NO_RENDER = new ParticleRenderType("no_render");

	private final String name;

	private ParticleRenderType(String name) { this.name = name; }

	public RenderType renderType() { return RenderType.create(name); }

	@Override
	public String toString() { return name; }
}
