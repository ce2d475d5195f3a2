// Stand-in for Simulated Coasters' CoasterAnchorpointBlockEntity (a Create SmartBlockEntity): support legs, a chain-lift
// shaft flag, the curves to its peer anchors (keyed by peer; each curve seen from this end) and an optional chain-lift
// span starting here. Registers itself in its level's track graph; saves and syncs through write/read.
// addBehaviours and the static serverTick run the loader's mixins at TAIL.
// Set-up: join(level, a, b) / join(level, a, axisA, b, axisB), unjoin(...), setLegCount(...); a chain-lift span
// comes only from saved data (read).
package dev.silvergold.simulatedcoasters.track.anchor;

import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.silvergold.simulatedcoasters.track.chainlift.ChainLiftSpanOverlap;
import dev.silvergold.simulatedcoasters.track.chainlift.ChainLiftSpanPathCache;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathEdge;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraph;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphManager;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.MixinApplier;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class CoasterAnchorpointBlockEntity extends SmartBlockEntity {
	public static final double DEFAULT_CHAIN_LIFT_SPEED = 4.0;

	private int legs = 1;
	private boolean chainLiftShaft;
	private final Map<BlockPos, BezierConnection> peers = new LinkedHashMap<>();
	private List<StoredSegment> chainLift = List.of();
	private double chainLiftSpeed = DEFAULT_CHAIN_LIFT_SPEED;
	@Nullable private CoasterPathGraphSpans.SpanPath chainLiftCache;
	private int chainLiftEpoch = -1;

	public record StoredSegment(BlockPos from, BlockPos to, double tStart, double tEnd) {}

	public CoasterAnchorpointBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
		MixinApplier.inject(CoasterAnchorpointBlockEntity.class, "addBehaviours", "TAIL", this,
				new CallbackInfo("addBehaviours", true), behaviours);
	}

	public static void serverTick(Level level, BlockPos pos, BlockState state, CoasterAnchorpointBlockEntity be) {
		be.tick();
		MixinApplier.inject(CoasterAnchorpointBlockEntity.class, "serverTick", "TAIL", null,
				new CallbackInfo("serverTick", true), level, pos, state, be);
	}

	@Override
	public void tick() {
		super.tick();
		track();
	}

	@Override
	public void setLevel(Level level) {
		super.setLevel(level);
		track();
	}

	@Override
	public void setRemoved() {
		super.setRemoved();
		if (level != null) CoasterPathGraphManager.graphOf(level).unregister(this);
	}

	private void track() {
		if (level != null && !isRemoved()) CoasterPathGraphManager.graphOf(level).register(this);
	}

	private void curvesChanged() {
		if (level == null) return;
		CoasterPathGraph graph = CoasterPathGraphManager.graphOf(level);
		graph.register(this);
		graph.markDirty();
	}

	public int legCount() { return legs; }

	public void setLegCount(int legs) {
		this.legs = Math.max(0, legs);
		notifyUpdate();
	}

	public boolean hasChainLiftShaft() { return chainLiftShaft; }

	public void setChainLiftShaft(boolean shaft) {
		this.chainLiftShaft = shaft;
		notifyUpdate();
	}

	public Map<BlockPos, BezierConnection> getAnchorPeerCurvesView() {
		return Collections.unmodifiableMap(peers);
	}

	public void connect(BezierConnection fromHere) {
		peers.put(fromHere.bePositions.getSecond().immutable(), fromHere);
		curvesChanged();
		notifyUpdate();
	}

	public boolean disconnect(BlockPos peer) {
		if (peers.remove(peer) == null) return false;
		curvesChanged();
		notifyUpdate();
		return true;
	}

	@Nullable
	public CoasterPathGraphSpans.SpanPath chainLiftPath() {
		if (chainLift.isEmpty() || level == null) return null;
		int epoch = ChainLiftSpanPathCache.graphEpoch();
		if (chainLiftEpoch != epoch) {
			chainLiftEpoch = epoch;
			chainLiftCache = bind(CoasterPathGraphManager.graphOf(level), chainLift);
		}
		return chainLiftCache;
	}

	public double chainLiftSpeed() { return chainLiftSpeed; }

	public boolean clearChainLift() {
		if (chainLift.isEmpty()) return false;
		chainLift = List.of();
		chainLiftShaft = false;
		chainLiftEpoch = -1;
		notifyUpdate();
		return true;
	}

	@Nullable
	private static CoasterPathGraphSpans.SpanPath bind(CoasterPathGraph graph, List<StoredSegment> stored) {
		List<CoasterPathGraphSpans.PathSegment> segments = new ArrayList<>();
		double length = 0;
		for (StoredSegment s : stored) {
			CoasterPathEdge edge = graph.edgeBetween(s.from(), s.to());
			if (edge == null) return null;
			boolean same = edge.from().equals(s.from());
			double t0 = same ? s.tStart() : 1.0 - s.tStart(), t1 = same ? s.tEnd() : 1.0 - s.tEnd();
			segments.add(new CoasterPathGraphSpans.PathSegment(edge, t0, t1));
			length += edge.arcLength(Math.min(t0, t1), Math.max(t0, t1));
		}
		return new CoasterPathGraphSpans.SpanPath(List.copyOf(segments), length);
	}

	@Override
	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		tag.putInt("Legs", legs);
		tag.putBoolean("ChainLiftShaft", chainLiftShaft);
		ListTag curves = new ListTag();
		for (BezierConnection bc : peers.values()) curves.add(bc.write());
		tag.put("Curves", curves);
		ListTag chain = new ListTag();
		for (StoredSegment s : chainLift) {
			CompoundTag c = new CompoundTag();
			c.putLong("From", s.from().asLong());
			c.putLong("To", s.to().asLong());
			c.putDouble("T0", s.tStart());
			c.putDouble("T1", s.tEnd());
			chain.add(c);
		}
		tag.put("ChainLift", chain);
		tag.putDouble("ChainLiftSpeed", chainLiftSpeed);
		super.write(tag, registries, clientPacket);
	}

	@Override
	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		legs = tag.contains("Legs") ? tag.getInt("Legs") : 1;
		chainLiftShaft = tag.getBoolean("ChainLiftShaft");
		Map<BlockPos, BezierConnection> incoming = new LinkedHashMap<>();
		for (Tag t : tag.getList("Curves", Tag.TAG_COMPOUND)) {
			BezierConnection bc = BezierConnection.read((CompoundTag) t);
			incoming.put(bc.bePositions.getSecond(), bc);
		}
		if (!incoming.equals(peers)) {
			peers.clear();
			peers.putAll(incoming);
			curvesChanged();
		}
		List<StoredSegment> chain = new ArrayList<>();
		for (Tag t : tag.getList("ChainLift", Tag.TAG_COMPOUND)) {
			CompoundTag c = (CompoundTag) t;
			chain.add(new StoredSegment(BlockPos.of(c.getLong("From")), BlockPos.of(c.getLong("To")), c.getDouble("T0"), c.getDouble("T1")));
		}
		chainLift = List.copyOf(chain);
		chainLiftSpeed = tag.contains("ChainLiftSpeed") ? tag.getDouble("ChainLiftSpeed") : DEFAULT_CHAIN_LIFT_SPEED;
		chainLiftEpoch = -1;
		super.read(tag, registries, clientPacket);
	}

	public static BezierConnection join(Level level, BlockPos a, BlockPos b) {
		Vec3 d = Vec3.atCenterOf(b).subtract(Vec3.atCenterOf(a)).normalize();
		return join(level, a, d, b, d.scale(-1.0));
	}

	public static BezierConnection join(Level level, BlockPos a, Vec3 axisA, BlockPos b, Vec3 axisB) {
		CoasterAnchorpointBlockEntity ea = anchorAt(level, a), eb = anchorAt(level, b);
		Vec3 up = new Vec3(0, 1, 0);
		BezierConnection primary = new BezierConnection(Couple.create(a.immutable(), b.immutable()),
				Couple.create(Vec3.atCenterOf(a), Vec3.atCenterOf(b)), Couple.create(axisA.normalize(), axisB.normalize()),
				Couple.create(up, up), true);
		ea.connect(primary);
		eb.connect(primary.secondary());
		return primary;
	}

	public static boolean unjoin(Level level, BlockPos a, BlockPos b) {
		boolean one = anchorAt(level, a).disconnect(b);
		return anchorAt(level, b).disconnect(a) || one;
	}

	private static CoasterAnchorpointBlockEntity anchorAt(Level level, BlockPos pos) {
		if (level.getBlockEntity(pos) instanceof CoasterAnchorpointBlockEntity anchor) return anchor;
		throw new IllegalArgumentException("no anchorpoint at " + pos);
	}
}
