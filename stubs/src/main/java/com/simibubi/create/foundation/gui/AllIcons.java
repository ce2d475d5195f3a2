// Stand-in for Create's AllIcons: 16×16 icons on Create's icon sheet, by grid cell.
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class AllIcons {
	public static final ResourceLocation ICON_ATLAS = ResourceLocation.fromNamespaceAndPath("create", "textures/gui/icons.png");
	public static final int ICON_ATLAS_SIZE = 256;

	public static final AllIcons I_CONFIRM = new AllIcons(0, 1);
	public static final AllIcons I_REFRESH = new AllIcons(1, 1);

	private final int iconX;
	private final int iconY;

	public AllIcons(int x, int y) {
		this.iconX = x * 16;
		this.iconY = y * 16;
	}

	public void render(GuiGraphics graphics, int x, int y) {
		graphics.blit(ICON_ATLAS, x, y, iconX, iconY, 16, 16);
	}
}
