/*
 * Checks that the mod's behaviours are attached to coaster anchorpoints, and that the chain lift
 * overlap check also refuses paths into a linear motor run. start joins anchors A and B, 16 blocks
 * apart, and ticks once. hit() builds a graph hit at a fraction measured from a chosen anchor, and
 * overlaps() asks whether a span from B to that hit overlaps an existing one.
 */
package dev.galbedex.coastersengineered.mixin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.galbedex.coastersengineered.CoastersEngineered;
import dev.galbedex.coastersengineered.CoastersEngineeredRegistry;
import dev.galbedex.coastersengineered.span.AnchorEnergyBehaviour;
import dev.galbedex.coastersengineered.span.SpanPayload;
import dev.galbedex.coastersengineered.span.TrackSpanBehaviour;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlock;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlockEntity;
import dev.silvergold.simulatedcoasters.track.chainlift.ChainLiftSpanOverlap;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphLookup;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame.GraphHit;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MixinConfigTest {
	private static final BlockPos A = new BlockPos(0, 1, 0), B = new BlockPos(16, 1, 0);
	private IntegratedServer server;
	private ServerLevel level;

	@BeforeEach
	void start() {
		ModLoader.load(CoastersEngineered.MOD_ID);
		server = new IntegratedServer();
		level = server.serverLevel();
		CoasterAnchorpointBlock.place(level, A, 1);
		CoasterAnchorpointBlock.place(level, B, 1);
		CoasterAnchorpointBlockEntity.join(level, A, B);
		server.tick();
	}

	@AfterEach
	void stop() {
		server.unload();
	}

	@Test
	void anAnchorpointCarriesTheModsBehavioursOnBothSides() {
		// Both the server and the client level must have the span behaviour and the energy
		// behaviour at A.
		for (Level side : new Level[] {level, server.clientLevel()}) {
			assertNotNull(TrackSpanBehaviour.at(side, A));
			assertNotNull(AnchorEnergyBehaviour.of(side.getBlockEntity(A)));
		}
	}

	@Test
	void theChainLiftOverlapCheckAlsoRefusesAMotoredRun() {
		server.give(new ItemStack(CoastersEngineeredRegistry.LINEAR_MOTOR.get()));
		// Commits a motor run from A to the middle of the A–B edge, held in the main hand.
		PacketDistributor.sendToServer(SpanPayload.commit(A, hit(A, 0.5), Vec3.atCenterOf(A), InteractionHand.MAIN_HAND));
		server.tick();
		assertTrue(TrackSpanBehaviour.at(level, A).hasSpan());
		// Measured from A, the run covers 0 to 0.5. A span from B down to 0.4 enters it, while one
		// ending at 0.6 stops short.
		assertTrue(overlaps(hit(A, 0.4)));
		assertFalse(overlaps(hit(A, 0.6)));
	}

	private GraphHit hit(BlockPos from, double t) {
		var edge = CoasterPathGraphLookup.get(level).edgeBetween(A, B);
		// The edge has its own direction. If it starts at B, the fraction is flipped, so 0.4 from
		// A becomes 0.6 along the edge.
		return new GraphHit(Vec3.ZERO, edge, edge.from().equals(from) ? t : 1 - t);
	}

	private boolean overlaps(GraphHit end) {
		var fromB = CoasterPathGraphSpans.spanPathFromAnchor(level, CoasterPathGraphLookup.get(level), B, end, 0);
		return ChainLiftSpanOverlap.overlapsAnyExisting(level, fromB, B, 0);
	}
}
