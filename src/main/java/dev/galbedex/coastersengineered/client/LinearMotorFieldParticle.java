package dev.galbedex.coastersengineered.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

import org.jetbrains.annotations.Nullable;

/**
 * One linear motor field particle: a short-lived mote that keeps its initial motion, slows and animates
 * through its sprites. Each one is tinted at random with one of two colours.
 */
public class LinearMotorFieldParticle extends TextureSheetParticle {

    // RGB tints.
    private static final float[] SOUTH = {0.68f, 0.78f, 1.00f};
    /**
     * Each particle picks one of the two tints at random.
     */
    private static final float[] NORTH = {1.00f, 0.72f, 0.58f};

    private final SpriteSet sprites;

    protected LinearMotorFieldParticle(ClientLevel level, double x, double y, double z, double dx, double dy,
                                       double dz, SpriteSet sprites) {
        super(level, x, y, z, dx, dy, dz);
        this.sprites = sprites;
        // Sets the given motion again after the superclass constructor has changed it, so the
        // particle keeps exactly the velocity passed in.
        this.xd = dx;
        this.yd = dy;
        this.zd = dz;
        // Speed is multiplied by 0.86 each tick; after 10 ticks about 22% is left.
        this.friction = 0.86f;
        this.gravity = 0f;
        // Lives 12 to 19 ticks.
        this.lifetime = 12 + random.nextInt(8);
        // Size ranges from 0.08 up to just under 0.13.
        this.quadSize = 0.08f + random.nextFloat() * 0.05f;

        // Pick one of the two tints at random.
        float[] rgb = random.nextBoolean() ? SOUTH : NORTH;
        setColor(rgb[0], rgb[1], rgb[2]);
        // Sets the sprite before the first tick, so the first frame never renders without one.
        setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        setSpriteFromAge(sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    /** Minimal provider creating the particle with its sprite set. */
    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public @Nullable Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y,
                                                 double z, double dx, double dy, double dz) {
            return new LinearMotorFieldParticle(level, x, y, z, dx, dy, dz, sprites);
        }
    }
}
