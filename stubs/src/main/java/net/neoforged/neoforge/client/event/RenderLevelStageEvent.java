// Stand-in for NeoForge's RenderLevelStageEvent (game bus): posted by the client renderer once per stage of a frame.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.neoforged.bus.api.Event;

public class RenderLevelStageEvent extends Event {
	public enum Stage {
		AFTER_SKY, AFTER_SOLID_BLOCKS, AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS, AFTER_CUTOUT_BLOCKS, AFTER_ENTITIES,
		AFTER_BLOCK_ENTITIES, AFTER_TRANSLUCENT_BLOCKS, AFTER_TRIPWIRE_BLOCKS, AFTER_PARTICLES, AFTER_WEATHER, AFTER_LEVEL
	}

	private final Stage stage;
	private final PoseStack poseStack;
	private final Camera camera;
	private final float partialTick;

	/**
	 * The renderTick argument is dropped, and partialTick has no getter, unlike NeoForge's event,
	 * which exposes both; Stage is also a fixed enum here rather than NeoForge's registrable stage
	 * class.
	 */
	public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Camera camera, float partialTick, int renderTick) {
		this.stage = stage;
		this.poseStack = poseStack;
		this.camera = camera;
		this.partialTick = partialTick;
	}

	public Stage getStage() { return stage; }

	public PoseStack getPoseStack() { return poseStack; }

	public Camera getCamera() { return camera; }

}
