// Stand-in for Catnip's AbstractSimiWidget: a widget with a click callback and tooltip lines.
package net.createmod.catnip.gui.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractSimiWidget extends AbstractWidget {
	protected final List<Component> toolTip = new ArrayList<>();
	protected BiConsumer<Integer, Integer> onClick = (x, y) -> {};
	protected boolean wasHovered;

	protected AbstractSimiWidget(int x, int y, int width, int height) {
		this(x, y, width, height, Component.empty());
	}

	protected AbstractSimiWidget(int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractSimiWidget> T withCallback(BiConsumer<Integer, Integer> callback) {
		this.onClick = callback;
		return (T) this;
	}

	public <T extends AbstractSimiWidget> T withCallback(Runnable callback) {
		return withCallback((x, y) -> callback.run());
	}

	@Override
	protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		doRender(graphics, mouseX, mouseY, partialTick);
		wasHovered = isHovered();
	}

	protected void doRender(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

	@Override
	public void onClick(double mouseX, double mouseY) {
		onClick.accept((int) mouseX, (int) mouseY);
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput output) {}
}
