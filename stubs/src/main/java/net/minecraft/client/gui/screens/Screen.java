// Stand-in for Minecraft's Screen: a titled GUI screen with widgets; init lays it out for a size, render draws
// its renderables, input goes to the child under the mouse (or the focused one), Escape closes it.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public abstract class Screen implements Renderable, GuiEventListener {
	public static final int KEY_ESCAPE = 256;

	protected final Component title;
	public int width;
	public int height;
	protected Minecraft minecraft;
	protected Font font;
	public final List<Renderable> renderables = new ArrayList<>();
	private final List<GuiEventListener> children = new ArrayList<>();
	private @Nullable GuiEventListener focused;
	private boolean initialized;

	protected Screen(Component title) {
		this.title = title;
	}

	public Component getTitle() { return title; }

	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		clearWidgets();
		setFocused(null);
		init();
		initialized = true;
	}

	public void resize(Minecraft minecraft, int width, int height) { init(minecraft, width, height); }

	public boolean isInitialized() { return initialized; }

	protected void init() {}

	public void added() {}

	public void removed() {}

	public void tick() {}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		renderBackground(graphics, mouseX, mouseY, partialTick);
		for (Renderable r : new ArrayList<>(renderables)) r.render(graphics, mouseX, mouseY, partialTick);
	}

	public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// This always fills one flat colour over the whole screen; Minecraft draws a gradient over
		// the world, or a panorama and menu background when no level is loaded.
		graphics.fill(0, 0, width, height, 0xC0101010);
	}

	protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
		renderables.add(widget);
		children.add(widget);
		return widget;
	}

	protected <T extends GuiEventListener & NarratableEntry> T addWidget(T listener) {
		children.add(listener);
		return listener;
	}

	protected void removeWidget(GuiEventListener listener) {
		if (listener instanceof Renderable r) renderables.remove(r);
		children.remove(listener);
		if (focused == listener) focused = null;
	}

	protected void clearWidgets() {
		renderables.clear();
		children.clear();
	}

	public Optional<GuiEventListener> getChildAt(double mouseX, double mouseY) {
		for (GuiEventListener child : children) if (child.isMouseOver(mouseX, mouseY)) return Optional.of(child);
		return Optional.empty();
	}

	public void setFocused(@Nullable GuiEventListener listener) {
		if (focused != null) focused.setFocused(false);
		focused = listener;
		if (listener != null) listener.setFocused(true);
	}

	@Override public void setFocused(boolean focused) {}
	@Override public boolean isFocused() { return false; }

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		for (GuiEventListener child : new ArrayList<>(children)) {
			if (child.mouseClicked(mouseX, mouseY, button)) {
				setFocused(child);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		return getChildAt(mouseX, mouseY).filter(c -> c.mouseScrolled(mouseX, mouseY, scrollX, scrollY)).isPresent();
	}

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		// Escape always closes this stub screen; Minecraft first checks shouldCloseOnEsc and also
		// moves focus on Tab and arrow keys, which is missing here.
		if (keyCode == KEY_ESCAPE) {
			onClose();
			return true;
		}
		return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean charTyped(char codePoint, int modifiers) {
		return focused != null && focused.charTyped(codePoint, modifiers);
	}

	public boolean isPauseScreen() { return true; }

	public void onClose() { minecraft.setScreen(null); }

	/**
	 * These read flags on the stub Minecraft, whereas Minecraft polls the window for the shift and
	 * control keys.
	 */
	public static boolean hasShiftDown() { return Minecraft.getInstance().shiftDown; }
	public static boolean hasControlDown() { return Minecraft.getInstance().controlDown; }
}
