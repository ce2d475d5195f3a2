// Stand-in for Minecraft's ParticleEngine: keeps a provider per particle type (sprite-set providers get the
// sprites that assets/<ns>/particles/<name>.json on the classpath lists under "textures"), creates particles through
// them, ticks them and draws them into a buffer source. The json (read with Gson) and its sprite textures are looked
// up through the client's resources (a missing one is reported).
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

public class ParticleEngine {
	@FunctionalInterface
	public interface SpriteParticleRegistration<T extends ParticleOptions> {
		ParticleProvider<T> create(SpriteSet sprites);
	}

	private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
	private final List<Particle> particles = new ArrayList<>();
	private @Nullable ClientLevel level;

	public ParticleEngine() {
		// Only the end rod gets a built-in provider here, and its particle never draws; Minecraft
		// registers a provider for every vanilla particle type.
		register(ParticleTypes.END_ROD, (SimpleParticleType o, ClientLevel l, double x, double y, double z, double dx, double dy, double dz) -> new Particle(l, x, y, z) {
			@Override public void render(VertexConsumer buffer, Camera camera, float partialTick) {}
			@Override public ParticleRenderType getRenderType() { return ParticleRenderType.NO_RENDER; }
		});
	}

	public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
		providers.put(type, provider);
	}

	public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
		SpriteSet sprites = new Sprites(spritesFor(type));
		providers.put(type, registration.create(sprites));
	}

	public void setLevel(@Nullable ClientLevel level) {
		this.level = level;
		particles.clear();
	}

	@SuppressWarnings("unchecked")
	public @Nullable Particle createParticle(ParticleOptions options, double x, double y, double z,
											 double xSpeed, double ySpeed, double zSpeed) {
		if (level == null) return null;
		ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.getType());
		if (provider == null) return null;
		Particle particle = provider.createParticle(options, level, x, y, z, xSpeed, ySpeed, zSpeed);
		if (particle != null) add(particle);
		return particle;
	}

	/**
	 * Particles go into one unbounded list here; Minecraft queues new particles and keeps at most
	 * 16384 per render type.
	 */
	public void add(Particle particle) { particles.add(particle); }

	public void tick() {
		for (Particle p : new ArrayList<>(particles)) {
			p.tick();
			if (!p.isAlive()) particles.remove(p);
		}
	}

	public void render(Camera camera, float partialTick, MultiBufferSource.BufferSource buffers) {
		for (Particle p : particles) {
			if (p.getRenderType() == ParticleRenderType.NO_RENDER) continue;
			p.render(buffers.getBuffer(p.getRenderType().renderType()), camera, partialTick);
		}
	}

	public List<Particle> particles() { return Collections.unmodifiableList(particles); }

	private static List<TextureAtlasSprite> spritesFor(ParticleType<?> type) {
		ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
		List<ResourceLocation> names = new ArrayList<>();
		if (id != null) {
			JsonObject json = Minecraft.json(id.getNamespace(), "particles/" + id.getPath() + ".json");
			if (json != null && json.has("textures")) {
				for (JsonElement texture : json.getAsJsonArray("textures")) {
					ResourceLocation tex = ResourceLocation.parse(texture.getAsString());
					names.add(ResourceLocation.fromNamespaceAndPath(tex.getNamespace(), "particle/" + tex.getPath()));
					Minecraft.resource(tex.getNamespace(), "textures/particle/" + tex.getPath() + ".png");
				}
			}
			if (names.isEmpty()) names.add(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "particle/" + id.getPath()));
		} else {
			names.add(ResourceLocation.withDefaultNamespace("particle/missing"));
		}
		List<TextureAtlasSprite> sprites = new ArrayList<>();
		float step = 1.0f / names.size();
		for (int i = 0; i < names.size(); i++) sprites.add(new TextureAtlasSprite(names.get(i), 0, i * step, 1, (i + 1) * step));
		return sprites;
	}

	private record Sprites(List<TextureAtlasSprite> sprites) implements SpriteSet {
		@Override
		public TextureAtlasSprite get(int age, int lifetime) {
			// The index is clamped and a zero lifetime counts as one in this stub; Minecraft's
			// sprite set uses age * (size - 1) / lifetime unchecked.
			return sprites.get(Math.min(sprites.size() - 1, Math.max(0, age * (sprites.size() - 1) / Math.max(1, lifetime))));
		}

		@Override
		public TextureAtlasSprite get(RandomSource random) {
			return sprites.get(random.nextInt(sprites.size()));
		}
	}
}
