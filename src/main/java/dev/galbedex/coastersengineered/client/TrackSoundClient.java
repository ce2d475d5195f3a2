package dev.galbedex.coastersengineered.client;

import dev.galbedex.coastersengineered.HardwareSound;
import dev.galbedex.coastersengineered.TrackSoundPayload;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client handler for {@link TrackSoundPayload}. Routes by (kind, curveId):
 * updates the matching active sound, or starts a new loop when there is none
 * or the previous one has stopped.
 */
public final class TrackSoundClient {
    private record Key(HardwareSound kind, long curveId) {}

    /**
     * Entries are replaced, not removed, when a stopped sound's key receives a new payload.
     */
    private static final Map<Key, TrackSoundInstance> ACTIVE = new HashMap<>();

    private TrackSoundClient() {
    }

    public static void handle(TrackSoundPayload payload, IPayloadContext context) {
        Minecraft mc = Minecraft.getInstance();
        Key key = new Key(payload.kind(), payload.curveId());
        TrackSoundInstance sound = ACTIVE.get(key);
        // A sound that has faded out and stopped is no longer active, so a later payload for the
        // same key starts a new loop.
        if (sound == null || !mc.getSoundManager().isActive(sound)) {
            // Start a fresh loop; the update below sets its first target
            // volume and pitch.
            sound = new TrackSoundInstance(payload.kind(), payload.x(), payload.y(), payload.z());
            ACTIVE.put(key, sound);
            mc.getSoundManager().play(sound);
        }
        // Runs for new and existing sounds alike, and resets their timeout.
        sound.update(payload.x(), payload.y(), payload.z(), payload.intensity());
    }
}
