// Stand-in for Catnip's GuiGameElement: draws an item (or block) inside a GUI at a position, depth and scale.
package net.createmod.catnip.gui.element;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public final class GuiGameElement {
	private GuiGameElement() {}

	public static GuiRenderBuilder of(ItemStack stack) {
		return new GuiRenderBuilder(stack);
	}

	public static final class GuiRenderBuilder {
		private final ItemStack stack;
		private double x, y, z;
		private double scale = 1;

		GuiRenderBuilder(ItemStack stack) {
			this.stack = stack;
		}

		public GuiRenderBuilder at(float x, float y, float z) {
			this.x = x;
			this.y = y;
			this.z = z;
			return this;
		}

		public GuiRenderBuilder scale(double scale) {
			this.scale = scale;
			return this;
		}

		public void render(GuiGraphics graphics) {
			PoseStack ps = graphics.pose();
			ps.pushPose();
			ps.translate(x, y, z);
			ps.scale((float) scale, (float) scale, (float) scale);
			graphics.renderItem(stack, 0, 0);
			ps.popPose();
		}
	}
}
