package dev.galbedex.coastersengineered;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;

/**
 * A sound a piece of hardware makes, with how its volume and pitch follow an intensity
 * and how quickly each is smoothed toward its target.
 */
public enum HardwareSound {
    /** The linear motor's hum. */
    MOTOR(CoastersEngineeredSounds.MOTOR_HUM, 0.15f, 1.35f, 0.6f, 0.8f, 0.2f, 0.15f),

    /** The rush of water through a splashdown. */
    RUSH(CoastersEngineeredSounds.SPLASHDOWN_RUSH, 0.25f, 1.5f, 0.55f, 0.35f, 0.3f, 0.2f);

    /**
     * Held as a Supplier so the enum can load before the sound registry is filled; the SoundEvent
     * is fetched only in sound().
     */
    private final Supplier<SoundEvent> sound;
    private final float volumeBase;
    private final float volumeSpan;
    private final float pitchBase;
    private final float pitchSpan;
    private final float volumeSmoothing;
    private final float pitchSmoothing;

    HardwareSound(Supplier<SoundEvent> sound, float volumeBase, float volumeSpan,
                  float pitchBase, float pitchSpan,
                  float volumeSmoothing, float pitchSmoothing) {
        this.sound = sound;
        this.volumeBase = volumeBase;
        this.volumeSpan = volumeSpan;
        this.pitchBase = pitchBase;
        this.pitchSpan = pitchSpan;
        this.volumeSmoothing = volumeSmoothing;
        this.pitchSmoothing = pitchSmoothing;
    }

    public SoundEvent sound() {
        return sound.get();
    }

    /**
     * Linear and unclamped. Over intensity 0 to 1, MOTOR runs 0.15 to 1.5 volume and 0.6 to 1.4
     * pitch; RUSH runs 0.25 to 1.75 volume and 0.55 to 0.9 pitch.
     */
    public float volumeAt(float intensity) {
        return volumeBase + volumeSpan * intensity;
    }

    public float pitchAt(float intensity) {
        return pitchBase + pitchSpan * intensity;
    }

    /** The pitch a sound starts at, before any intensity is applied. */
    public float initialPitch() {
        // Same as pitchAt(0).
        return pitchBase;
    }

    /** Smoothing coefficient for the volume ramp. */
    public float volumeSmoothing() {
        return volumeSmoothing;
    }

    /** Smoothing coefficient for the pitch ramp. */
    public float pitchSmoothing() {
        return pitchSmoothing;
    }
}
