/*
 * Carries a client's request to put a motor run on a coaster anchor or take one off, and applies
 * it on the server. commit names the run's end by an edge's two endpoints and a parameter on that
 * edge, while remove fills those fields with zeros because the removal path never reads them. The
 * server handler queues resolve onto the main thread, which checks the held item, reach, anchor
 * block and block entity in turn before changing anything. Applying consumes one motor item and
 * removing returns one outside creative mode; both play a sound and swing the hand.
 */
package dev.galbedex.coastersengineered.span;

import com.simibubi.create.AllItems;

import dev.galbedex.coastersengineered.Applicator;
import dev.silvergold.simulatedcoasters.track.CoasterTrackGauge;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlock;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlockEntity;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathEdge;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SpanPayload(BlockPos startAnchor, boolean remove, BlockPos endFrom, BlockPos endTo, double endT,
                          Vec3 soundPos, InteractionHand hand) implements CustomPacketPayload {

    private static final StreamCodec<RegistryFriendlyByteBuf, Vec3> VEC3_CODEC = StreamCodec.composite(
        ByteBufCodecs.DOUBLE, v -> v.x,
        ByteBufCodecs.DOUBLE, v -> v.y,
        ByteBufCodecs.DOUBLE, v -> v.z,
        (x, y, z) -> new Vec3(x, y, z));

    /**
     * The off hand is sent as 1 and the main hand as 0; on decode, every value other than 1
     * becomes the main hand.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, InteractionHand> HAND_CODEC = StreamCodec.of(
        (buf, hand) -> buf.writeVarInt(hand == InteractionHand.OFF_HAND ? 1 : 0),
        buf -> buf.readVarInt() == 1 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);

    /** How far the clicked point may lie from the track it names, in blocks. */
    private static final double ON_TRACK = 0.5;

    public static final CustomPacketPayload.Type<SpanPayload> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("coastersengineered", "track_span"));

    /**
     * Fields are written in record order, and the decoder reads them back in that order because
     * Java evaluates constructor arguments left to right.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SpanPayload> STREAM_CODEC = StreamCodec.of(
        (buf, p) -> {
            BlockPos.STREAM_CODEC.encode(buf, p.startAnchor());
            buf.writeBoolean(p.remove());
            BlockPos.STREAM_CODEC.encode(buf, p.endFrom());
            BlockPos.STREAM_CODEC.encode(buf, p.endTo());
            buf.writeDouble(p.endT());
            VEC3_CODEC.encode(buf, p.soundPos());
            HAND_CODEC.encode(buf, p.hand());
        },
        buf -> new SpanPayload(
            BlockPos.STREAM_CODEC.decode(buf), buf.readBoolean(),
            BlockPos.STREAM_CODEC.decode(buf), BlockPos.STREAM_CODEC.decode(buf),
            buf.readDouble(), VEC3_CODEC.decode(buf), HAND_CODEC.decode(buf)));

    public static SpanPayload commit(final BlockPos startAnchor, final CoasterPathTrackFrame.GraphHit end,
                                     final Vec3 soundPos, final InteractionHand hand) {
        // Endpoints are copied with immutable so later changes to a mutable position cannot alter
        // the payload.
        return new SpanPayload(startAnchor, false, end.edge().from().immutable(), end.edge().to().immutable(),
            end.t(), soundPos, hand);
    }

    public static SpanPayload remove(final BlockPos anchor, final Vec3 soundPos, final InteractionHand hand) {
        return new SpanPayload(anchor, true, BlockPos.ZERO, BlockPos.ZERO, 0.0, soundPos, hand);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleOnServer(final SpanPayload payload, final IPayloadContext ctx) {
        // Network handlers may run off the main thread, so world access is deferred to the
        // server's work queue.
        ctx.enqueueWork(() -> payload.resolve(ctx));
    }

    private void resolve(final IPayloadContext ctx) {
        // Rejecting non-finite positions keeps NaN or infinite values out of the distance test and
        // the sound call.
        if (!(ctx.player() instanceof ServerPlayer player) || !isFinite(this.soundPos)) return;

        final boolean holdingWrench = AllItems.WRENCH.isIn(player.getItemInHand(this.hand));
        // Removal needs a wrench held in the named hand while sneaking; applying needs the motor
        // applicator item in that hand.
        if (this.remove ? !(holdingWrench && player.isShiftKeyDown())
            : !Applicator.MOTOR.matches(player.getItemInHand(this.hand))) return;
        if (!withinReach(player)) return;

        final ServerLevel level = player.serverLevel();
        // Both the block and the block entity are checked, so a stale entity under a different
        // block is ignored.
        if (!(level.getBlockState(this.startAnchor).getBlock() instanceof CoasterAnchorpointBlock)
            || !(level.getBlockEntity(this.startAnchor) instanceof CoasterAnchorpointBlockEntity anchor)) return;

        final TrackSpanBehaviour behaviour = TrackSpanBehaviour.of(anchor);
        if (behaviour == null) return;

        if (this.remove) {
            // Only a removal that actually cleared a span refunds the motor, so repeating the
            // request on a bare anchor gives nothing, though the sound still plays.
            if (behaviour.clearSpan() && !player.isCreative()) {
                player.getInventory().placeItemBackInInventory(Applicator.MOTOR.stack());
            }
            playFeedback(level, player, false);
            return;
        }

        // The anchor must have at least one leg, no chain lift shaft, and no run already.
        if (!isEligibleStartAnchor(anchor)) return;

        final CoasterPathEdge edge = TrackSpanGeometry.findEdge(level, this.endFrom, this.endTo);
        if (edge == null) return;

        final CoasterPathGraphSpans.SpanPath path =
            TrackSpanGeometry.resolve(level, this.startAnchor, new CoasterPathTrackFrame.GraphHit(this.soundPos, edge, this.endT), 0.0);
        // A run is rejected when it is empty, too long for a chain lift span, or overlapping any
        // chain lift, motor run or observer; this anchor itself is excluded from the overlap test.
        if (path == null || path.segments().isEmpty() || !CoasterPathGraphSpans.isWithinChainLiftSpan(path.totalLength())
            || TrackOccupancy.occupied(level, path, this.startAnchor)) return;
        // The item is consumed only after setSpan accepts the run.
        if (!behaviour.setSpan(TrackSpan.of(path))) return;

        player.getItemInHand(this.hand).consume(1, player);
        playFeedback(level, player, true);
    }

    private static boolean isEligibleStartAnchor(final CoasterAnchorpointBlockEntity anchor) {
        if (anchor.legCount() < 1 || anchor.hasChainLiftShaft()) return false;
        final TrackSpanBehaviour run = TrackSpanBehaviour.of(anchor);
        return run == null || !run.hasSpan();
    }

    private boolean withinReach(final ServerPlayer player) {
        int maxRange = CoasterTrackGauge.maxCoasterCurvePacketInteractionRangeBlocks();
        // Reach passes if the anchor is within block-interaction range, or the clicked point is
        // within maxRange and lies on the track the request acts on. The point test compares
        // squared distances, so a range of 8 means 64.
        return player.canInteractWithBlock(this.startAnchor, maxRange)
            || player.position().distanceToSqr(this.soundPos) <= (double) maxRange * maxRange
            && onNamedTrack(player.serverLevel());
    }

    /**
     * Whether the clicked point lies on the anchor's run when removing, or on the end's edge at
     * endT when applying.
     */
    private boolean onNamedTrack(final ServerLevel level) {
        // A tolerance of 0.5 blocks becomes 0.25 here, because nearestGraphHit takes a squared
        // distance.
        final double withinSq = ON_TRACK * ON_TRACK;
        if (this.remove) {
            final TrackSpanBehaviour run = TrackSpanBehaviour.at(level, this.startAnchor);
            final CoasterPathGraphSpans.SpanPath path = run == null ? null : run.path();
            if (path == null) return false;
            // Searches only the run's own edges, then requires the hit to fall inside the covered
            // part of one of them, not just anywhere on that edge.
            final CoasterPathTrackFrame.GraphHit hit = CoasterPathTrackFrame.nearestGraphHit(level,
                path.segments().stream().map(CoasterPathGraphSpans.PathSegment::edge).toList(), this.soundPos, withinSq, 0.0);
            return hit != null && run.covers(hit.edge(), hit.t());
        }
        final CoasterPathEdge edge = TrackSpanGeometry.findEdge(level, this.endFrom, this.endTo);
        if (edge == null) return false;
        final CoasterPathTrackFrame.GraphHit hit =
            CoasterPathTrackFrame.nearestGraphHit(level, List.of(edge), this.soundPos, withinSq, 0.0);
        // The click must also lie within 0.5 blocks of track length from endT: a hit at t 0.40
        // with endT 0.42 passes only if the arc between them is at most 0.5.
        return hit != null && CoasterPathGraphSpans.arcLengthBetween(level, edge,
            Math.min(hit.t(), this.endT), Math.max(hit.t(), this.endT), 0) <= ON_TRACK;
    }

    private static boolean isFinite(final Vec3 v) {
        return Double.isFinite(v.x) && Double.isFinite(v.y) && Double.isFinite(v.z);
    }

    private void playFeedback(final ServerLevel level, final ServerPlayer player, final boolean applied) {
        // A wax-on sound at higher pitch marks applying, and a lower wax-off sound marks removing.
        final SoundEvent sound = applied ? SoundEvents.HONEYCOMB_WAX_ON : SoundEvents.AXE_WAX_OFF;
        final float pitch = applied ? 1.3f : 0.9f;
        // With a null player, the sound plays to every nearby player, the sender included.
        level.playSound(null, this.soundPos.x, this.soundPos.y, this.soundPos.z, sound, SoundSource.PLAYERS, 0.55f, pitch);
        // Passing true sends the swing animation to clients.
        player.swing(this.hand, true);
    }
}
