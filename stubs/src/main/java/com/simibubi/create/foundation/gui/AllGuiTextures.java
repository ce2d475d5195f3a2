// Stand-in for Create's AllGuiTextures: named sprites on Create's GUI sheets (sheet, origin, size), drawn with blit.
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public enum AllGuiTextures {
	SEQUENCER("sequencer", 0, 0, 173, 161),
	SEQUENCER_INSTRUCTION("sequencer", 0, 14, 162, 22),
	SEQUENCER_AWAIT("sequencer", 0, 36, 162, 22),
	SEQUENCER_DELAY("sequencer", 0, 58, 162, 22),
	SEQUENCER_END("sequencer", 0, 80, 162, 22),
	SEQUENCER_EMPTY("sequencer", 0, 102, 162, 22),
	STOCK_KEEPER_REQUEST_SCROLL_TOP("stock_keeper", 240, 0, 7, 5),
	STOCK_KEEPER_REQUEST_SCROLL_MID("stock_keeper", 240, 6, 7, 8),
	STOCK_KEEPER_REQUEST_SCROLL_BOT("stock_keeper", 240, 15, 7, 5),
	STOCK_KEEPER_REQUEST_SCROLL_PAD("stock_keeper", 240, 21, 7, 12),
	BUTTON("widgets", 0, 0, 18, 18),
	BUTTON_HOVER("widgets", 18, 0, 18, 18),
	BUTTON_DOWN("widgets", 36, 0, 18, 18),
	BUTTON_DISABLED("widgets", 54, 0, 18, 18);

	private final ResourceLocation location;
	private final int startX, startY, width, height;

	AllGuiTextures(String sheet, int startX, int startY, int width, int height) {
		this.location = ResourceLocation.fromNamespaceAndPath("create", "textures/gui/" + sheet + ".png");
		this.startX = startX;
		this.startY = startY;
		this.width = width;
		this.height = height;
	}

	public ResourceLocation getLocation() { return location; }
	public int getStartX() { return startX; }
	public int getStartY() { return startY; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }

	public void render(GuiGraphics graphics, int x, int y) {
		graphics.blit(location, x, y, startX, startY, width, height);
	}
}
