/*
 * Supplies an observer's last cart speed label to a display; any other block entity yields null.
 */
package dev.galbedex.coastersengineered.observer;

import dev.galbedex.coastersengineered.CartSpeedDisplaySource;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public class CoasterObserverSpeedDisplaySource extends CartSpeedDisplaySource {
    @Override
    @Nullable
    protected MutableComponent readingFrom(BlockEntity source) {
        return source instanceof CoasterObserverBlockEntity observer ? observer.speedLabel() : null;
    }
}
