// Stand-in for Minecraft's Component: a text tree (contents + style + siblings); getString() resolves
// translations through net.minecraft.locale.Language.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

import org.jetbrains.annotations.Nullable;

public interface Component {
	ComponentContents getContents();

	List<Component> getSiblings();

	Style getStyle();

	default String getString() {
		StringBuilder b = new StringBuilder(getContents().resolve());
		for (Component s : getSiblings()) b.append(s.getString());
		return b.toString();
	}

	default String getString(int maxLength) {
		String s = getString();
		return s.length() <= maxLength ? s : s.substring(0, maxLength);
	}

	default MutableComponent plainCopy() { return MutableComponent.create(getContents()); }

	default MutableComponent copy() {
		MutableComponent c = plainCopy().setStyle(getStyle());
		c.getSiblings().addAll(new ArrayList<>(getSiblings()));
		return c;
	}

	static MutableComponent empty() { return MutableComponent.create(PlainTextContents.EMPTY); }
	static MutableComponent literal(String text) { return MutableComponent.create(PlainTextContents.create(text)); }
	static MutableComponent translatable(String key) { return MutableComponent.create(new TranslatableContents(key, null, new Object[0])); }
	static MutableComponent translatable(String key, Object... args) { return MutableComponent.create(new TranslatableContents(key, null, args)); }
}
