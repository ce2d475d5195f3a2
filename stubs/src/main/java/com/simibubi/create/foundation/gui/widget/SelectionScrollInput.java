// Stand-in for Create's SelectionScrollInput: a ScrollInput over a list of named options (state = option index);
// the tooltip lists the options and marks the current one.
package com.simibubi.create.foundation.gui.widget;

import java.util.List;

import net.minecraft.network.chat.Component;

public class SelectionScrollInput extends ScrollInput {
	protected List<? extends Component> options = List.of();

	public SelectionScrollInput(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	public ScrollInput forOptions(List<? extends Component> options) {
		this.options = options;
		this.max = options.size();
		format(i -> i >= 0 && i < options.size() ? options.get(i) : Component.empty());
		return this;
	}

	@Override
	protected void updateTooltip() {
		toolTip.clear();
		if (title == null || options == null) return;
		toolTip.add(title.copy());
		for (int i = min; i < max && i < options.size(); i++)
			toolTip.add(Component.literal(i == state ? "-> " : "> ").append(options.get(i).copy()));
	}
}
