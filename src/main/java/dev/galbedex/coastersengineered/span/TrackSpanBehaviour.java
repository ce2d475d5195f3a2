/*
 * Attaches a stored track span to a smart block entity, saves and syncs it, and keeps it listed in
 * the span indexes. path() rebinds the stored segments to live graph edges through
 * TrackSpanGeometry and caches the result until the span object or the graph epoch changes;
 * distanceAlong, length and covers all read that cache. setSpan and read refresh
 * TrackSpanAnchorIndex membership and invalidate capabilities only when the segments differ.
 * serverTick registers with TrackSpanIndex, flips energy capability exposure and drives particles
 * while a bound controller drives. destroy and unload take the run out of the indexes again.
 */
package dev.galbedex.coastersengineered.span;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.galbedex.coastersengineered.CoastersEngineered;
import dev.galbedex.coastersengineered.LinearMotorParticles;
import dev.galbedex.coastersengineered.TrackEnergy;
import dev.galbedex.coastersengineered.controller.LinearMotorControllerBlockEntity;
import dev.galbedex.coastersengineered.controller.LinearMotorControllerIndex;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlockEntity;
import dev.silvergold.simulatedcoasters.track.chainlift.ChainLiftSpanPathCache;
import dev.silvergold.simulatedcoasters.track.chainlift.ChainLiftSpanQuery;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathEdge;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class TrackSpanBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<TrackSpanBehaviour> TYPE = new BehaviourType<>();
    /**
     * Tag key for the span compound; it is written only for a non-empty span, and read turns a
     * missing key into TrackSpan.EMPTY.
     */
    private static final String KEY_SPAN = CoastersEngineered.storageKey("MotorSpan");

    private TrackSpan span = TrackSpan.EMPTY;
    /**
     * Lazy cache for path(). cachedFor is compared by identity, so assigning any new TrackSpan
     * object forces a rebind even when its segments are equal, and cachedEpoch ties the cache to
     * ChainLiftSpanPathCache.graphEpoch().
     */
    private CoasterPathGraphSpans.SpanPath cachedPath = null;
    private TrackSpan cachedFor = null;
    private int cachedEpoch;

    /**
     * Starts at Long.MIN_VALUE so the first hintDue call always passes.
     */
    private long lastHintTick = Long.MIN_VALUE;
    /**
     * Exposure state at the last capability invalidation; serverTick invalidates again only when
     * the wanted state differs from this.
     */
    private boolean exposedEnergy = false;

    public TrackSpanBehaviour(final SmartBlockEntity be) {
        super(be);
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }

    @Override
    public boolean isSafeNBT() {
        return true;
    }

    public static TrackSpanBehaviour at(final BlockGetter level, final BlockPos anchorPos) {
        return BlockEntityBehaviour.get(level, anchorPos, TYPE);
    }

    public static TrackSpanBehaviour of(final BlockEntity be) {
        return BlockEntityBehaviour.get(be, TYPE);
    }

    public BlockPos pos() {
        return blockEntity.getBlockPos();
    }

    /**
     * Index code uses this to skip runs whose block entity was removed or that belong to another
     * level.
     */
    public boolean isOn(final Level level) {
        return !blockEntity.isRemoved() && blockEntity.getLevel() == level;
    }

    public TrackSpan span() {
        return span;
    }

    public boolean hasSpan() {
        return !span.isEmpty();
    }

    /**
     * Example: with a cooldown of 20 and a hint granted at tick 100, calls at ticks 101 to 119
     * return false and tick 120 passes and restarts the wait.
     */
    public boolean hintDue(final long gameTime, final int cooldownTicks) {
        // Compared without subtracting, so the initial Long.MIN_VALUE cannot overflow.
        if (gameTime < lastHintTick + cooldownTicks) return false;
        lastHintTick = gameTime;
        return true;
    }

    public AnchorEnergyBehaviour energy() {
        return AnchorEnergyBehaviour.of(blockEntity);
    }

    /**
     * The controller is found by this anchor's position in LinearMotorControllerIndex; no level or
     * no bound controller means not driving.
     */
    public boolean isDriving() {
        final Level world = blockEntity.getLevel();
        if (world == null) return false;
        final LinearMotorControllerBlockEntity controller = LinearMotorControllerIndex.boundTo(world, pos());
        return controller != null && controller.isDriving();
    }

    /**
     * Answered from the stored segments alone, so it needs neither a level nor a rebound path.
     */
    public int directionAt(final CoasterPathEdge edge, final double t) {
        return span.directionAt(edge, t);
    }

    /**
     * Returns -1 when there is no level, the span cannot be rebound, or TrackSpanGeometry finds
     * the edge and t on no segment.
     */
    public double distanceAlong(final CoasterPathEdge edge, final double t) {
        final Level level = blockEntity.getLevel();
        final CoasterPathGraphSpans.SpanPath path = path();
        return level != null && path != null
                ? TrackSpanGeometry.distanceAlong(level, path, edge, t)
                : -1;
    }

    /**
     * An empty span or one whose edges are not all in the graph yields length 0.
     */
    public double length() {
        final CoasterPathGraphSpans.SpanPath path = path();
        return path == null ? 0 : path.totalLength();
    }

    /**
     * Builds a GraphHit from edge and t and asks ChainLiftSpanQuery whether it lies on the rebound
     * path; false when there is no path.
     */
    public boolean covers(final CoasterPathEdge edge, final double t) {
        final CoasterPathGraphSpans.SpanPath path = path();
        return path != null && ChainLiftSpanQuery.graphHitOnSpan(
                path, new CoasterPathTrackFrame.GraphHit(Vec3.ZERO, edge, t));
    }

    /**
     * When rebind fails, cachedPath stays null, so every later call tries to rebind again until
     * the graph supplies the edges.
     */
    public @Nullable CoasterPathGraphSpans.SpanPath path() {
        if (blockEntity.getLevel() == null || span.isEmpty()) return null;
        final int epoch = ChainLiftSpanPathCache.graphEpoch();
        if (cachedPath == null || cachedFor != span || cachedEpoch != epoch) {
            cachedPath = TrackSpanGeometry.rebind(blockEntity.getLevel(), span);
            cachedFor = span;
            cachedEpoch = epoch;
        }
        return cachedPath;
    }

    /**
     * Equality is by segments, so an equal span changes nothing and returns false. TrackSpanIndex
     * is not touched here; the next serverTick registers the new span.
     */
    public boolean setSpan(final TrackSpan newSpan) {
        if (newSpan.segments().equals(span.segments())) return false;
        span = newSpan;
        cachedPath = null;
        TrackSpanAnchorIndex.refreshMembership(blockEntity);
        invalidateCapabilities();
        sync();
        return true;
    }

    /**
     * Returns false when the span was already empty; otherwise setSpan has already cleared the
     * cache, refreshed the anchor index and synced.
     */
    public boolean clearSpan() {
        if (!setSpan(TrackSpan.EMPTY)) return false;
        sync();
        return true;
    }

    private void invalidateCapabilities() {
        final Level level = blockEntity.getLevel();
        if (level != null) level.invalidateCapabilities(blockEntity.getBlockPos());
    }

    /**
     * The block entity is marked changed on either side, but only the server sends the update to
     * clients.
     */
    private void sync() {
        blockEntity.setChanged();
        if (blockEntity.getLevel() != null && !blockEntity.getLevel().isClientSide) blockEntity.notifyUpdate();
    }

    @Override
    public void initialize() {
        super.initialize();
        // A span read before the block entity had a level (loaded from disk) joins the index here.
        TrackSpanAnchorIndex.refreshMembership(blockEntity);
    }

    /**
     * Called every server tick; TrackSpanIndex.register returns early while the segments are
     * unchanged.
     */
    public void serverTick(final ServerLevel level) {
        TrackSpanIndex.register(this, span);

        final AnchorEnergyBehaviour buffer = energy();
        if (buffer != null) buffer.syncIfChanged(level);

        // Energy is exposed only when TrackEnergy requires it and a span is set; invalidating on a
        // flip makes capability lookups at this position query again.
        final boolean shouldExpose = TrackEnergy.required() && hasSpan();
        if (shouldExpose != exposedEnergy) {
            exposedEnergy = shouldExpose;
            invalidateCapabilities();
        }

        if (isDriving() && blockEntity instanceof final CoasterAnchorpointBlockEntity anchor) {
            LinearMotorParticles.tick(level, anchor, this);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Without a level the index cleanup is skipped. The anchor index is cleared on both sides,
        // TrackSpanIndex only on the server where serverTick registers.
        if (blockEntity.getLevel() == null) return;
        TrackSpanAnchorIndex.remove(blockEntity);
        if (!blockEntity.getLevel().isClientSide) TrackSpanIndex.unregister(this);
    }

    @Override
    public void unload() {
        super.unload();
        // An unloaded run leaves TrackSpanIndex as a destroyed one does; only the server registers.
        if (blockEntity.getLevel() != null && !blockEntity.getLevel().isClientSide) TrackSpanIndex.unregister(this);
    }

    @Override
    public void write(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        if (hasSpan()) tag.put(KEY_SPAN, span.save());
        super.write(tag, registries, clientPacket);
    }

    @Override
    public void read(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        // A missing key, or one holding a non-compound tag, reads as an empty span.
        final TrackSpan incoming = tag.contains(KEY_SPAN, CompoundTag.TAG_COMPOUND)
                ? TrackSpan.load(tag.getCompound(KEY_SPAN))
                : TrackSpan.EMPTY;

        final boolean spanChanged = !incoming.segments().equals(span.segments());
        span = incoming;
        // The cache is dropped on every read, while the anchor index and capabilities are
        // refreshed only when the segments actually changed.
        cachedPath = null;

        if (spanChanged) {
            TrackSpanAnchorIndex.refreshMembership(blockEntity);
            invalidateCapabilities();
        }
        super.read(tag, registries, clientPacket);
    }
}
