// Stand-in for Minecraft's Style: an RGB colour (null = inherit) and the formats (bold, italic, ...) applied.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

import net.minecraft.ChatFormatting;

import org.jetbrains.annotations.Nullable;

public final class Style {
	public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class));

	@Nullable private final Integer color;
	private final Set<ChatFormatting> formats;

	private Style(@Nullable Integer color, Set<ChatFormatting> formats) {
		this.color = color;
		this.formats = formats;
	}

	/**
	 * Returns a plain RGB Integer in this stub, where Minecraft's Style returns a TextColor.
	 */
	@Nullable public Integer getColor() { return color; }
	public boolean isBold() { return formats.contains(ChatFormatting.BOLD); }
	public boolean isEmpty() { return equals(EMPTY); }

	public Style withColor(int rgb) { return new Style(rgb & 0xFFFFFF, formats); }
	public Style withColor(@Nullable ChatFormatting f) { return new Style(f == null ? null : f.getColor(), formats); }

	public Style applyFormat(ChatFormatting f) {
		if (f == ChatFormatting.RESET) return EMPTY;
		if (f.isColor()) return withColor(f);
		Set<ChatFormatting> s = EnumSet.noneOf(ChatFormatting.class);
		s.addAll(formats);
		s.add(f);
		return new Style(color, s);
	}

	public Style applyFormats(ChatFormatting... formats) {
		Style s = this;
		for (ChatFormatting f : formats) s = s.applyFormat(f);
		return s;
	}

	@Override public boolean equals(Object o) { return o instanceof Style s && Objects.equals(s.color, color) && s.formats.equals(formats); }
	@Override public int hashCode() { return Objects.hash(color, formats); }
	@Override public String toString() { return "Style{color=" + (color == null ? null : String.format("#%06X", color)) + ", formats=" + formats + "}"; }
}
