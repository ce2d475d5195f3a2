package dev.galbedex.coastersengineered;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.source.NumericSingleLineDisplaySource;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * The shared parent of the cart speed display sources. A source with no reading shows zero.
 */
public abstract class CartSpeedDisplaySource extends NumericSingleLineDisplaySource {

    /**
     * The display link refreshes every 5 ticks, which is a quarter second at 20 ticks per second.
     */
    private static final int REFRESH_TICKS = 5;

    /**
     * The speed reading of {@code source}, or {@code null} when none is available right now.
     */
    @Nullable
    protected abstract MutableComponent readingFrom(BlockEntity source);

    @Override
    protected MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats) {
        BlockEntity source = context.getSourceBlockEntity();
        // A missing source block entity shows zero, the same as no reading.
        MutableComponent reading = source == null ? null : readingFrom(source);
        // Copied so that later changes to the line never alter the shared ZERO.
        return reading == null ? ZERO.copy() : reading;
    }

    @Override
    protected boolean allowsLabeling(DisplayLinkContext context) {
        return true;
    }

    @Override
    public int getPassiveRefreshTicks() {
        return REFRESH_TICKS;
    }
}
