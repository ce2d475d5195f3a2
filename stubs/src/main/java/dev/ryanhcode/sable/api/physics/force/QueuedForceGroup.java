// Stand-in for Sable's QueuedForceGroup: point impulses (sub-level local frame) queued on a sub-level for the next
// physics step, which applies them (dv = impulse / mass) and clears the queue. Each applied impulse is also recorded.
package dev.ryanhcode.sable.api.physics.force;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class QueuedForceGroup {
	public record PointForce(Vector3dc point, Vector3dc force) {}

	private final ForceGroup group;
	private final List<PointForce> queued = new ArrayList<>();
	private final Vector3d recordedTotal = new Vector3d();

	public QueuedForceGroup(ForceGroup group) {
		this.group = group;
	}

	public synchronized void applyAndRecordPointForce(Vector3dc point, Vector3dc force) {
		queued.add(new PointForce(new Vector3d(point), new Vector3d(force)));
		recordedTotal.add(force);
	}

	public synchronized List<PointForce> drain() {
		List<PointForce> out = List.copyOf(queued);
		queued.clear();
		return out;
	}

	public synchronized Vector3d recordedTotal() { return new Vector3d(recordedTotal); }
}
