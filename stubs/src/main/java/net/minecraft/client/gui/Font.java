// Stand-in for Minecraft's Font: text measuring with a fixed 6-pixel advance per character, 9-pixel lines.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
	public static final int ADVANCE = 6;
	public final int lineHeight = 9;

	public int width(String text) { return text == null ? 0 : text.length() * ADVANCE; }

	public int width(Component text) { return width(text.getString()); }
}
