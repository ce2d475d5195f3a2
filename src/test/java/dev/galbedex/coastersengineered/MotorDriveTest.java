/*
 * Drives carts across a 40 m motored run and checks the Launch, Trim, Stop and Coast steps, plus
 * mass added by a rivet. motoredRun builds level straight track Z-A-B-C, 40 blocks apart along +x,
 * and gives A a span covering only edge A-B. It then places a controller at (0,64,3), binds it to
 * A, and moves the player beside mid-run; EnergyTest reuses it and the anchor positions. program
 * swaps in a single step and ticks twice. along measures from A's centre, so the run covers 0 to
 * 40.
 */
package dev.galbedex.coastersengineered;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.galbedex.coastersengineered.client.LinearMotorFieldParticle;
import dev.galbedex.coastersengineered.client.TrackSoundInstance;
import dev.galbedex.coastersengineered.controller.LinearMotorControllerBlockEntity;
import dev.galbedex.coastersengineered.controller.MotorStep;
import dev.galbedex.coastersengineered.controller.MotorStep.Heading;
import dev.galbedex.coastersengineered.controller.MotorStep.Kind;
import dev.galbedex.coastersengineered.span.TrackSpan;
import dev.galbedex.coastersengineered.span.TrackSpanBehaviour;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.silvergold.simulatedcoasters.rivet.RivetBlockEntity;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlock;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlockEntity;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphLookup;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame.GraphHit;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MotorDriveTest {
	/**
	 * All four anchors sit at y 64 and z 0, so the track is straight and level and only x changes
	 * along it.
	 */
	static final BlockPos Z = new BlockPos(-40, 64, 0), A = new BlockPos(0, 64, 0), B = new BlockPos(40, 64, 0), C = new BlockPos(80, 64, 0);
	IntegratedServer server;
	ServerLevel level;
	LinearMotorControllerBlockEntity controller;
	/**
	 * Written by rideThrough; it holds the last vx seen while the cart was short of 20 m, which is
	 * roughly the mid-run speed.
	 */
	double midSpeed;

	@BeforeEach
	void world() {
		ModLoader.load(CoastersEngineered.MOD_ID);
		server = new IntegratedServer();
		level = server.serverLevel();
		controller = motoredRun(server);
	}

	@AfterEach
	void unload() {
		server.unload();
	}

	/** Straight track Z-A-B-C along +x; the run covers A-B (40 m); the controller is bound to A. */
	static LinearMotorControllerBlockEntity motoredRun(IntegratedServer server) {
		ServerLevel level = server.serverLevel();
		for (BlockPos p : List.of(Z, A, B, C)) CoasterAnchorpointBlock.place(level, p, 1);
		CoasterAnchorpointBlockEntity.join(level, Z, A);
		CoasterAnchorpointBlockEntity.join(level, A, B);
		CoasterAnchorpointBlockEntity.join(level, B, C);
		var graph = CoasterPathGraphLookup.get(level);
		// The span path starts at A and follows the A-B edge, so the run covers A-B and not Z-A or
		// B-C.
		var path = CoasterPathGraphSpans.spanPathFromAnchor(level, graph, A, new GraphHit(Vec3.ZERO, graph.edgeBetween(A, B), 1.0), 0);
		TrackSpanBehaviour.at(level, A).setSpan(TrackSpan.of(path));
		BlockPos k = new BlockPos(0, 64, 3);
		server.setBlock(k, CoastersEngineeredRegistry.LINEAR_MOTOR_CONTROLLER.get().defaultBlockState());
		var controller = (LinearMotorControllerBlockEntity) level.getBlockEntity(k);
		// Bound by hand, because setBlock places the block without an item carrying a link.
		controller.bindTo(A);
		server.movePlayer(new Vec3(20, 65, 4), 0, 0);
		return controller;
	}

	void program(Kind kind, Heading heading, int value) {
		controller.setSteps(List.of(new MotorStep(kind, heading, value)));
		// Two ticks let the new step take effect on the run before a cart is spawned or the test
		// continues.
		server.tick(2);
	}

	/** Metres from the run's input end (A's centre). */
	double along(ServerSubLevel cart) {
		// A is block x 0, so its centre is x 0.5. A cart at x 20.5 is 20 m along, and the run ends
		// at 40.
		return cart.logicalPose().position().x() - 0.5;
	}

	double vx(ServerSubLevel cart) {
		return cart.getLinearVelocity(new Vector3d()).x;
	}

	/** Ticks until the cart has been on the run and left it; returns the fastest |vx|, keeps vx at mid-run. */
	double rideThrough(ServerSubLevel cart) {
		double fastest = 0;
		boolean entered = false;
		for (int i = 0; i < 200; i++) {
			server.tick();
			double x = along(cart);
			// Leaving counts only after entering, so a cart that starts before A, as in the Trim
			// test from Z, is not cut off early.
			if (entered && (x < 0 || x > 40)) break;
			// Keeps updating before entry and through the first half; past 20 m it freezes at the
			// last first-half value.
			if (!entered || x < 20) midSpeed = vx(cart);
			// Latches true the first tick along is within 0 to 40.
			entered |= x >= 0 && x <= 40;
			fastest = Math.max(fastest, Math.abs(vx(cart)));
		}
		return fastest;
	}

	/** The profile reaches 20 only at the run's end (about 13.5 at mid-run), and never more. */
	void assertLaunchedTo20(ServerSubLevel cart) {
		double fastest = rideThrough(cart);
		// Mid-run speed must be within 0.5 of 13.5 and exit speed within 0.5 of 20, and no tick
		// may exceed 20 by more than 1e-6.
		assertEquals(13.5, midSpeed, 0.5);
		assertEquals(20, vx(cart), 0.5);
		assertTrue(fastest <= 20 + 1e-6, "fastest " + fastest);
	}

	@Test
	void launchReachesItsTargetAtTheRunsEndWithSoundAndField() {
		program(Kind.LAUNCH, Heading.FORWARD, 20);
		ServerSubLevel cart = ServerSubLevel.spawnOnTrack(level, A, B, 0.05, 2, 0);
		assertLaunchedTo20(cart);
		Minecraft mc = Minecraft.getInstance();
		// Read on the client of the same integrated server: the launch must have started a
		// TrackSoundInstance and at least one field particle.
		assertTrue(mc.getSoundManager().playing().stream().anyMatch(s -> s instanceof TrackSoundInstance));
		assertTrue(mc.particleEngine.particles().stream().anyMatch(p -> p instanceof LinearMotorFieldParticle));
	}

	@Test
	void trimBrakesToItsTargetAndABackwardLaunchPushesTowardTheInput() {
		program(Kind.TRIM, Heading.ROLLING, 10);
		// Spawned just before A at 30, so it enters the run above the Trim target of 10 and must
		// be braked.
		ServerSubLevel cart = ServerSubLevel.spawnOnTrack(level, Z, A, 0.9, 2, 30);
		rideThrough(cart);
		assertEquals(10, vx(cart), 0.5);

		program(Kind.LAUNCH, Heading.BACKWARD, 12);
		cart.remove();
		// Spawned at rest halfway along A-B, 20 m in; the backward launch pushes it out through A,
		// so the exit vx is -12.
		cart = ServerSubLevel.spawnOnTrack(level, A, B, 0.5, 2, 0);
		rideThrough(cart);
		assertEquals(-12, vx(cart), 0.5);
	}

	@Test
	void stopParksOnItsMarkOrWhereItCaughtTheCart() {
		program(Kind.STOP, Heading.ROLLING, 25);
		ServerSubLevel cart = ServerSubLevel.spawnOnTrack(level, Z, A, 0.9, 2, 15);
		server.tick(200);
		// A Stop with value 25 parks the cart 25 m along the run, within 0.3 m and under 1 m/s.
		assertEquals(25, along(cart), 0.3);
		assertTrue(Math.abs(vx(cart)) < 1);

		program(Kind.STOP, Heading.ROLLING, 0);
		cart.remove();
		// Spawned at t 0.25, which is 10 m along, moving at 2; a Stop with value 0 holds it about
		// where it catches it, so it stays at 10 m.
		cart = ServerSubLevel.spawnOnTrack(level, A, B, 0.25, 2, 2);
		server.tick(200);
		assertEquals(10, along(cart), 0.3);
		assertTrue(Math.abs(vx(cart)) < 1);

		program(Kind.COAST, Heading.ROLLING, 0);
		// Coast releases the hold, and a 1 m/s push lets the cart roll away from 10 m before the
		// next markless Stop.
		cart.setLinearVelocity(new Vector3d(1, 0, 0));
		server.tick(200);
		double rolled = along(cart);
		program(Kind.STOP, Heading.ROLLING, 0);
		server.tick(200);
		// Compared with where Coast left the cart, not the earlier 10 m, so the markless Stop
		// takes its mark anew each time it is programmed.
		assertEquals(rolled, along(cart), 0.3, "a later markless Stop holds the cart where it catches it now");
	}

	@Test
	void aRivetedBodyAddsToTheMassTheMotorPushes() {
		program(Kind.LAUNCH, Heading.FORWARD, 20);
		ServerSubLevel cart = ServerSubLevel.spawnOnTrack(level, A, B, 0.05, 1, 0);
		// A 1-mass body riveted to a 1-mass cart must give the same launch profile that
		// assertLaunchedTo20 checks for a single 2-mass cart.
		RivetBlockEntity.rivet(ServerSubLevel.create(level, Vec3.ZERO, 1), cart);
		assertLaunchedTo20(cart);
	}
}
