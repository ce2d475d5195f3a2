/*
 * Shows a linear motor controller's step label as one line on a display link target; the label is
 * the active step or an unlinked notice.
 */
package dev.galbedex.coastersengineered.controller;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.source.SingleLineDisplaySource;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;
import com.simibubi.create.foundation.utility.CreateLang;

import net.minecraft.network.chat.MutableComponent;

/**
 * Display link source showing the motor controller's active step.
 */
public class LinearMotorControllerStatusDisplaySource extends SingleLineDisplaySource {

    @Override
    protected MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats) {
        // Any other source block entity yields empty text rather than null.
        return context.getSourceBlockEntity() instanceof LinearMotorControllerBlockEntity controller
            ? controller.stepLabel() : CreateLang.text("").component();
    }

    @Override
    protected boolean allowsLabeling(DisplayLinkContext context) {
        return true;
    }

    @Override
    public int getPassiveRefreshTicks() {
        // Refreshes every 5 ticks, so the shown step follows the chain as passes finish.
        return 5;
    }
}
