// Stand-in for Sable's ServerSubLevel: a physics body with its own plot of blocks (a cart). Holds mass data, a pose
// (plot-local -> world), world-frame linear/angular velocity and queued point impulses, and - standing in for the
// track constraint of the coaster mod - the track edge and parameter it rides on.
// Set-up (tests/example): create(...), spawnOnTrack(...), placeBlock(...), setLinearVelocity(...), remove().
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.physics.force.ForceGroup;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathEdge;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphLookup;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class ServerSubLevel implements SubLevelAccess {
	public static final int PLOT_BASE = 20_000_000;
	public static final int PLOT_SPACING = 256;
	public static final int PLOT_Y = 64;

	public static final double DEFAULT_RIDE_HEIGHT = 1.0;
	private static final AtomicInteger NEXT_PLOT = new AtomicInteger();

	private final UUID id = UUID.randomUUID();
	private final ServerLevel level;
	private final LevelPlot plot;
	private final MassData massData;
	private final Pose3d pose;
	private final Vector3d linearVelocity = new Vector3d();
	private final Vector3d angularVelocity = new Vector3d();
	private final Map<ForceGroup, QueuedForceGroup> queuedForces = new LinkedHashMap<>();
	private final RigidBodyHandle handle = new RigidBodyHandle(this);
	private boolean removed;

	@Nullable private BlockPos trackFrom;
	@Nullable private BlockPos trackTo;
	private double trackT;
	private double rideHeight = DEFAULT_RIDE_HEIGHT;

	protected ServerSubLevel(ServerLevel level, Vec3 position, double mass) {
		this.level = level;
		this.plot = new LevelPlot(level, new BlockPos(PLOT_BASE + NEXT_PLOT.getAndIncrement() * PLOT_SPACING, PLOT_Y, PLOT_BASE));
		BlockPos o = plot.getOrigin();
		Vector3d com = new Vector3d(o.getX() + 0.5, o.getY() + 0.5, o.getZ() + 0.5);
		this.massData = new MassData(mass, com);
		this.pose = new Pose3d(new Vector3d(position.x, position.y, position.z), new Quaterniond(), com);
		((ServerSubLevelContainer) SubLevelContainer.getContainer(level)).add(this);
	}

	public static ServerSubLevel create(ServerLevel level, Vec3 position, double mass) {
		return new ServerSubLevel(level, position, mass);
	}

	public static ServerSubLevel spawnOnTrack(ServerLevel level, BlockPos from, BlockPos to, double t, double mass, double speed) {
		CoasterPathEdge edge = CoasterPathGraphLookup.get(level).edgeBetween(from, to);
		if (edge == null) throw new IllegalArgumentException("no track between " + from + " and " + to);
		boolean same = edge.from().equals(from);
		ServerSubLevel sub = new ServerSubLevel(level, Vec3.ZERO, mass);
		sub.putOnTrack(edge, same ? t : 1.0 - t, same ? speed : -speed);
		return sub;
	}

	public void putOnTrack(CoasterPathEdge edge, double t, double speedAlongT) {
		this.trackFrom = edge.from();
		this.trackTo = edge.to();
		this.trackT = t;
		Vec3 dir = CoasterPathTrackFrame.edgeDirectionWorld(level, edge, t);
		setLinearVelocity(new Vector3d(dir.x, dir.y, dir.z).mul(speedAlongT));
		Vec3 p = CoasterPathTrackFrame.edgePositionWorld(level, edge, t);
		pose.position().set(p.x, p.y + rideHeight, p.z);
	}

	@Nullable
	public BlockEntity placeBlock(BlockPos relative, BlockState state) {
		BlockPos at = plot.toLevel(relative);
		level.setBlock(at, state, 3);
		return level.getBlockEntity(at);
	}

	public List<BlockEntity> blockEntities() {
		List<BlockEntity> out = new ArrayList<>();
		for (BlockEntity be : level.blockEntities()) if (plot.contains(be.getBlockPos())) out.add(be);
		return out;
	}

	public void remove() {
		removed = true;
		((ServerSubLevelContainer) SubLevelContainer.getContainer(level)).remove(this);
	}

	@Override
	public UUID getUniqueId() { return id; }

	public ServerLevel getLevel() { return level; }

	public LevelPlot getPlot() { return plot; }

	public MassData getMassTracker() { return massData; }

	@Override
	public Pose3d logicalPose() { return pose; }

	public boolean isRemoved() { return removed; }

	public synchronized QueuedForceGroup getOrCreateQueuedForceGroup(ForceGroup group) {
		return queuedForces.computeIfAbsent(group, QueuedForceGroup::new);
	}

	public synchronized Collection<QueuedForceGroup> queuedForceGroups() { return List.copyOf(queuedForces.values()); }

	public RigidBodyHandle getHandle() { return handle; }

	public Vector3d getLinearVelocity(Vector3d dest) { return dest.set(linearVelocity); }

	public void setLinearVelocity(Vector3dc v) { linearVelocity.set(v); }

	public Vector3d getAngularVelocity(Vector3d dest) { return dest.set(angularVelocity); }

	@Nullable public BlockPos trackFrom() { return trackFrom; }

	@Nullable public BlockPos trackTo() { return trackTo; }

	public double trackT() { return trackT; }

	public void setTrack(BlockPos from, BlockPos to, double t) {
		trackFrom = from;
		trackTo = to;
		trackT = t;
	}

	public void leaveTrack() {
		trackFrom = null;
		trackTo = null;
	}

	public double rideHeight() { return rideHeight; }

	public double trackSpeed() {
		CoasterPathEdge edge = trackEdge();
		if (edge == null) return 0.0;
		Vec3 dir = CoasterPathTrackFrame.edgeDirectionWorld(level, edge, trackT);
		return linearVelocity.x * dir.x + linearVelocity.y * dir.y + linearVelocity.z * dir.z;
	}

	@Nullable
	public CoasterPathEdge trackEdge() {
		if (trackFrom == null) return null;
		CoasterPathEdge edge = CoasterPathGraphLookup.get(level).edgeBetween(trackFrom, trackTo);
		return edge != null && edge.from().equals(trackFrom) ? edge : null;
	}

	@Override
	public String toString() {
		return "ServerSubLevel[" + id + " at " + pose.position() + "]";
	}
}
