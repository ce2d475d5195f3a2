package dev.galbedex.coastersengineered;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server-side throttle and fan-out for track hardware sounds.
 *
 * <p>Does not itself play a sound; broadcasts a {@link TrackSoundPayload} to nearby clients at most
 * once per game tick per sub-level per kind.
 */
public final class TrackSounds {

    private TrackSounds() {
    }

    /**
     * Radius in blocks around the sound position for choosing recipients.
     */
    private static final double RANGE = 64.0;

    // Sub-level -> (kind -> last game tick sent): caps each sub-level and kind to one payload per
    // game tick. Weak keys so the state does not keep sub-levels alive.
    private static final Map<ServerSubLevel, Map<HardwareSound, Long>> LAST_SEND =
            Collections.synchronizedMap(new WeakHashMap<>());

    public static void stream(
            HardwareSound kind,
            ServerLevel level,
            ServerSubLevel sub,
            long curveId,
            Vec3 at,
            double intensity
    ) {
        long gameTime = level.getGameTime();
        // The outer map is synchronized, but the inner EnumMap is not, so reads and writes to it
        // lock on sent.
        Map<HardwareSound, Long> sent = LAST_SEND.computeIfAbsent(sub, s -> new EnumMap<>(HardwareSound.class));
        // Throttled per kind, so different sounds sent in the same tick don't suppress each other.
        synchronized (sent) {
            Long last = sent.get(kind);
            // A matching tick means this kind was already sent for this sub-level this tick.
            if (last != null && last == gameTime) {
                return;
            }
            sent.put(kind, gameTime);
        }
        // Intensity is clamped into [0, 1] as the payload expects.
        float clamped = (float) Math.max(0.0, Math.min(1.0, intensity));
        TrackSoundPayload payload = new TrackSoundPayload(kind, curveId, at.x, at.y, at.z, clamped);
        // No excluded player, so every player within RANGE receives it.
        PacketDistributor.sendToPlayersNear(level, null, at.x, at.y, at.z, RANGE, payload);
    }
}
