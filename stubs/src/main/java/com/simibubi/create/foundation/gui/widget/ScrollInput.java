// Stand-in for Create's ScrollInput: an invisible widget whose int state (min inclusive, max exclusive) the mouse
// wheel steps while hovered (shift: the shift step, snapped to it); changes call the callback.
package com.simibubi.create.foundation.gui.widget;

import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour.StepContext;

import java.util.function.Consumer;
import java.util.function.Function;

import net.createmod.catnip.gui.widget.AbstractSimiWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class ScrollInput extends AbstractSimiWidget {
	protected Consumer<Integer> onScroll;
	protected int state;
	/**
	 * A fixed English literal, while Create's ScrollInput takes its default title from a
	 * translation key.
	 */
	protected Component title = Component.literal("Choose an option");
	protected Function<Integer, Component> formatter = i -> Component.literal(String.valueOf(i));
	protected int min, max;
	protected int shiftStep;
	protected Function<StepContext, Integer> step;

	public ScrollInput(int x, int y, int width, int height) {
		super(x, y, width, height);
		state = 0;
		min = 0;
		max = 1;
		shiftStep = 5;
		step = standardStep();
	}

	public Function<StepContext, Integer> standardStep() {
		return c -> c.shift ? shiftStep : 1;
	}

	public ScrollInput withRange(int min, int max) {
		this.min = min;
		this.max = max;
		return this;
	}

	public ScrollInput calling(Consumer<Integer> onScroll) {
		this.onScroll = onScroll;
		return this;
	}

	public ScrollInput format(Function<Integer, Component> formatter) {
		this.formatter = formatter;
		updateTooltip();
		return this;
	}

	public ScrollInput titled(MutableComponent title) {
		this.title = title;
		updateTooltip();
		return this;
	}

	public ScrollInput withStepFunction(Function<StepContext, Integer> step) {
		this.step = step;
		return this;
	}

	public ScrollInput withShiftStep(int step) {
		this.shiftStep = step;
		return this;
	}

	public ScrollInput setState(int state) {
		this.state = state;
		clampState();
		updateTooltip();
		return this;
	}

	public void onChanged() {
		updateTooltip();
		if (onScroll != null) onScroll.accept(state);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		if (!active || !visible || !isMouseOver(mouseX, mouseY) || scrollY == 0) return false;
		StepContext context = new StepContext();
		context.shift = Screen.hasShiftDown();
		context.control = Screen.hasControlDown();
		context.currentValue = state;
		context.forward = scrollY > 0;
		int prior = state;
		state += (int) Math.signum(scrollY) * step.apply(context);
		if (context.shift && shiftStep > 0) state -= state % shiftStep;
		clampState();
		// No scroll sound plays on a change here, unlike Create's ScrollInput.
		if (prior != state) onChanged();
		return prior != state;
	}

	protected void clampState() {
		if (state >= max) state = max - 1;
		if (state < min) state = min;
	}

	protected void updateTooltip() {
		toolTip.clear();
		if (title == null) return;
		toolTip.add(title.copy());
		toolTip.add(formatter.apply(state));
	}
}
