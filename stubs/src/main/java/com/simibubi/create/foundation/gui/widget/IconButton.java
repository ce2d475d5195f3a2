// Stand-in for Create's IconButton: an 18×18 button showing an icon; clicking runs its callback.
package com.simibubi.create.foundation.gui.widget;

import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;

import net.createmod.catnip.gui.widget.AbstractSimiWidget;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class IconButton extends AbstractSimiWidget {
	protected final AllIcons icon;

	public IconButton(int x, int y, AllIcons icon) {
		super(x, y, 18, 18);
		this.icon = icon;
	}

	public void setToolTip(Component text) {
		toolTip.clear();
		toolTip.add(text);
	}

	@Override
	protected void doRender(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// BUTTON_DOWN is never drawn here; Create's IconButton uses it while a hovered button is
		// pressed.
		AllGuiTextures button = !active ? AllGuiTextures.BUTTON_DISABLED
			: isHovered() ? AllGuiTextures.BUTTON_HOVER : AllGuiTextures.BUTTON;
		button.render(graphics, getX(), getY());
		icon.render(graphics, getX() + 1, getY() + 1);
	}
}
