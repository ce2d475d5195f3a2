// Stand-in for Minecraft's LevelRenderer: light lookup (no light engine here, so full sky and block light) and
// a frame that places the camera at the player's eyes, posts each RenderLevelStageEvent stage and draws the
// particles into the recording buffers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LevelRenderer {
	private final Minecraft minecraft;
	private int renderTick;

	public LevelRenderer(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
		return LightTexture.FULL_BRIGHT;
	}

	public void renderLevel(float partialTick) {
		if (minecraft.level == null) return;
		Camera camera = minecraft.gameRenderer.getMainCamera();
		if (minecraft.player != null) camera.setup(minecraft.player, partialTick);
		PoseStack poseStack = new PoseStack();
		MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
		renderTick++;
		for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
			if (stage == RenderLevelStageEvent.Stage.AFTER_PARTICLES) minecraft.particleEngine.render(camera, partialTick, buffers);
			NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, camera, partialTick, renderTick));
		}
		buffers.endBatch();
	}
}
