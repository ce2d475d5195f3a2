package dev.galbedex.coastersengineered.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.trains.track.BezierConnection;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.silvergold.simulatedcoasters.client.track.CoasterTrackAnchorJunctionPlate;
import dev.silvergold.simulatedcoasters.track.CoasterBezierRailFrames;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * The shared fin model: one Flywheel {@link PartialModel} per power state, drawn at every node of a
 * linear motor span.
 *
 * <p>The fin mounts at tie depth below the rail ({@code midspanTiePoseBelowOrigin}) and is
 * transformed and drawn per node every frame.
 */
public final class LinearMotorFinModel {

	/**
	 * The path must match the one registered as a standalone model in registerAdditional, or this
	 * partial has no baked model to draw.
	 */
	private static final ResourceLocation FIN_RL =
			ResourceLocation.fromNamespaceAndPath("coastersengineered", "block/linear_motor_fin");
	private static final PartialModel FIN = PartialModel.of(FIN_RL);

	private static final ResourceLocation FIN_POWERED_RL =
			ResourceLocation.fromNamespaceAndPath("coastersengineered", "block/linear_motor_fin_powered");
	private static final PartialModel FIN_POWERED = PartialModel.of(FIN_POWERED_RL);

	private LinearMotorFinModel() {}

	/** Registers both fin models as standalone models. */
	public static void registerAdditional(ModelEvent.RegisterAdditional event) {
		// Both power states are registered so either can be drawn; a model left out here has
		// nothing baked to render.
		event.register(ModelResourceLocation.standalone(FIN_RL));
		event.register(ModelResourceLocation.standalone(FIN_POWERED_RL));
	}

	/** The model to draw for a span, picked by whether the motor is driving. */
	public static PartialModel of(boolean driving) {
		return driving ? FIN_POWERED : FIN;
	}

	/** The edge's lateral direction at parameter t, normalized; falls back to world +X when
	 *  the frame yields a degenerate vector. */
	public static Vec3 lateral(Level level, BezierConnection bezier, float t, Vec3 forward) {
		Vec3 lateral = CoasterBezierRailFrames.lateralAt(bezier, t, forward, level);
		// A squared length under 1e-12 is a length under 1e-6, too short to give a direction, so a
		// fixed +X keeps the fin pose defined.
		return lateral.lengthSqr() < 1.0e-12 ? new Vec3(1.0, 0.0, 0.0) : lateral.normalize();
	}

	/** Draw one fin at its node. {@code spine} is in render world space and is used both for the
	 *  placement pose and the light sample. */
	public static void draw(Level level, PartialModel model, Vec3 spine, Vec3 lateral, Vec3 forward,
			PoseStack ms, MultiBufferSource buffers) {
		// The pose depends only on the node's world placement. The caller's stack in ms supplies
		// the camera offset when renderInto applies it.
		PoseStack local = CoasterTrackAnchorJunctionPlate.midspanTiePoseBelowOrigin(spine, lateral, forward);
		// Light comes from the block containing the spine point, e.g. spine (3.5, 64.2, -1.5)
		// reads block (3, 64, -2).
		var light = LevelRenderer.getLightColor(level, BlockPos.containing(spine));
		SuperByteBuffer buffer = CachedBuffers.partial(model, Blocks.AIR.defaultBlockState());
		buffer.transform(local.last()).light(light)
				.renderInto(ms, buffers.getBuffer(RenderType.cutout()));
	}
}
