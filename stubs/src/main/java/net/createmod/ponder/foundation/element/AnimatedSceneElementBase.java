// Stand-in for Ponder's AnimatedSceneElementBase: a scene element with a fade (0..1, interpolated between ticks)
// that slides in from its fade vector; subclasses draw in renderFirst/renderLast with the current fade.
package net.createmod.ponder.foundation.element;

import com.mojang.blaze3d.vertex.PoseStack;

import net.createmod.catnip.animation.LerpedFloat;
import net.createmod.ponder.api.element.AnimatedSceneElement;
import net.createmod.ponder.api.level.PonderLevel;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

public abstract class AnimatedSceneElementBase extends PonderElementBase implements AnimatedSceneElement {
	protected Vec3 fadeVec = Vec3.ZERO;
	protected final LerpedFloat fade = LerpedFloat.linear().startWithValue(0);

	@Override
	public void setFade(float fade) {
		this.fade.setValue(fade);
	}

	@Override
	public void setFadeVec(Vec3 fadeVec) {
		this.fadeVec = fadeVec;
	}

	@Override
	public float getFade(float partialTicks) {
		return fade.getValue(partialTicks);
	}

	@Override
	public final void renderFirst(PonderLevel world, MultiBufferSource buffer, GuiGraphics graphics, float pt) {
		PoseStack ms = graphics.pose();
		ms.pushPose();
		float currentFade = applyFade(ms, pt);
		renderFirst(world, buffer, graphics, currentFade, pt);
		ms.popPose();
	}

	@Override
	public final void renderLast(PonderLevel world, MultiBufferSource buffer, GuiGraphics graphics, float pt) {
		PoseStack ms = graphics.pose();
		ms.pushPose();
		float currentFade = applyFade(ms, pt);
		renderLast(world, buffer, graphics, currentFade, pt);
		ms.popPose();
	}

	protected float applyFade(PoseStack ms, float pt) {
		float currentFade = fade.getValue(pt);
		if (fadeVec != null) {
			double away = 1 - currentFade;
			ms.translate(fadeVec.x * away, fadeVec.y * away, fadeVec.z * away);
		}
		return currentFade;
	}

	protected void renderFirst(PonderLevel world, MultiBufferSource buffer, GuiGraphics graphics, float fade, float pt) {}

	protected void renderLast(PonderLevel world, MultiBufferSource buffer, GuiGraphics graphics, float fade, float pt) {}
}
