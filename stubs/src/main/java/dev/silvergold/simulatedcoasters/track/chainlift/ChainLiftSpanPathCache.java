// Stand-in for Simulated Coasters' ChainLiftSpanPathCache: the global graph epoch, bumped whenever any level's track
// graph changes, so cached span paths know to rebind.
package dev.silvergold.simulatedcoasters.track.chainlift;

import java.util.concurrent.atomic.AtomicInteger;

public final class ChainLiftSpanPathCache {
	private static final AtomicInteger EPOCH = new AtomicInteger();

	private ChainLiftSpanPathCache() {}

	public static int graphEpoch() {
		return EPOCH.get();
	}

	public static void bumpEpoch() {
		EPOCH.incrementAndGet();
	}
}
