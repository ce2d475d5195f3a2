// Stand-in for FML's ParallelDispatchEvent: a lifecycle event whose enqueueWork jobs the loader runs after the event.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
	private final List<Runnable> work = new ArrayList<>();

	public CompletableFuture<Void> enqueueWork(Runnable job) {
		CompletableFuture<Void> f = new CompletableFuture<>();
		work.add(() -> { try { job.run(); f.complete(null); } catch (RuntimeException | Error e) { f.completeExceptionally(e); throw e; } });
		return f;
	}

	public void runEnqueuedWork() {
		List<Runnable> jobs = new ArrayList<>(work);
		work.clear();
		jobs.forEach(Runnable::run);
	}
}
