/*
 * Checks that splashdown scoops under a cart slow it, throw spray and play a sound only while they
 * run through water fast enough. cart builds each scenario on its own z row, so several carts
 * share one level and are compared after the same ticks. The tests then read trackSpeed, the
 * client's spray particles and the playing sounds.
 */
package dev.galbedex.coastersengineered.splashdown;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.galbedex.coastersengineered.CoastersEngineered;
import dev.galbedex.coastersengineered.CoastersEngineeredRegistry;
import dev.galbedex.coastersengineered.client.SplashdownSprayParticle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlock;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SplashdownScoopTest {
	private IntegratedServer server;
	private ServerLevel level;

	@BeforeEach
	void start() {
		ModLoader.load(CoastersEngineered.MOD_ID);
		server = new IntegratedServer();
		level = server.serverLevel();
	}

	@AfterEach
	void stop() {
		server.unload();
	}

	// A straight rail along x at row z over water `depth` deep from x=5 to 25, and a cart at x carrying one hanging
	// scoop per given facing under its body, placed by the player facing that way against the body's underside (the
	// player then watches from the trough); the scoops ride at the rail's height (y 1.5).
	private ServerSubLevel cart(int z, int depth, double x, double speed, Direction... scoops) {
		BlockPos a = new BlockPos(0, 1, z), b = new BlockPos(30, 1, z);
		CoasterAnchorpointBlock.place(level, a, 0);
		CoasterAnchorpointBlock.place(level, b, 0);
		CoasterAnchorpointBlockEntity.join(level, a, b);
		// Water fills x 5 to 25 from y 1 up to depth. Depth 0 places none, and depth 2 covers the
		// scoops riding at y 1.5.
		for (int wx = 5; wx <= 25; wx++)
			for (int y = 1; y <= depth; y++) server.setBlock(new BlockPos(wx, y, z), Blocks.WATER.defaultBlockState());
		// The start fraction maps x onto the 30-block rail. For example, x 10.5 gives 10 / 30 =
		// 1/3, and x 2.5 gives 2 / 30, two blocks short of the water at x 5.
		ServerSubLevel cart = ServerSubLevel.spawnOnTrack(level, a, b, (x - 0.5) / 30, 2.0, speed);
		for (int i = 0; i < scoops.length; i++) {
			cart.placeBlock(new BlockPos(i, 0, 0), Blocks.STONE.defaultBlockState());
			BlockPos body = cart.getPlot().toLevel(new BlockPos(i, 0, 0));
			server.hold(InteractionHand.MAIN_HAND, new ItemStack(CoastersEngineeredRegistry.SPLASHDOWN_SCOOP.get()));
			// The player stands 3 blocks from the block under the body, on the side opposite the
			// scoop's facing; for an EAST scoop that is 3 blocks west.
			server.movePlayer(Vec3.atCenterOf(body.below().relative(scoops[i].getOpposite(), 3)), 0, 0);
			server.useOn(body, Direction.DOWN);
		}
		server.movePlayer(new Vec3(15, 3, z), 0, 0);
		return cart;
	}

	/**
	 * Counts only spray particles, so other particles cannot satisfy or break the checks.
	 */
	private static long spray() {
		return Minecraft.getInstance().particleEngine.particles().stream().filter(SplashdownSprayParticle.class::isInstance).count();
	}

	@Test
	void aFittedScoopSlowsACartThroughATroughAndThrowsSpray() {
		ServerSubLevel cart = cart(0, 1, 2.5, 10.0, Direction.EAST);
		// With 0.05 s ticks, 10 blocks/s covers about 2 blocks in 4 ticks, leaving the cart short
		// of the water. The next 10 ticks carry it in.
		server.tick(4);
		assertEquals(10.0, cart.trackSpeed(), 1e-9);
		assertEquals(0, spray());
		server.tick(10);
		assertTrue(cart.trackSpeed() < 9.0, "speed " + cart.trackSpeed());
		assertTrue(spray() > 0);
		assertTrue(Minecraft.getInstance().getSoundManager().playing().stream()
				.anyMatch(s -> s.getLocation().getPath().equals("splashdown_rush")));
	}

	@Test
	void scoopsOfOneCartShareTheCapAndABackwardScoopDragsSixTimesHarder() {
		ServerSubLevel one = cart(0, 2, 10.5, 10.0, Direction.EAST);
		ServerSubLevel two = cart(2, 2, 10.5, 10.0, Direction.EAST, Direction.EAST);
		ServerSubLevel backward = cart(4, 2, 10.5, 10.0, Direction.WEST);
		server.tick();
		// Fully submerged: drag 0.15 * 10² * 0.05 s / mass 2 = 0.375; two scoops hit maxDrag 0.25 -> 0.625.
		assertEquals(10 - 0.375, one.trackSpeed(), 1e-9);
		assertEquals(10 - 0.625, two.trackSpeed(), 1e-9);
		// The backward scoop drags 6 × 0.375 = 2.25, leaving 7.75. The two forward scoops lose
		// 0.625, less than twice 0.375.
		assertEquals(10 - 6 * 0.375, backward.trackSpeed(), 1e-9);
	}

	@Test
	void noDragOutOfWaterOrBelowTwoBlocksPerSecond() {
		// Depth 0 leaves this row dry, and 1.9 blocks/s sits just under the threshold. The 1e-12
		// tolerance demands the speed stay unchanged.
		ServerSubLevel dry = cart(0, 0, 10.5, 10.0, Direction.EAST);
		ServerSubLevel slow = cart(2, 2, 10.5, 1.9, Direction.EAST);
		server.tick();
		assertEquals(10.0, dry.trackSpeed(), 1e-12);
		assertEquals(1.9, slow.trackSpeed(), 1e-12);
	}
}
