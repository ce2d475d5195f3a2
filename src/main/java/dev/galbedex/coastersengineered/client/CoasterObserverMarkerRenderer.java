package dev.galbedex.coastersengineered.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.galbedex.coastersengineered.observer.CoasterObserverBlockEntity;
import dev.galbedex.coastersengineered.observer.CoasterObserverIndex;
import dev.galbedex.coastersengineered.span.SpanSegment;
import dev.galbedex.coastersengineered.span.TrackSpanGeometry;
import dev.silvergold.simulatedcoasters.client.track.CoasterAnchorClientSpace;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathEdge;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphManager;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Draws the observer marker model on the track at every placed observer's target point, and at the
 * point currently previewed for placement ({@link LinkPlacementClient#previewPoint}). The marker is
 * oriented by the track's basis at that point.
 */
public final class CoasterObserverMarkerRenderer {
  private static final ResourceLocation MARKER_RL = ResourceLocation.fromNamespaceAndPath("coastersengineered",
      "block/coaster_observer_marker");
  private static final PartialModel MARKER = PartialModel.of(MARKER_RL);

  /** Max distance (squared, blocks) at which a placed observer still renders its marker. */
  private static final double MAX_RENDER_DIST_SQ = 128.0 * 128.0;

  private CoasterObserverMarkerRenderer() {}

  public static void registerAdditional(ModelEvent.RegisterAdditional event) {
    // Registered as a standalone model so MARKER has a baked model to draw.
    event.register(ModelResourceLocation.standalone(MARKER_RL));
  }

  public static void onRenderLevelStage(RenderLevelStageEvent event) {
    // Every other stage returns here, so markers are drawn once per frame, after block entities.
    if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES)
      return;

    Minecraft mc = Minecraft.getInstance();
    var level = mc.level;
    if (level == null)
      return;

    Vec3 cam = event.getCamera().getPosition();
    float pt = AnimationTickHolder.getPartialTicks(level);
    MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
    PoseStack ms = event.getPoseStack();

    ms.pushPose();
    // Shifting by the negative camera position lets every marker below be placed in world
    // coordinates.
    ms.translate(-cam.x, -cam.y, -cam.z);

    // Placed observers near enough to the camera.
    for (CoasterObserverBlockEntity obs : CoasterObserverIndex.on(level)) {
      if (obs.target() == null)
        continue;
      Vec3 anchorWorld = CoasterAnchorClientSpace.anchorCenterRenderWorld(level, obs.getBlockPos(), pt);
      // The cull distance is measured from the observer's own anchor, not from its marker. The
      // limit is compared squared: 128 blocks gives 16384.
      if (anchorWorld.distanceToSqr(cam) > MAX_RENDER_DIST_SQ)
        continue;
      draw(level, obs.target(), ms, buffers, pt);
    }

    // The point the current placement would mark, if any.
    SpanSegment preview = LinkPlacementClient.previewPoint();
    if (preview != null)
      draw(level, preview, ms, buffers, pt);

    ms.popPose();
    // Draws the queued marker geometry now, since it was written to the shared buffer source
    // outside normal block entity drawing.
    buffers.endBatch();
  }

  /**
   * Draws one observer marker at a span point. Skips the point when its edge, its position on the
   * edge, or the track basis there is unavailable.
   */
  private static void draw(Level level, SpanSegment point, PoseStack ms, MultiBufferSource.BufferSource buffers,
      float pt) {
    CoasterPathEdge edge = TrackSpanGeometry.findEdge(level, point.edgeFrom(), point.edgeTo());
    if (edge == null || edge.bezier() == null)
      return;
    double arc = point.pointOn(edge);
    // A negative arc position means the point can't be placed on this edge.
    if (arc < 0)
      return;
    Vec3 trackPlotLocal = CoasterPathGraphManager.sampleEdgePositionPlotLocal(level, edge, arc);

    var hit = new CoasterPathTrackFrame.GraphHit(trackPlotLocal, edge, arc);
    CoasterPathTrackFrame.TrackBasis basis = CoasterPathTrackFrame.trackBasisPlotLocalAtHit(level, hit);
    if (basis == null)
      return;
    Vec3 trackForward = basis.forward();
    // The lateral axis is worked out in plot-local space, before any mapping into render space.
    Vec3 lateral = LinearMotorFinModel.lateral(level, edge.bezier(), (float) arc, trackForward);

    // Both axes go through the same anchor mapping as the position, so the marker turns with a
    // sub-level that moves or rotates.
    LinearMotorFinModel.draw(level, MARKER, renderSpace(level, hit, pt), renderDirection(level, hit, lateral, pt),
        renderDirection(level, hit, trackForward, pt), ms, buffers);
  }

  /**
   * The point in render space. Only an edge hosted on a sub-level needs mapping through its host
   * anchor; without a known anchor the raw plot coordinates are used.
   */
  private static Vec3 renderSpace(Level level, CoasterPathTrackFrame.GraphHit hit, float pt) {
    if (!CoasterPathGraphManager.edgeHostedOnSubLevel(level, hit.edge()))
      return hit.point();
    BlockPos sourceAnchor = CoasterPathGraphManager.edgeSubLevelAnchor(level, hit.edge());
    return sourceAnchor == null ? hit.point()
        : CoasterAnchorClientSpace.toRenderWorld(level, sourceAnchor, hit.point(), pt);
  }

  /**
   * Same rule as renderSpace, applied to a direction instead of a point.
   */
  private static Vec3 renderDirection(Level level, CoasterPathTrackFrame.GraphHit hit, Vec3 direction, float pt) {
    if (!CoasterPathGraphManager.edgeHostedOnSubLevel(level, hit.edge()))
      return direction;
    BlockPos sourceAnchor = CoasterPathGraphManager.edgeSubLevelAnchor(level, hit.edge());
    return sourceAnchor == null ? direction
        : CoasterAnchorClientSpace.toRenderDirection(level, sourceAnchor, direction, pt);
  }
}
