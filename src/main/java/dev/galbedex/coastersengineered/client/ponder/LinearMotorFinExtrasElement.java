package dev.galbedex.coastersengineered.client.ponder;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.trains.track.BezierConnection;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.galbedex.coastersengineered.client.LinearMotorFinModel;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlockEntity;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathEdge;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphManager;

import net.createmod.ponder.api.element.AnimatedSceneElement;
import net.createmod.ponder.api.level.PonderLevel;
import net.createmod.ponder.foundation.element.AnimatedSceneElementBase;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * A row of Linear Motor fins drawn along the track connection between two anchorpoints in a
 * Ponder scene.
 *
 * <p>The fins are the {@link LinearMotorFinModel} meshes, spaced evenly along the connection
 * and centred on it. Nothing is drawn while the element's fade is below 1/16.
 */
public final class LinearMotorFinExtrasElement extends AnimatedSceneElementBase implements AnimatedSceneElement {
    /**
     * Arc length between neighbouring fin centres.
     */
    private static final double SPACING = 1.0d;

    /**
     * Length of one fin along the track; a connection shorter than this gets no fins.
     */
    private static final double FIN_LENGTH = 0.875d;

    /** Chord-summing steps for arc length. */
    private static final int SAMPLES = 48;

    /**
     * Tangent step as a fraction of the curve, one arc-length sample either side.
     */
    private static final double TANGENT_EPS_T = 1.0d / SAMPLES;

    /**
     * Vertical offset added to every sampled track position so the fins sit on the rendered rail.
     */
    private static final double PONDER_BER_Y_COMPENSATION = 0.1875d;

    private final BlockPos startAnchor;
    private final BlockPos endAnchor;

    private LinearMotorFinExtrasElement(BlockPos startAnchor, BlockPos endAnchor) {
        // The anchors are stored as immutable copies so a mutable position passed in cannot shift
        // the span afterwards.
        this.startAnchor = startAnchor.immutable();
        this.endAnchor = endAnchor.immutable();
    }

    /** A row of fins along the span between two existing anchorpoints. */
    public static LinearMotorFinExtrasElement span(BlockPos startAnchor, BlockPos endAnchor) {
        return new LinearMotorFinExtrasElement(startAnchor, endAnchor);
    }

    @Override
    protected void renderLast(PonderLevel world, MultiBufferSource buffer, GuiGraphics graphics, float fade, float pt) {
        // Below a fade of 1/16 the whole draw is skipped, including the arc-length sampling, so an
        // element that is fading in or out costs nothing until it is partly visible.
        if (fade < 0.0625f) return;

        // The connection is looked up from the start anchor only; if that block entity is absent
        // or holds no curve to the end anchor, nothing is drawn.
        if (!(world.getBlockEntity(this.startAnchor) instanceof CoasterAnchorpointBlockEntity anchor)) return;
        BezierConnection bc = anchor.getAnchorPeerCurvesView().get(this.endAnchor);
        if (bc == null) return;

        // Sampling always runs on the primary curve. `reversed` records whether its first endpoint
        // is the end anchor, so that `s` can still be measured from `startAnchor`.
        BezierConnection primary = bc.isPrimary() ? bc : bc.secondary();
        boolean reversed = !primary.bePositions.getFirst().equals(this.startAnchor);
        CoasterPathEdge edge = CoasterPathEdge.curve(
                primary.bePositions.getFirst(), primary.bePositions.getSecond(), primary);

        // Arc length is measured along the fin centres.
        double[] arc = new double[SAMPLES + 1];
        Vec3 previous = null;
        for (int i = 0; i <= SAMPLES; i++) {
            Vec3 point = centreAt(world, edge, i / (double) SAMPLES, reversed);
            // arc[i] is the summed chord length from s = 0 to s = i/48. `previous` is never read
            // when i is 0, so its null start value is never used.
            arc[i] = i == 0 ? 0 : arc[i - 1] + previous.distanceTo(point);
            previous = point;
        }

        double total = arc[SAMPLES];
        if (total < FIN_LENGTH) return; // no room for even one fin

        // Fins fit while (count - 1) spacings plus one fin length fit in the run. For total = 3.5:
        // floor((3.5 - 0.875) / 1) + 1 = 3 fins.
        int count = (int) Math.floor((total - FIN_LENGTH) / SPACING) + 1;
        // This centres the row. For 3 fins in 3.5, first = (3.5 - 2) / 2 = 0.75, so the fins sit
        // at 0.75, 1.75 and 2.75, leaving equal margins at both ends.
        double first = (total - ((count - 1) * SPACING)) / 2.0d;

        PartialModel model = LinearMotorFinModel.of(false);
        PoseStack poseStack = graphics.pose();
        for (int i = 0; i < count; i++) {
            drawFin(world, buffer, poseStack, model, edge, primary, reversed, sAtArcLength(arc, first + (i * SPACING)));
        }
    }

    /** Maps a distance along the run onto a fraction of the run. */
    private static double sAtArcLength(double[] arc, double target) {
        for (int i = 1; i < arc.length; i++) {
            if (arc[i] >= target) {
                double span = arc[i] - arc[i - 1];
                // A zero-length sample segment would divide by zero, so it maps to its start
                // instead.
                double within = span < 1e-9 ? 0 : (target - arc[i - 1]) / span;
                return (i - 1 + within) / (arc.length - 1);
            }
        }
        // A target beyond the measured length clamps to the end of the run.
        return 1.0d;
    }

    private Vec3 centreAt(PonderLevel world, CoasterPathEdge edge, double s, boolean reversed) {
        // `s` runs from `startAnchor`. `t` is the same point measured on the primary curve.
        double t = reversed ? 1.0d - s : s;
        return CoasterPathGraphManager.sampleEdgePosition(world, edge, t).add(0.0d, PONDER_BER_Y_COMPENSATION, 0.0d);
    }

    private void drawFin(PonderLevel world, MultiBufferSource buffer, PoseStack poseStack, PartialModel model,
                         CoasterPathEdge edge, BezierConnection bc, boolean reversed, double s) {
        double t = reversed ? 1.0d - s : s;

        Vec3 centre = centreAt(world, edge, s, reversed);
        Vec3 tangent = tangentAt(world, edge, t, reversed);
        Vec3 lateral = LinearMotorFinModel.lateral(world, bc, (float) t, tangent);
        LinearMotorFinModel.draw(world, model, centre, lateral, tangent, poseStack, buffer);
    }

    private Vec3 tangentAt(PonderLevel world, CoasterPathEdge edge, double t, boolean reversed) {
        // Near either end the window is clamped to [0, 1], which makes the difference one-sided
        // there.
        double tA = Math.max(0.0d, t - TANGENT_EPS_T);
        double tB = Math.min(1.0d, t + TANGENT_EPS_T);
        Vec3 d = CoasterPathGraphManager.sampleEdgePosition(world, edge, tB)
                .subtract(CoasterPathGraphManager.sampleEdgePosition(world, edge, tA));
        // Flipping the difference keeps the tangent pointing from `startAnchor` toward
        // `endAnchor`, whichever way the primary curve runs.
        if (reversed) d = d.scale(-1.0d);
        // If both samples coincide there is no direction to normalise, so +Z is used.
        return d.lengthSqr() < 1.0e-12d ? new Vec3(0.0d, 0.0d, 1.0d) : d.normalize();
    }
}
