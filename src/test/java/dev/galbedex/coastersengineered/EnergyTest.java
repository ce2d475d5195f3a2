/*
 * Tests the Forge Energy buffer on MotorDriveTest's motored run, with requireEnergy switched on by
 * a config file written to a temp dir. Each test gets a fresh IntegratedServer with track Z-A-B-C
 * and the controller bound to A. After each test, config defaults are restored before the server
 * unloads. ride programs one step, sends a 2-mass cart through, and returns the change in A's
 * stored energy: negative when the run paid out, positive when it regained energy.
 */
package dev.galbedex.coastersengineered;

import static dev.galbedex.coastersengineered.MotorDriveTest.A;
import static dev.galbedex.coastersengineered.MotorDriveTest.B;
import static dev.galbedex.coastersengineered.MotorDriveTest.Z;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.galbedex.coastersengineered.controller.LinearMotorControllerBlockEntity;
import dev.galbedex.coastersengineered.controller.MotorStep;
import dev.galbedex.coastersengineered.controller.MotorStep.Heading;
import dev.galbedex.coastersengineered.controller.MotorStep.Kind;
import dev.galbedex.coastersengineered.span.TrackSpanBehaviour;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EnergyTest {
	@TempDir
	Path dir;
	IntegratedServer server;
	ServerLevel level;
	LinearMotorControllerBlockEntity controller;
	ModConfig config;

	@BeforeEach
	void world() throws IOException {
		// The mod's first config is the one holding the energy section, as the file written next
		// shows.
		config = ModLoader.load(CoastersEngineered.MOD_ID).getConfigs().get(0);
		// Written before load(dir) so the load reads requireEnergy = true instead of the default.
		Files.writeString(dir.resolve(config.getFileName()), "[energy]\nrequireEnergy = true\n");
		config.load(dir);
		server = new IntegratedServer();
		level = server.serverLevel();
		controller = MotorDriveTest.motoredRun(server);
	}

	@AfterEach
	void restore() {
		// Resets the shared config so later test classes see requireEnergy at its default.
		config.loadDefaults();
		server.unload();
	}

	IEnergyStorage buffer(BlockPos anchor) {
		// Asks for the block capability with a null side; a null result means the block offers no
		// buffer.
		return level.getCapability(Capabilities.EnergyStorage.BLOCK, anchor, null);
	}

	/** Rides a fresh 2-mass cart through the run under one step; returns the FE the run's buffer gained. */
	int ride(Kind kind, int value, BlockPos from, BlockPos to, double t, double speed) {
		controller.setSteps(List.of(new MotorStep(kind, Heading.FORWARD, value)));
		// Two ticks let the new program reach the run before the energy baseline is read.
		server.tick(2);
		int before = buffer(A).getEnergyStored();
		ServerSubLevel cart = ServerSubLevel.spawnOnTrack(level, from, to, t, 2, speed);
		// Stops once the cart passes x 41, just beyond B at x 40, or after 200 ticks if it never
		// gets there.
		for (int i = 0; i < 200 && cart.logicalPose().position().x() < 41; i++) server.tick();
		cart.remove();
		return buffer(A).getEnergyStored() - before;
	}

	@Test
	void onlyAnAnchorOwningASpanOffersABufferAndOnlyWhenEnergyIsRequired() {
		// A owns the span, so it offers a buffer; B owns none, so it offers none.
		assertNotNull(buffer(A));
		assertNull(buffer(B));
		// With defaults loaded, energy is no longer required and A's buffer disappears. Reloading
		// the file brings it back for the next check.
		config.loadDefaults();
		assertNull(buffer(A));
		config.load(dir);
		// Clearing A's span removes the buffer even while energy is required.
		TrackSpanBehaviour.at(level, A).clearSpan();
		assertNull(buffer(A));
	}

	@Test
	void anEmptyBufferStarvesALaunchThatOtherwisePaysAndBrakingRegenerates() {
		controller.setSteps(List.of(new MotorStep(Kind.LAUNCH, Heading.FORWARD, 20)));
		server.tick(2);
		// A 2-mass cart at rest just past A, at t 0.05 toward B.
		ServerSubLevel cart = ServerSubLevel.spawnOnTrack(level, A, B, 0.05, 2, 0);
		server.tick(20);
		// With the buffer still empty the launch adds no speed, and the controller reports this in
		// its status label.
		assertEquals(0, cart.getLinearVelocity(new Vector3d()).length(), 1e-9);
		assertEquals("Not enough power", controller.statusLabel().getString());
		cart.remove();

		// receiveEnergy returns the amount accepted, so offering 200,000 FE and getting 100,000
		// back shows the buffer caps at 100,000.
		assertEquals(100_000, buffer(A).receiveEnergy(200_000, false));
		// Work 1/2 * 2 * 20^2 = 400 J at 10 FE/J; each tick's cost rounds up.
		int paid = -ride(Kind.LAUNCH, 20, A, B, 0.05, 0);
		// 400 J at 10 FE/J is 4,000 FE; per-tick round-up is allowed up to 4,100, and the range
		// reaches down to 3,800.
		assertTrue(paid >= 3_800 && paid <= 4_100, "paid " + paid);
		// Trim 30 -> 10: 1/2 * 2 * (30^2 - 10^2) = 800 J at 10 FE/J, 30% returned.
		int regained = ride(Kind.TRIM, 10, Z, A, 0.9, 30);
		// 8,000 FE at 30% is 2,400 FE, allowed up to 2,420. The cart starts at t 0.9 of Z-A at 30,
		// so it enters the run above the target.
		assertTrue(regained >= 2_400 && regained <= 2_420, "regained " + regained);
	}
}
