// Stand-in for Catnip's LangBuilder: builds one text component piece by piece; forGoggles adds it as an
// indented goggles line.
package net.createmod.catnip.lang;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class LangBuilder {
	private MutableComponent component;

	public LangBuilder text(String literal) {
		return add(Component.literal(literal));
	}

	public LangBuilder add(Component piece) {
		MutableComponent copy = piece.copy();
		component = component == null ? copy : component.append(copy);
		return this;
	}

	public MutableComponent component() {
		return component == null ? Component.empty() : component;
	}

	public void forGoggles(List<? super MutableComponent> tooltip) {
		forGoggles(tooltip, 0);
	}

	public void forGoggles(List<? super MutableComponent> tooltip, int indents) {
		tooltip.add(Component.literal(" ".repeat(4 + indents)).append(component()));
	}
}
