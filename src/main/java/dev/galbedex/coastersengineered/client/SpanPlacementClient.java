package dev.galbedex.coastersengineered.client;

import com.simibubi.create.content.trains.track.BezierConnection;

import dev.galbedex.coastersengineered.Applicator;
import dev.galbedex.coastersengineered.span.SpanPayload;
import dev.galbedex.coastersengineered.span.TrackOccupancy;
import dev.galbedex.coastersengineered.span.TrackSpanAnchorIndex;
import dev.silvergold.simulatedcoasters.client.track.ChainLiftPlacementClientSounds;
import dev.silvergold.simulatedcoasters.client.track.ChainLiftPreviewParticles;
import dev.silvergold.simulatedcoasters.client.track.CoasterAnchorClientSpace;
import dev.silvergold.simulatedcoasters.client.track.CoasterTrackOpenEndpointOutlineClient;
import dev.silvergold.simulatedcoasters.client.track.SplineOrientedBoxOutlineRenderer;
import dev.silvergold.simulatedcoasters.client.track.graph.CoasterPathGraphManagerClient;
import dev.silvergold.simulatedcoasters.track.CoasterTrackPlacement;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlock;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlockEntity;
import dev.silvergold.simulatedcoasters.track.chainlift.ChainLiftPlacementSounds;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathEdge;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraph;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphManager;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame;

import java.util.List;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Client side of the span placement tool, driven by the held motor.
 * <ol>
 *   <li>Use on an eligible anchor (the one under the crosshair, else the
 *       closest curve anchor) → selects it as the source.</li>
 *   <li>Hover a coaster curve → oriented box preview on the track, coloured
 *       by validity.</li>
 *   <li>Use again while the preview is valid → a {@link SpanPayload} commits
 *       the span server-side.</li>
 * </ol>
 * Live validation (too long / not connected / occupied): outline colour +
 * actionbar wording.
 */
public final class SpanPlacementClient {

    /** Outliner keys for the nearest, selected and hovered targets. */
    private static final String KEY_NEAREST = "coastersengineered_span_nearest";
    /**
     * The three keys must stay distinct, so the nearest, selected and hovered outlines never
     * overwrite one another in the shared outliner.
     */
    private static final String KEY_SELECTED = "coastersengineered_span_selected";
    private static final String KEY_HOVER = "coastersengineered_span_hover";

    /** White outline for anchors and confirmable previews. */
    private static final int OUTLINE_COLOR_VALID = 0xFFFFFF;
    /** Red when the current preview cannot be confirmed. */
    private static final int OUTLINE_COLOR_INVALID = 0xFF3A47;

    /** Squared search radius for the nearest graph hit around the hovered point. */
    private static final double HOVER_GRAPH_SEARCH_SQ = 4096.0;

    /** Live validation of the (anchor, hovered curve) pairing. */
    private enum Status { NONE, VALID, TOO_LONG, NOT_CONNECTED, OVERLAPS }

    /** Source anchor, or {@code null} while still in preview mode. */
    @Nullable
    private static BlockPos selectedAnchor;
    /** Whether our action-bar message is currently on screen (for clean exit). */
    private static boolean actionBarShowing;

    private SpanPlacementClient() {}

