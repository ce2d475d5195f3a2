package dev.galbedex.coastersengineered.client;

import dev.ryanhcode.sable.api.particle.ParticleSubLevelKickable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

import org.jetbrains.annotations.Nullable;

/**
 * One mote of a splashdown spray burst: a translucent sprite that animates
 * with its age and keeps the velocity it was spawned with, slowed by friction
 * and pulled down by gravity.
 */
public class SplashdownSprayParticle extends TextureSheetParticle implements ParticleSubLevelKickable {

    /** Crest white and water blue tints; water on roughly one mote in three. */
    private static final float[] CREST = {0.92f, 0.96f, 1.0f};
    private static final float[] WATER = {0.62f, 0.78f, 0.90f};

    private final SpriteSet sprites;

    protected SplashdownSprayParticle(ClientLevel level, double x, double y, double z,
                                      double dx, double dy, double dz, SpriteSet sprites) {
        super(level, x, y, z, dx, dy, dz);
        this.sprites = sprites;
        // Take the velocity exactly as sent rather than the randomised base one.
        this.xd = dx;
        this.yd = dy;
        this.zd = dz;
        // Friction scales velocity each tick. After 20 ticks about 0.985^20 ≈ 0.74 of the speed
        // remains.
        this.friction = 0.985f;
        this.gravity = 0.05f;
        // Lifetime is 20 to 35 ticks, because nextInt(16) gives 0 to 15.
        this.lifetime = 20 + this.random.nextInt(16);
        // Size ranges from 0.11 up to just under 0.22.
        this.quadSize = 0.11f + this.random.nextFloat() * 0.11f;
        // One in three motes takes the water tint.
        float[] tint = this.random.nextInt(3) == 0 ? WATER : CREST;
        this.setColor(tint[0], tint[1], tint[2]);
        // A sprite is set here so the particle has a frame before its first tick.
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // Runs after super.tick so the frame matches the age just advanced.
        this.setSpriteFromAge(this.sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    // Sub-level behaviour: ignore intersecting sub-levels, don't collide with
    // the tracking one, and kick free of it.
    @Override
    public boolean sable$shouldCareAboutIntersectingSubLevels() {
        return false;
    }

    @Override
    public boolean sable$shouldCollideWithTrackingSubLevel() {
        return false;
    }

    @Override
    public boolean sable$shouldKickFromTracking() {
        return true;
    }

    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {

        @Override
        public @Nullable Particle createParticle(SimpleParticleType type, ClientLevel level,
                                                 double x, double y, double z,
                                                 double dx, double dy, double dz) {
            return new SplashdownSprayParticle(level, x, y, z, dx, dy, dz, this.sprites);
        }
    }
}
