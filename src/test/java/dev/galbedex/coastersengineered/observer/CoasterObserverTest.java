/*
 * Tests the coaster observer. Anchors at x 0, 10 and 20 are joined A–B and B–C. link() aims at the
 * rail with the observer item to bind a track point, and place() puts the block on fresh stone at
 * z 4. Carts spawned on the track then drive the observer's redstone power, goggles text and
 * display link line. stop restores the full-signal config default, so the clamp test does not
 * change what other tests see.
 */
package dev.galbedex.coastersengineered.observer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.equipment.goggles.GoggleOverlayRenderer;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkHost;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueHandler;

import dev.galbedex.coastersengineered.CoastersEngineered;
import dev.galbedex.coastersengineered.CoastersEngineeredConfig;
import dev.galbedex.coastersengineered.CoastersEngineeredRegistry;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlock;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlockEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CoasterObserverTest {
	private static final BlockPos A = new BlockPos(0, 1, 0), B = new BlockPos(10, 1, 0), C = new BlockPos(20, 1, 0);
	private IntegratedServer server;
	private ServerLevel level;

	@BeforeEach
	void start() {
		ModLoader.load(CoastersEngineered.MOD_ID);
		server = new IntegratedServer();
		level = server.serverLevel();
		for (BlockPos anchor : List.of(A, B, C)) CoasterAnchorpointBlock.place(level, anchor, 0);
		CoasterAnchorpointBlockEntity.join(level, A, B);
		CoasterAnchorpointBlockEntity.join(level, B, C);
		server.tick();
	}

	@AfterEach
	void stop() {
		CoastersEngineeredConfig.OBSERVER_FULL_SIGNAL_AT.set(CoastersEngineeredConfig.OBSERVER_FULL_SIGNAL_AT.getDefault());
		server.unload();
	}

	// Clicks the rail at x with an observer in hand; the server binds the point in the next tick.
	private ItemStack link(double x) {
		server.hold(InteractionHand.MAIN_HAND, new ItemStack(CoastersEngineeredRegistry.COASTER_OBSERVER.get()));
		Vec3 at = new Vec3(x, 1.5, 0.5);
		// y 1.5 and z 0.5 aim at the top face of the rail block that contains x.
		server.lookAt(new BlockHitResult(at, Direction.UP, BlockPos.containing(at), false));
		Minecraft.getInstance().startUseItem();
		server.tick();
		return server.serverPlayer().getMainHandItem();
	}

	private CoasterObserverBlockEntity place(int x) {
		BlockPos ground = new BlockPos(x, 0, 4);
		server.setBlock(ground, Blocks.STONE.defaultBlockState());
		// Standing above the ground block and looking straight down (pitch 90), the use places the
		// observer on top of it at y 1.
		server.movePlayer(new Vec3(x + 0.5, 3, 4.5), 0, 90);
		server.useOn(ground, Direction.UP);
		server.tick();
		return (CoasterObserverBlockEntity) level.getBlockEntity(ground.above());
	}

	private int fullSignalAt(BlockPos pos) {
		return ((CoasterObserverBlockEntity) level.getBlockEntity(pos)).getBehaviour(CoasterObserverBlockEntity.FULL_SIGNAL_AT).getValue();
	}

	private void scroll(BlockPos pos, int steps) {
		for (int i = 0; i < Math.abs(steps); i++)
			ScrollValueHandler.onScroll(level, pos, new Vec3(pos.getX() + .5, pos.getY() + .97, pos.getZ() + .5), Math.signum(steps));
	}

	private String goggles(BlockPos pos) {
		return GoggleOverlayRenderer.tooltipFor(server.clientLevel(), pos, false).stream().map(Component::getString).toList().toString();
	}

	@Test
	void aCartAtTwentyGivesSignalEightHeldForTwentyTicks() {
		link(5.5);
		CoasterObserverBlockEntity observer = place(5);
		BlockPos pos = observer.getBlockPos();
		ServerSubLevel.spawnOnTrack(level, A, B, 0.1, 2.0, 20.0);
		// The wait is capped at 20 ticks, so a missing trigger fails on the assertion instead of
		// looping forever.
		for (int i = 0; i < 20 && observer.getPower() == 0; i++) server.tick();
		assertEquals(8, observer.getPower());
		assertTrue(level.getBlockState(pos).getValue(CoasterObserverBlock.POWERED));
		assertEquals(8, level.getBestNeighborSignal(pos.east()));
		assertTrue(goggles(pos).contains("Last speed: 20 blocks/s") && goggles(pos).contains("Signal: 8"), goggles(pos));
		assertEquals(List.of("20 blocks/s"), new DisplayLinkHost(level, pos, new DisplayTargetStats(1, 32)).update());
		server.tick(19);
		assertEquals(8, observer.getPower());
		server.tick();
		assertEquals(0, observer.getPower());
		assertFalse(level.hasNeighborSignal(pos.east()));
		// Removing the watched edge makes the goggles report that no track is watched.
		CoasterAnchorpointBlockEntity.unjoin(level, A, B);
		assertTrue(goggles(pos).contains("Not watching any track"), goggles(pos));
	}

	@Test
	void aCrossingCountsAcrossAnAnchorButNotWhereTheCartStopsShort() {
		// x 10.7 lies just past anchor B, on the B–C edge, and x 13.5 lies further along. The cart
		// starts at 0.85 of A–B, crosses B and triggers the first observer. It is then halted
		// before 0.3 of the 10-block B–C edge (x 13), short of 13.5, so the second observer stays
		// at 0.
		link(10.7);
		CoasterObserverBlockEntity pastAnchor = place(10);
		link(13.5);
		CoasterObserverBlockEntity ahead = place(13);
		ServerSubLevel cart = ServerSubLevel.spawnOnTrack(level, A, B, 0.85, 2.0, 20.0);
		for (int i = 0; i < 10 && pastAnchor.getPower() == 0; i++) server.tick();
		assertEquals(8, pastAnchor.getPower());
		cart.setLinearVelocity(new Vector3d());
		server.tick(5);
		assertTrue(cart.trackTo().equals(C) && cart.trackT() < 0.3, "cart stopped short of the point");
		assertEquals(0, ahead.getPower());
	}

	@Test
	void anOccupiedPointIsRefused() {
		link(5.5);
		place(5);
		// x 5.8 is in the same block (x 5) as the bound point and is refused with a message. x
		// 6.5, in the next block, can still be linked.
		assertNull(link(5.8).get(CoastersEngineeredRegistry.LINKED_TARGET.get()));
		assertEquals("That track is already in use", server.serverPlayer().lastActionBar().getString());
		assertTrue(link(6.5).has(CoastersEngineeredRegistry.LINKED_TARGET.get()));
	}

	@Test
	void speedAtFullSignalIsClampedToTheConfiguredBound() {
		link(5.5);
		BlockPos pos = place(5).getBlockPos();
		// Twenty notches up give 60. After the config bound drops to 30 and the world reloads, the
		// stored value is clamped to 30, scrolling up stays at 30, and 40 notches down stop at 1.
		// A newly placed observer also starts at 30.
		scroll(pos, 20);
		assertEquals(60, fullSignalAt(pos));
		CoastersEngineeredConfig.OBSERVER_FULL_SIGNAL_AT.set(30);
		server.saveAndReload();
		assertEquals(30, fullSignalAt(pos));
		scroll(pos, 5);
		assertEquals(30, fullSignalAt(pos));
		scroll(pos, -40);
		assertEquals(1, fullSignalAt(pos));
		link(15.5);
		assertEquals(30, fullSignalAt(place(15).getBlockPos()));
	}
}
