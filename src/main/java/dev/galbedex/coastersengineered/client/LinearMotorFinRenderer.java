/*
 * Draws linear motor fins once per frame at the after-block-entities stage. It walks every owner
 * in the anchor index and skips owners that are removed, in another level, far from the camera,
 * without a span, or with an empty path. For the rest it fetches the fin placements and draws each
 * one with the powered or unpowered model, chosen by whether the motor is driving. All fins go
 * into the shared buffer source, which is flushed once after every span is queued.
 */
package dev.galbedex.coastersengineered.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.galbedex.coastersengineered.span.TrackSpanAnchorIndex;
import dev.galbedex.coastersengineered.span.TrackSpanBehaviour;
import dev.silvergold.simulatedcoasters.client.track.CoasterAnchorClientSpace;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;

import java.util.List;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Draws the linear motor fins on the client, from the anchor index and the
 * {@link LinearMotorFinPlacements} cache, after block entities have rendered.
 */
public final class LinearMotorFinRenderer {

	/** Spans this far (squared blocks) from the camera are skipped. */
	private static final double MAX_RENDER_DIST_SQ = 128.0 * 128.0;

	private LinearMotorFinRenderer() {}

	public static void onRenderLevelStage(RenderLevelStageEvent event) {
		// Every other stage returns at once, so the fins are drawn only once per frame.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) return;

		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null) return;

		MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
		render(mc, event.getPoseStack(), buffers, event.getCamera().getPosition(), AnimationTickHolder.getPartialTicks(mc.level));
		buffers.endBatch();
	}

	/** Draws every anchor owner's span near the camera. */
	public static void render(Minecraft mc, PoseStack ms, MultiBufferSource.BufferSource buffers, Vec3 cam, float partialTick) {
		Level level = mc.level;
		if (level == null) return;

		ms.pushPose();
		// Placements are in render world space, so subtracting the camera makes them
		// camera-relative. For example, a fin at x=105 with the camera at x=100 is drawn 5 blocks
		// along x.
		ms.translate(-cam.x, -cam.y, -cam.z);
		for (BlockEntity be : TrackSpanAnchorIndex.owners()) {
			if (be.isRemoved() || be.getLevel() != level) continue;

			// This cheap anchor check runs before any placements are computed: 128 squared is
			// 16384, so an anchor 130 blocks away (16900) is skipped.
			if (CoasterAnchorClientSpace.anchorCenterRenderWorld(level, be.getBlockPos(), partialTick).distanceToSqr(cam) > MAX_RENDER_DIST_SQ)
				continue;

			TrackSpanBehaviour run = TrackSpanBehaviour.of(be);
			if (run == null || !run.hasSpan()) continue;

			CoasterPathGraphSpans.SpanPath path = run.path();
			if (path == null || path.segments().isEmpty()) continue;

			List<LinearMotorFinPlacements.Placement> fins = LinearMotorFinPlacements.of(be, level, path, partialTick);
			// Spans shorter than the fin length give an empty list. The second check drops spans
			// whose anchor is in range but whose fins are not.
			if (fins.isEmpty() || !nearCamera(cam, fins)) continue;

			drawSpan(level, fins, LinearMotorFinModel.of(run.isDriving()), ms, buffers);
		}
		// Pops the camera shift so rendering that follows keeps its own pose.
		ms.popPose();
	}

	/** A span draws if its start, middle or end point is inside the distance cap. */
	private static boolean nearCamera(Vec3 cam, List<LinearMotorFinPlacements.Placement> fins) {
		var start = fins.getFirst().spine();
		var end = fins.getLast().spine();
		// The point halfway between the first and last fin catches a long span passing near the
		// camera while both of its ends are out of range.
		return cam.distanceToSqr(start) <= MAX_RENDER_DIST_SQ || cam.distanceToSqr(end) <= MAX_RENDER_DIST_SQ
				|| cam.distanceToSqr(start.lerp(end, 0.5)) <= MAX_RENDER_DIST_SQ;
	}

	private static void drawSpan(Level level, List<LinearMotorFinPlacements.Placement> fins, PartialModel model, PoseStack ms, MultiBufferSource.BufferSource buffers) {
		for (LinearMotorFinPlacements.Placement fin : fins)
			LinearMotorFinModel.draw(level, model, fin.spine(), fin.lateral(), fin.forward(), ms, buffers);
	}
}
