/*
 * Streams hardware sounds for one cart under key 7 and inspects the client's TrackSoundInstance
 * loops. Repeated MOTOR streams update a single loop, and a RUSH stream adds a second. Once
 * updates stop, the loop fades and is removed, and a later stream of the same kind starts a new
 * instance.
 */
package dev.galbedex.coastersengineered.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.galbedex.coastersengineered.CoastersEngineered;
import dev.galbedex.coastersengineered.HardwareSound;
import dev.galbedex.coastersengineered.TrackSounds;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TrackSoundClientTest {
	private IntegratedServer server;
	private ServerSubLevel cart;

	@BeforeEach
	void setUp() {
		ModLoader.load(CoastersEngineered.MOD_ID);
		server = new IntegratedServer();
		cart = ServerSubLevel.create(server.serverLevel(), new Vec3(0, 1, 0), 100);
	}

	@AfterEach
	void tearDown() {
		server.unload();
	}

	private static List<SoundInstance> loops() {
		return Minecraft.getInstance().getSoundManager().playing().stream().filter(s -> s instanceof TrackSoundInstance).toList();
	}

	private void stream(HardwareSound kind, double x, double intensity) {
		TrackSounds.stream(kind, server.serverLevel(), cart, 7L, new Vec3(x, 1, 0), intensity);
	}

	@Test
	void oneLoopPerKindFollowsUpdatesThenFadesAndStops() {
		for (int i = 0; i < 10; i++) {
			stream(HardwareSound.MOTOR, i, 1.0);
			// A zero-intensity stream at x 50 in the same tick does not move the loop, so after
			// ten rounds its x is 9, the last intensity-1 position.
			stream(HardwareSound.MOTOR, 50, 0.0);
			server.tick();
		}
		assertEquals(1, loops().size());
		SoundInstance motor = loops().getFirst();
		assertEquals(9.0, motor.getX());
		// At intensity 1 both volume and pitch end above 1.2.
		assertTrue(motor.getVolume() > 1.2f && motor.getPitch() > 1.2f, motor.getVolume() + " " + motor.getPitch());

		stream(HardwareSound.RUSH, 3, 0.5);
		server.tick();
		assertEquals(2, loops().size());

		// Eight ticks without a MOTOR update and the loop still plays.
		server.tick(8);
		assertTrue(loops().contains(motor));
		int ticks = 0;
		while (loops().contains(motor) && ticks < 100) {
			server.tick();
			ticks++;
		}
		// The fade must remove the loop between 10 and 40 ticks after those eight.
		assertTrue(ticks > 10 && ticks < 40, "faded out after " + ticks);

		// Even at intensity 0, a stream after the old loop ended starts a fresh instance.
		stream(HardwareSound.MOTOR, 1, 0.0);
		server.tick();
		assertEquals(1, loops().size());
		assertNotSame(motor, loops().getFirst());
	}
}
