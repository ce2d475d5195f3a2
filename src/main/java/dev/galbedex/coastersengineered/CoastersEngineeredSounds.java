/*
 * Registers the motor hum and splashdown rush sound events in a DeferredRegister that must be
 * handed to the mod event bus before either holder is read. createVariableRangeEvent makes each
 * sound's hearing distance scale with the volume it is played at, instead of using a fixed range.
 */
package dev.galbedex.coastersengineered;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CoastersEngineeredSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, "coastersengineered");

    public static final DeferredHolder<SoundEvent, SoundEvent> MOTOR_HUM = SOUND_EVENTS.register(
            "linear_motor_hum",
            () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("coastersengineered", "linear_motor_hum"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> SPLASHDOWN_RUSH = SOUND_EVENTS.register(
            "splashdown_rush",
            () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("coastersengineered", "splashdown_rush"))
    );

    private CoastersEngineeredSounds() {
    }
}
