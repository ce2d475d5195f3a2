// Stand-in for Minecraft's TranslatableContents: a translation key with arguments, resolved through Language
// with Minecraft's format (%s, %1$s, %%); arguments that are components resolve to their string. A key with no
// fallback that the language lacks is reported to the client's missing resources.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

import org.jetbrains.annotations.Nullable;

public final class TranslatableContents implements ComponentContents {
	private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
	private final String key;
	@Nullable private final String fallback;
	private final Object[] args;

	public TranslatableContents(String key, @Nullable String fallback, Object[] args) {
		this.key = key;
		this.fallback = fallback;
		this.args = args;
	}

	public String getKey() { return key; }

	/**
	 * Formats the pattern again on each call, while Minecraft's TranslatableContents keeps its
	 * decomposed parts and redoes them only when the language instance changes.
	 */
	@Override public String resolve() {
		Language lang = Language.getInstance();
		if (fallback == null && !lang.has(key)) Minecraft.reportMissing("translation " + key);
		String pattern = fallback != null ? lang.getOrDefault(key, fallback) : lang.getOrDefault(key);
		try {
			return format(pattern);
		} catch (IllegalArgumentException e) {
			return pattern;
		}
	}

	private String format(String pattern) {
		StringBuilder out = new StringBuilder();
		Matcher m = FORMAT.matcher(pattern);
		int pos = 0, next = 0;
		while (m.find(pos)) {
			out.append(pattern, pos, m.start());
			String type = m.group(2);
			String whole = pattern.substring(m.start(), m.end());
			if ("%".equals(type) && "%%".equals(whole)) out.append('%');
			else if ("s".equals(type)) {
				String index = m.group(1);
				int i = index != null ? Integer.parseInt(index) - 1 : next++;
				out.append(argument(i));
			} else throw new IllegalArgumentException("Unsupported format: '" + whole + "'");
			pos = m.end();
		}
		return out.append(pattern.substring(pos)).toString();
	}

	private String argument(int i) {
		if (i < 0 || i >= args.length) throw new IllegalArgumentException("Missing argument " + i);
		Object a = args[i];
		return a instanceof Component c ? c.getString() : String.valueOf(a);
	}

	@Override public boolean equals(Object o) {
		return o instanceof TranslatableContents t && t.key.equals(key) && java.util.Objects.equals(t.fallback, fallback) && Arrays.equals(t.args, args);
	}
	@Override public int hashCode() { return 31 * key.hashCode() + Arrays.hashCode(args); }
	@Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
