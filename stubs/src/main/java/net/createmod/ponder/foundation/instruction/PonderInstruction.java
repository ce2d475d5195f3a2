// Stand-in for Ponder's PonderInstruction: one step of a scene's schedule. A blocking step holds back the steps
// after it until it completes.
package net.createmod.ponder.foundation.instruction;

import java.util.function.Consumer;

import net.createmod.ponder.foundation.PonderScene;

public abstract class PonderInstruction {
	public boolean isBlocking() { return false; }

	public abstract boolean isComplete();

	public abstract void tick(PonderScene scene);

	public static PonderInstruction simple(Consumer<PonderScene> callback) {
		return new Simple(callback);
	}

	private static final class Simple extends PonderInstruction {
		private final Consumer<PonderScene> callback;
		private boolean done;

		Simple(Consumer<PonderScene> callback) { this.callback = callback; }

		@Override public boolean isComplete() { return done; }

		@Override
		public void tick(PonderScene scene) {
			callback.accept(scene);
			done = true;
		}
	}
}
