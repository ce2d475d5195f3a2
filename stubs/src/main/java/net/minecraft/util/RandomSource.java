// Stand-in for Minecraft's RandomSource: a seeded random (java.util.Random underneath).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
	static RandomSource create() { return new Simple(new Random()); }
	static RandomSource create(long seed) { return new Simple(new Random(seed)); }

	int nextInt();
	int nextInt(int bound);
	long nextLong();
	boolean nextBoolean();
	float nextFloat();
	double nextDouble();
	double nextGaussian();

	/**
	 * Answers origin when origin >= bound, whereas Minecraft's RandomSource throws
	 * IllegalArgumentException for that range.
	 */
	default int nextInt(int origin, int bound) { return origin >= bound ? origin : origin + nextInt(bound - origin); }

	final class Simple implements RandomSource {
		private final Random random;

		Simple(Random random) { this.random = random; }

		@Override public int nextInt() { return random.nextInt(); }
		@Override public int nextInt(int bound) { return random.nextInt(bound); }
		@Override public long nextLong() { return random.nextLong(); }
		@Override public boolean nextBoolean() { return random.nextBoolean(); }
		@Override public float nextFloat() { return random.nextFloat(); }
		@Override public double nextDouble() { return random.nextDouble(); }
		@Override public double nextGaussian() { return random.nextGaussian(); }
	}
}
