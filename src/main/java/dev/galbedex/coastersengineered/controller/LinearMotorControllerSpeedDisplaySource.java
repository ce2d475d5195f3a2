/*
 * Gives a display link a linear motor controller's speed label through CartSpeedDisplaySource's
 * readingFrom hook. Any other source block entity returns null.
 */
package dev.galbedex.coastersengineered.controller;

import dev.galbedex.coastersengineered.CartSpeedDisplaySource;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Display link source showing the motor controller's speed readout.
 */
public class LinearMotorControllerSpeedDisplaySource extends CartSpeedDisplaySource {

    @Override
    protected @Nullable MutableComponent readingFrom(BlockEntity source) {
        return source instanceof LinearMotorControllerBlockEntity controller ? controller.speedLabel() : null;
    }
}
