// Stand-in for Ponder's TickingInstruction: a step lasting a number of ticks, with a hook on its first tick.
package net.createmod.ponder.foundation.instruction;

import net.createmod.ponder.foundation.PonderScene;

public abstract class TickingInstruction extends PonderInstruction {
	private final boolean blocking;
	protected final int totalTicks;
	protected int remainingTicks;

	protected TickingInstruction(boolean blocking, int ticks) {
		this.blocking = blocking;
		this.totalTicks = ticks;
		this.remainingTicks = ticks;
	}

	protected void firstTick(PonderScene scene) {}

	@Override
	public void tick(PonderScene scene) {
		if (remainingTicks == totalTicks) firstTick(scene);
		if (remainingTicks > 0) remainingTicks--;
	}

	@Override public boolean isComplete() { return remainingTicks <= 0; }
	@Override public boolean isBlocking() { return blocking; }
}
