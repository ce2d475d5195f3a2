/*
 * Builds 12 m of track A-B over a stone floor, then, with the player at (6,1,3), uses a Linear
 * Motor item on A and on block (8,1,0). This gives A a run of about 8 m. The test renders the
 * level and counts fin models, first idle and then powered, after a controller is placed through
 * the same item-use path and a 500-mass cart is spawned. drawn reads a cached partial model's
 * running render count, so every check compares against a count taken earlier.
 */
package dev.galbedex.coastersengineered.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.galbedex.coastersengineered.CoastersEngineered;
import dev.galbedex.coastersengineered.CoastersEngineeredRegistry;
import dev.galbedex.coastersengineered.span.TrackSpanBehaviour;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlock;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlockEntity;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LinearMotorFinRendererTest {
	private static final BlockPos A = new BlockPos(0, 1, 0), B = new BlockPos(12, 1, 0);
	private IntegratedServer server;
	private final Minecraft mc = Minecraft.getInstance();

	@BeforeEach
	void setUp() {
		ModLoader.load(CoastersEngineered.MOD_ID);
		server = new IntegratedServer();
		// Stone under x -2 to 15 and z 0 to 2 gives the clicks below solid blocks to land on.
		for (int x = -2; x < 16; x++) for (int z = 0; z < 3; z++) server.setBlock(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState());
		CoasterAnchorpointBlock.place(server.serverLevel(), A, 1);
		CoasterAnchorpointBlock.place(server.serverLevel(), B, 1);
		CoasterAnchorpointBlockEntity.join(server.serverLevel(), A, B);
		server.tick(2);
		server.movePlayer(new Vec3(6, 1, 3), 180, 30);
		server.give(new ItemStack(CoastersEngineeredRegistry.LINEAR_MOTOR.get()));
		server.useOn(A, Direction.UP);
		server.tick();
		// The second click takes its target from this hand-set hit result on block (8,1,0), and
		// startUseItem then performs the use.
		mc.hitResult = new BlockHitResult(new Vec3(8.5, 1.5, 0.5), Direction.UP, new BlockPos(8, 1, 0), false);
		server.tick();
		mc.startUseItem();
		server.tick(2);
	}

	@AfterEach
	void tearDown() {
		server.unload();
	}

	private static int drawn(String model) {
		return CachedBuffers.partial(PartialModel.of(ResourceLocation.fromNamespaceAndPath(CoastersEngineered.MOD_ID, "block/" + model)),
				Blocks.AIR.defaultBlockState()).renderCount();
	}

	@Test
	void finsAlongTheRunTurnPoweredWhileTheMotorDrives() {
		TrackSpanBehaviour run = TrackSpanBehaviour.at(server.clientLevel(), A);
		// The run rounds to 8 m, from A at x 0 to the second click near x 8.
		assertEquals(8, Math.round(run.length()));
		int fins = 8, idle = drawn("linear_motor_fin"), powered = drawn("linear_motor_fin_powered");
		mc.renderBuffers().bufferSource().clearDrawn();
		mc.levelRenderer.renderLevel(1f);
		// Each fin adds 24 vertices to the cutout layer, so 8 fins give 192.
		assertEquals(fins * 24, mc.renderBuffers().bufferSource().drawnVertices(RenderType.cutout()));
		// Render counts accumulate, hence idle + fins rather than just fins.
		assertEquals(idle + fins, drawn("linear_motor_fin"));

		server.give(new ItemStack(CoastersEngineeredRegistry.LINEAR_MOTOR_CONTROLLER.get()));
		// Using the controller item on A links it to A's anchor. Placing it on top of (2,0,2) then
		// binds the new block entity through setPlacedBy.
		server.useOn(A, Direction.UP);
		server.tick(2);
		server.useOn(new BlockPos(2, 0, 2), Direction.UP);
		server.tick(2);
		// A 500-mass cart at rest at t 0.2 of A-B sits inside the run, so the controller's program
		// drives it.
		ServerSubLevel.spawnOnTrack(server.serverLevel(), A, B, 0.2, 500, 0.0);
		server.tick(3);
		assertTrue(run.isDriving());
		mc.levelRenderer.renderLevel(1f);
		// While the run drives, all 8 fins draw powered and the idle count does not rise.
		assertEquals(powered + fins, drawn("linear_motor_fin_powered"));
		assertEquals(idle + fins, drawn("linear_motor_fin"));
	}
}
