/*
 * Defines two motor sound profiles. Each profile pairs a lazily supplied sound event with linear
 * volume and pitch curves over an intensity value. Each also carries two smoothing factors, which
 * callers only read.
 */
package dev.galbedex.coastersengineered;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;

public enum MotorSound {
    HUM(() -> CoastersEngineeredSounds.LAUNCH_HUM.get(),
            0.6f, 1.4f, 0.7f, 0.7f, 0.15f, 0.12f),
    HISS(() -> CoastersEngineeredSounds.BRAKE_HISS.get(),
            0.15f, 1.55f, 0.85f, 0.3f, 0.25f, 0.15f);

    private final Supplier<SoundEvent> sound;
    private final float volumeBase;
    private final float volumeSpan;
    private final float pitchBase;
    private final float pitchSpan;
    private final float volumeSmoothing;
    private final float pitchSmoothing;

    MotorSound(
            Supplier<SoundEvent> sound,
            float volumeBase,
            float volumeSpan,
            float pitchBase,
            float pitchSpan,
            float volumeSmoothing,
            float pitchSmoothing
    ) {
        this.sound = sound;
        this.volumeBase = volumeBase;
        this.volumeSpan = volumeSpan;
        this.pitchBase = pitchBase;
        this.pitchSpan = pitchSpan;
        this.volumeSmoothing = volumeSmoothing;
        this.pitchSmoothing = pitchSmoothing;
    }

    /**
     * Resolves the supplier on every call, so the registered event is read at call time rather
     * than when the enum constants are built.
     */
    public SoundEvent sound() {
        return sound.get();
    }

    /**
     * Volume grows linearly with intensity and is not clamped: HUM at intensity 0.5 gives 0.6 +
     * 1.4 * 0.5 = 1.3.
     */
    public float volumeAt(float intensity) {
        return volumeBase + volumeSpan * intensity;
    }

    public float pitchAt(float intensity) {
        return pitchBase + pitchSpan * intensity;
    }

    /**
     * Equals pitchAt(0), the pitch used before any intensity applies.
     */
    public float initialPitch() {
        return pitchBase;
    }

    public float volumeSmoothing() {
        return volumeSmoothing;
    }

    public float pitchSmoothing() {
        return pitchSmoothing;
    }
}
