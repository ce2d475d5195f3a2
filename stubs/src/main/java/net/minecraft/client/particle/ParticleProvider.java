// Stand-in for Minecraft's ParticleProvider: makes a particle of one type at a position with a velocity.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface ParticleProvider<T extends ParticleOptions> {
	@Nullable Particle createParticle(T type, ClientLevel level, double x, double y, double z,
									  double xSpeed, double ySpeed, double zSpeed);
}
