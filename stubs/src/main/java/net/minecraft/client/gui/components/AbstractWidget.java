// Stand-in for Minecraft's AbstractWidget: a positioned, sized widget that can be hidden or inactive, tracks
// hover while rendering, and turns a left click inside it into onClick.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry {
	protected int width;
	protected int height;
	private int x;
	private int y;
	private Component message;
	protected boolean isHovered;
	public boolean active = true;
	public boolean visible = true;
	protected float alpha = 1.0f;
	private boolean focused;

	public AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		if (!visible) return;
		isHovered = within(mouseX, mouseY);
		renderWidget(graphics, mouseX, mouseY, partialTick);
	}

	protected abstract void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

	protected abstract void updateWidgetNarration(NarrationElementOutput output);

	@Override
	public void updateNarration(NarrationElementOutput output) { updateWidgetNarration(output); }

	private boolean within(double mouseX, double mouseY) {
		return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
	}

	public int getX() { return x; }
	public int getY() { return y; }
	public void setY(int y) { this.y = y; }
	public void setPosition(int x, int y) { this.x = x; this.y = y; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }

	public Component getMessage() { return message; }

	public boolean isHovered() { return isHovered; }
	public boolean isActive() { return visible && active; }

	public void onClick(double mouseX, double mouseY) {}

	protected boolean isValidClickButton(int button) { return button == 0; }

	protected boolean clicked(double mouseX, double mouseY) { return active && visible && within(mouseX, mouseY); }

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		if (!isValidClickButton(button) || !clicked(mouseX, mouseY)) return false;
		// Unlike Minecraft, which plays the button press sound before calling onClick, this stub
		// calls onClick silently.
		onClick(mouseX, mouseY);
		return true;
	}

	@Override
	public boolean isMouseOver(double mouseX, double mouseY) { return active && visible && within(mouseX, mouseY); }

	@Override public void setFocused(boolean focused) { this.focused = focused; }
	@Override public boolean isFocused() { return focused; }
}