    /** Use-item key: source selection from preview, or confirm the span. */
    public static void onUseItemKey(InputEvent.InteractionKeyMappingTriggered event) {
        // Only use-item presses are handled; attack and pick-block presses pass straight through.
        if (!event.isUseItem()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Sneaking passes the click through untouched.
        if (mc.player == null || mc.level == null || mc.player.isShiftKeyDown()) {
            return;
        }
        InteractionHand hand = event.getHand();
        // Link placement gets the first chance at the click.
        if (LinkPlacementClient.onUseItemKey(mc, hand)) {
            event.setCanceled(true);
            event.setSwingHand(true);
            return;
        }
        // Only the held motor's lane is ours; everything else — crosshair
        // targets included — passes through untouched (block/mod interactions
        // used while motors rest in the inventory keep working).
        if (!Applicator.MOTOR.matches(mc.player.getItemInHand(hand))) {
            return;
        }
        if (selectedAnchor != null) {
            // Hit and path are worked out again at click time rather than taken from the last
            // tick, so the commit checks what is under the crosshair now.
            CoasterPathTrackFrame.GraphHit hit = resolveHoverHit(mc);
            CoasterPathGraphSpans.SpanPath path = previewPath(mc, hit);
            // VALID is only returned when a hover target exists and the path is non-null, so hit
            // and path are both non-null inside this branch.
            if (statusOf(mc, hit != null, path) == Status.VALID) {
                ChainLiftPlacementSounds.playChainCommit(mc.level,
                    ChainLiftPlacementSounds.spanEndWorldPos(mc.level, path));
                // Sent before clearSelection because the payload reads selectedAnchor.
                PacketDistributor.sendToServer(SpanPayload.commit(selectedAnchor, hit, hit.point(), hand));
                clearSelection();
                clearAllOutlines();
                event.setSwingHand(true);
            }
            // Cancel and swallow every use so nothing else fires with the
            // motor in hand.
            event.setCanceled(true);
            return;
        }
        BlockPos anchor = resolveAnchorTarget(mc);
        // No eligible anchor leaves the event uncancelled, so the normal use action goes ahead.
        if (anchor == null) {
            return;
        }
        float partialTick = AnimationTickHolder.getPartialTicks(mc.level);
        // An immutable copy keeps a mutable position from a hit result from moving the selection
        // later.
        selectedAnchor = anchor.immutable();
        ChainLiftPlacementClientSounds.playStartAnchorSelect(
            mc, CoasterAnchorClientSpace.anchorCenterRenderWorld(mc.level, anchor, partialTick));
        event.setCanceled(true);
        event.setSwingHand(true);
    }

    /** Per-tick preview/validation driver. */
    public static void clientTick(Minecraft mc) {
        // With a screen open, outlines are hidden but selectedAnchor is kept, so the span resumes
        // once the screen closes.
        if (mc.player == null || mc.level == null || mc.screen != null) {
            clearAllOutlines();
            LinkPlacementClient.clear();
            return;
        }
        // Link placement takes precedence while it is active.
        if (LinkPlacementClient.clientTick(mc)) {
            // Link placement being active drops any half-made span selection.
            clearSelection();
            clearAllOutlines();
            endActionBarIfShowing(mc.player);
            return;
        }
        // Only a held motor gets the preview/outlines; otherwise clear everything.
        if (Applicator.MOTOR.heldBy(mc.player) == null) {
            // Putting the motor away drops the selection, so it never comes back later.
            clearSelection();
            clearAllOutlines();
            endActionBarIfShowing(mc.player);
            return;
        }

        Outliner outliner = Outliner.getInstance();

        if (selectedAnchor == null) {
            // Preview mode: outline the eligible anchor under the crosshair;
            // clicking starts the span from it.
            clearSelectedOutlines(outliner);
            BlockPos target = resolveAnchorTarget(mc);
            if (target == null) {
                outliner.remove(KEY_NEAREST);
            } else {
                showAnchorOutline(mc.level, target, KEY_NEAREST, OUTLINE_COLOR_VALID);
            }
            return;
        }

        outliner.remove(KEY_NEAREST);

        // Checked every tick because the source block can be removed at any time while it is
        // selected.
        if (!(mc.level.getBlockEntity(selectedAnchor) instanceof CoasterAnchorpointBlockEntity)) {
            // Source vanished (removed) — drop the stale selection.
            clearSelection();
            clearAllOutlines();
            endActionBarIfShowing(mc.player);
            return;
        }

        showAnchorOutline(mc.level, selectedAnchor, KEY_SELECTED, OUTLINE_COLOR_VALID);

        float partialTick = AnimationTickHolder.getPartialTicks(mc.level);
        CoasterPathTrackFrame.GraphHit hit = resolveHoverHit(mc);
        CoasterPathGraphSpans.SpanPath path = previewPath(mc, hit);

        Status status = statusOf(mc, hit != null, path);
        // NONE keeps the white outline, because hovering nothing is not an error.
        int colour = (status == Status.NONE || status == Status.VALID)
            ? OUTLINE_COLOR_VALID
            : OUTLINE_COLOR_INVALID;
        if (hit == null) {
            SplineOrientedBoxOutlineRenderer.clear(outliner, KEY_HOVER);
        } else {
            Vec3 centre = CoasterPathGraphManager.sampleEdgePositionPlotLocal(mc.level, hit.edge(), hit.t());
            CoasterPathTrackFrame.TrackBasis basis = CoasterPathTrackFrame.trackBasisPlotLocalAtHit(mc.level, hit);
            SplineOrientedBoxOutlineRenderer.show(outliner, KEY_HOVER, centre, basis, colour);
        }
        updateActionBar(mc.player, status);
        // Validation-keyed preview: particles ride the would-be span path
        // while it's confirmable (~10/s), vanishing the instant validation
        // fails.
        if (status == Status.VALID && mc.level instanceof ClientLevel clientLevel
            && (clientLevel.getGameTime() & 1L) == 0L) {
            ChainLiftPreviewParticles.spawnSpanAlongPath(clientLevel, path, partialTick);
        }
    }

    /**
     * Live-validation decision for the current (anchor, hovered curve)
     * pairing, for the outline colour and the actionbar wording.
     */
    private static Status statusOf(Minecraft mc, boolean hasHoverTarget, @Nullable CoasterPathGraphSpans.SpanPath path) {
        // The checks run in a fixed order and the first failure wins, so only one reason is ever
        // shown.
        if (!hasHoverTarget) {
            // Nothing hovered — no preview.
            return Status.NONE;
        }
        if (path == null || path.segments().isEmpty()) {
            return Status.NOT_CONNECTED;
        }
        if (!CoasterPathGraphSpans.isWithinChainLiftSpan(path.totalLength())) {
            return Status.TOO_LONG;
        }
        // OVERLAPS can only come up while an anchor is selected.
        return selectedAnchor != null && TrackOccupancy.occupied(mc.level, path, selectedAnchor)
            ? Status.OVERLAPS
            : Status.VALID;
    }

    /**
     * The hypothetical path ending at the currently hovered curve, or null
     * when there is no valid target to preview.
     */
    @Nullable
    private static CoasterPathGraphSpans.SpanPath previewPath(Minecraft mc, @Nullable CoasterPathTrackFrame.GraphHit hit) {
        CoasterPathGraph graph = CoasterPathGraphManagerClient.get(mc.level);
        // Null when any of hit, graph or selected anchor is missing.
        return hit != null && graph != null && selectedAnchor != null
            ? CoasterPathGraphSpans.spanPathFromAnchor(mc.level, graph, selectedAnchor, hit, 0.0)
            : null;
    }

    /** The graph hit on the hovered coaster curve, if any. */
    @Nullable
    static CoasterPathTrackFrame.GraphHit resolveHoverHit(Minecraft mc) {
        if (mc.level == null) {
            return null;
        }
        Object hovered = CoasterTrackOpenEndpointOutlineClient.resolveHoveredCoasterCurve(mc);
        CoasterPathGraph graph = CoasterPathGraphManagerClient.get(mc.level);
        // A hovered object that does not expose HoveredCurveAccess gives no hit.
        if (!(hovered instanceof HoveredCurveAccess access) || graph == null) {
            return null;
        }
        BezierConnection bc = access.coastersengineered$bc();
        Vec3 hoverWorld = access.coastersengineered$hoverWorld();
        if (bc == null || hoverWorld == null) {
            return null;
        }
        double partialTick = AnimationTickHolder.getPartialTicks(mc.level);
        List<CoasterPathEdge> edges = CoasterPathGraphManager.edgesForBezier(graph, bc);
        // A curve with no graph edges gives no hit rather than a search over nothing.
        return edges.isEmpty()
            ? null
            : CoasterPathTrackFrame.nearestGraphHit(mc.level, edges, hoverWorld, HOVER_GRAPH_SEARCH_SQ, partialTick);
    }

    /** The anchor block under the crosshair, else the closest curve anchor. */
    @Nullable
    static BlockPos resolveAnchorUnderCrosshair(Minecraft mc) {
        if (mc.level == null) {
            return null;
        }
        // A miss is also a BlockHitResult, so the type check is needed. A block under the
        // crosshair takes precedence over the closest curve anchor.
        if (mc.hitResult instanceof BlockHitResult bhr
            && mc.hitResult.getType() == HitResult.Type.BLOCK
            && mc.level.getBlockState(bhr.getBlockPos()).getBlock() instanceof CoasterAnchorpointBlock) {
            return bhr.getBlockPos().immutable();
        }
        BlockPos closest = CoasterTrackOpenEndpointOutlineClient.resolveClosestCurveAnchor(mc);
        return closest == null ? null : closest.immutable();
    }

    @Nullable
    private static BlockPos resolveAnchorTarget(Minecraft mc) {
        BlockPos anchor = resolveAnchorUnderCrosshair(mc);
        // An ineligible anchor under the crosshair gives null here. It does not fall back to the
        // closest curve anchor.
        return anchor != null && isEligibleStartAnchor(mc.level, anchor) ? anchor : null;
    }

    /**
     * An anchor can start a span when it has at least one leg, no chain-lift
     * shaft, and owns no span yet.
     */
    private static boolean isEligibleStartAnchor(Level level, BlockPos pos) {
        // Any position without an anchor block entity is ineligible.
        if (!(level.getBlockEntity(pos) instanceof CoasterAnchorpointBlockEntity anchor)) {
            return false;
        }
        return anchor.legCount() >= 1
            && !anchor.hasChainLiftShaft()
            && !TrackSpanAnchorIndex.ownsAnything(anchor);
    }

    /**
     * Outlines the block's shape bounds, moved from block-local to world coordinates. An empty
     * shape removes the outline instead of drawing a zero-size box.
     */
    static void showAnchorOutline(Level level, BlockPos pos, String key, int colour) {
        Outliner outliner = Outliner.getInstance();
        VoxelShape shape = level.getBlockState(pos).getShape(level, pos);
        if (shape.isEmpty()) {
            outliner.remove(key);
            return;
        }
        outliner.showAABB(key, shape.bounds().move(pos))
            .colored(colour)
            .lineWidth(1 / 16f);
    }

    private static void updateActionBar(LocalPlayer player, Status status) {
        // NONE and VALID map to null, which clears our message.
        String key = switch (status) {
            case TOO_LONG -> "coastersengineered.track_target.too_long";
            case NOT_CONNECTED -> "coastersengineered.track_target.not_connected";
            case OVERLAPS -> "coastersengineered.track_target.occupied";
            default -> null;
        };
        if (key != null) {
            player.displayClientMessage(CoasterTrackPlacement.placementErrorMessage(key), true);
            actionBarShowing = true;
        } else {
            // Only ever *our* message — never clobber another system's actionbar.
            endActionBarIfShowing(player);
        }
    }

    private static void endActionBarIfShowing(@Nullable LocalPlayer player) {
        if (player != null && actionBarShowing) {
            // Clear the bar with an empty line.
            player.displayClientMessage(Component.empty(), true);
            actionBarShowing = false;
        }
    }

    private static void clearSelectedOutlines(Outliner outliner) {
        outliner.remove(KEY_SELECTED);
        SplineOrientedBoxOutlineRenderer.clear(outliner, KEY_HOVER);
    }

    private static void clearAllOutlines() {
        Outliner outliner = Outliner.getInstance();
        outliner.remove(KEY_NEAREST);
        clearSelectedOutlines(outliner);
    }

    /**
     * Only the anchor is reset. Outlines are cleared by the caller or on the next tick.
     */
    public static void clearSelection() {
        selectedAnchor = null;
    }

    public static void onLevelUnload(LevelEvent.Unload event) {
        // Server-side level unloads are ignored.
        if (!(event.getLevel() instanceof ClientLevel)) {
            return;
        }
        clearSelection();
        // The flag is reset without sending an empty message, so the next level starts with
        // nothing pending to clear.
        actionBarShowing = false;
        clearAllOutlines();
        LinkPlacementClient.clear();
    }
}
