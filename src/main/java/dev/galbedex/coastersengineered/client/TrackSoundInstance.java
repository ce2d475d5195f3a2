package dev.galbedex.coastersengineered.client;

import dev.galbedex.coastersengineered.HardwareSound;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;

/**
 * A looping on-track hardware sound whose position, volume and pitch follow
 * server updates. Once updates stop arriving it fades out and then stops,
 * rather than cutting off instantly.
 */
public class TrackSoundInstance extends AbstractTickableSoundInstance {
    /** Ticks without an update before fading out. */
    private static final int TIMEOUT_TICKS = 8;

    private final HardwareSound kind;
    private float targetVolume;
    private float targetPitch;
    private int ticksSinceUpdate;

    public TrackSoundInstance(HardwareSound kind, double x, double y, double z) {
        super(kind.sound(), SoundSource.BLOCKS, SoundInstance.createUnseededRandom());
        this.kind = kind;
        this.looping = true;
        // With no start delay, the loop begins as soon as it is played.
        this.delay = 0;
        this.attenuation = SoundInstance.Attenuation.LINEAR;
        this.x = x;
        this.y = y;
        this.z = z;
        // Starts above the 0.03 stop threshold, so a new loop is not stopped before its target
        // volume takes effect.
        this.volume = 0.05f;
        this.pitch = kind.initialPitch();
        this.targetPitch = kind.initialPitch();
    }

    // Allow the loop to start even while it is silent.
    @Override
    public boolean canStartSilent() {
        return true;
    }

    public void update(double x, double y, double z, float intensity) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.targetVolume = kind.volumeAt(intensity);
        this.targetPitch = kind.pitchAt(intensity);
        this.ticksSinceUpdate = 0;
    }

    @Override
    public void tick() {
        // After more than 8 ticks without an update, the target drops to 0. The sound stops once
        // volume falls below 0.03.
        if (++ticksSinceUpdate > TIMEOUT_TICKS) {
            targetVolume = 0.0f;
            // Checked before smoothing, so the decision uses last tick's volume.
            if (volume < 0.03f) {
                stop();
                return;
            }
        }
        // Each tick closes a fixed fraction of the gap. For example, smoothing 0.2 from volume 1.0
        // toward 0 gives 0.8, then 0.64. It drops below 0.03 after about 16 ticks.
        volume += (targetVolume - volume) * kind.volumeSmoothing();
        pitch += (targetPitch - pitch) * kind.pitchSmoothing();
    }
}
