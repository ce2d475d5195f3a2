/*
 * Tests the Jade tooltip of a coaster anchor that starts a linear motor run. setUp loads the mod,
 * lays a stone row, places anchors A and B, joins them and ticks twice. The test then lays a run
 * from A as the player and compares the tooltip lines as plain strings. tearDown sets the energy
 * requirement back to false and unloads the server, so the config change does not carry into other
 * tests.
 */
package dev.galbedex.coastersengineered.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.galbedex.coastersengineered.CoastersEngineered;
import dev.galbedex.coastersengineered.CoastersEngineeredConfig;
import dev.galbedex.coastersengineered.CoastersEngineeredRegistry;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlock;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlockEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import snownee.jade.impl.JadeHost;

class JadePluginTest {
	/**
	 * A and B are 12 blocks apart on x at height 1, resting on the stone row at y 0.
	 */
	private static final BlockPos A = new BlockPos(0, 1, 0), B = new BlockPos(12, 1, 0);
	private IntegratedServer server;

	@BeforeEach
	void setUp() {
		ModLoader.load(CoastersEngineered.MOD_ID);
		server = new IntegratedServer();
		// The stone runs from x -2 to 15, so both anchors (x 0 and x 12) and the ground between
		// them are covered.
		for (int x = -2; x < 16; x++) server.setBlock(new BlockPos(x, 0, 0), Blocks.STONE.defaultBlockState());
		CoasterAnchorpointBlock.place(server.serverLevel(), A, 1);
		CoasterAnchorpointBlock.place(server.serverLevel(), B, 1);
		CoasterAnchorpointBlockEntity.join(server.serverLevel(), A, B);
		server.tick(2);
	}

	@AfterEach
	void tearDown() {
		CoastersEngineeredConfig.REQUIRE_ENERGY.set(false);
		server.unload();
	}

	private List<String> lines(BlockPos pos) {
		// Reads the tooltip the client player sees for the top face and reduces each Component to
		// its text, so whole lists of strings can be compared.
		return JadeHost.get().tooltip(server.clientLevel(), server.localPlayer(), pos, Direction.UP).stream().map(Component::getString).toList();
	}

	@Test
	void anAnchorShowsItsRunAndWithEnergyOnItsBuffer() {
		// With no run laid yet, the anchor has no lines of its own.
		assertEquals(List.of(), lines(A));
		server.movePlayer(new Vec3(6, 1, 3), 180, 30);
		server.give(new ItemStack(CoastersEngineeredRegistry.LINEAR_MOTOR.get()));
		server.useOn(A, Direction.UP);
		server.tick();
		// Aims the client at the rail block at x 8, so the run laid from A at x 0 ends there, and
		// 8 - 0 gives the expected "Length: 8 blocks".
		Minecraft.getInstance().hitResult = new BlockHitResult(new Vec3(8.5, 1.5, 0.5), Direction.UP, new BlockPos(8, 1, 0), false);
		server.tick();
		Minecraft.getInstance().startUseItem();
		server.tick(2);
		assertEquals(List.of("Linear motor run", "Length: 8 blocks"), lines(A));

		// Once energy is required, 500 FE pushed into A through its block energy capability is
		// read back as "500 / buffer size".
		CoastersEngineeredConfig.REQUIRE_ENERGY.set(true);
		server.tick();
		server.serverLevel().getCapability(Capabilities.EnergyStorage.BLOCK, A, null).receiveEnergy(500, false);
		server.tick();
		assertEquals(List.of("Linear motor run", "Length: 8 blocks",
				"Energy: 500 / " + CoastersEngineeredConfig.ENERGY_BUFFER.get() + " FE"), lines(A));
	}
}
