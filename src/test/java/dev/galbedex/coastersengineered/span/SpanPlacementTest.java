/*
 * Drives span fitting and removal end to end on an integrated server and its client. setUp places
 * five anchors, joins A–B, B–C and D–E, and gives the player four motors. Tests act either as the
 * player, through hover, use and fit, or directly on the server, through commit and raw span
 * payloads. They then read the span at an anchor, the motor count, and the preview's action bar,
 * outlines and particles. Each helper ends with ticks so its effects are in place before the next
 * step or assertion reads them.
 */
package dev.galbedex.coastersengineered.span;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllItems;

import dev.galbedex.coastersengineered.Applicator;
import dev.galbedex.coastersengineered.CoastersEngineered;
import dev.silvergold.simulatedcoasters.client.track.graph.CoasterPathGraphManagerClient;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlock;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlockEntity;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathEdge;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame;

import java.util.List;

import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpanPlacementTest {
	// A-B 20 blocks, B-C 80 blocks in a line along x; D-E a separate curve
	private static final BlockPos A = new BlockPos(0, 64, 0), B = new BlockPos(20, 64, 0), C = new BlockPos(100, 64, 0),
		D = new BlockPos(0, 64, 8), E = new BlockPos(10, 64, 8);
	private final Minecraft mc = Minecraft.getInstance();
	private IntegratedServer server;
	private ServerLevel level;

	@BeforeEach
	void setUp() {
		ModLoader.load(CoastersEngineered.MOD_ID);
		server = new IntegratedServer();
		level = server.serverLevel();
		for (BlockPos p : List.of(A, B, C, D, E)) CoasterAnchorpointBlock.place(level, p, 1);
		CoasterAnchorpointBlockEntity.join(level, A, B);
		CoasterAnchorpointBlockEntity.join(level, B, C);
		CoasterAnchorpointBlockEntity.join(level, D, E);
		server.movePlayer(new Vec3(10, 64, 3), 0, 0);
		// Each span fitted in survival costs one motor, so the tests expect 3 after one fit and 2
		// after two.
		server.hold(InteractionHand.MAIN_HAND, Applicator.MOTOR.stack().copyWithCount(4));
		server.tick();
	}

	@AfterEach
	void tearDown() {
		server.unload();
	}

	/**
	 * Aims at the top face of the block holding (x, 64.5, z). For example, hover(10.5, 0.5)
	 * targets block (10, 64, 0), midway along A–B.
	 */
	private void hover(double x, double z) {
		Vec3 p = new Vec3(x, 64.5, z);
		server.lookAt(new BlockHitResult(p, Direction.UP, BlockPos.containing(p), false));
		server.tick(2);
	}

	private void use() {
		mc.startUseItem();
		server.tick(2);
	}

	/**
	 * Fitting takes two uses: the first selects the anchor, the second picks the point (x, 0.5) on
	 * the line of anchors. fit(A, 10.5) yields a span about 10 long.
	 */
	private void fit(BlockPos anchor, double x) {
		server.useOn(anchor, Direction.UP);
		server.tick();
		hover(x, 0.5);
		use();
	}

	/**
	 * Bypasses the client preview: the hit point is taken on the named edge itself, and t is the
	 * fraction along it by x. For example, commit(A, A, B, 10) gives (10 − 0) / (20 − 0) = 0.5,
	 * and commit(A, B, C, 70) gives (70 − 20) / (100 − 20) = 0.625. The edge's ends must differ in
	 * x, as they do for every edge used here.
	 */
	private void commit(BlockPos anchor, BlockPos from, BlockPos to, double x, InteractionHand hand) {
		CoasterPathEdge edge = CoasterPathGraphManagerClient.get(server.clientLevel()).edgeBetween(from, to);
		double t = (x - edge.from().getX()) / (edge.to().getX() - edge.from().getX());
		Vec3 p = edge.positionPlotLocal(t);
		PacketDistributor.sendToServer(SpanPayload.commit(anchor, new CoasterPathTrackFrame.GraphHit(p, edge, t), p, hand));
		server.tick();
	}

	private TrackSpanBehaviour run(BlockPos pos) {
		return TrackSpanBehaviour.at(level, pos);
	}

	private int motors() {
		return server.serverPlayer().getInventory().countItem(Applicator.MOTOR.stack().getItem());
	}

	private void sneakWithWrench() {
		server.hold(InteractionHand.OFF_HAND, AllItems.WRENCH.asStack());
		server.sneak(true);
	}

	@Test
	void fitsSpanByTwoUsesAndSneakingWrenchOnAnchorGivesMotorBack() {
		fit(A, 10.5);
		assertTrue(run(A).hasSpan());
		assertEquals(10.0, run(A).length(), 0.1);
		assertEquals(3, motors());
		sneakWithWrench();
		server.useOn(A, Direction.UP);
		server.tick(2);
		assertFalse(run(A).hasSpan());
		assertEquals(4, motors());
	}

	@Test
	void creativeKeepsMotorsAndWrenchOnCurveRemovesOnlyWhereTheSpanLies() {
		server.setCreative(true);
		fit(A, 10.5);
		assertTrue(run(A).hasSpan());
		assertEquals(4, motors());
		sneakWithWrench();
		// The span was fitted toward x 10.5, so the wrench use at x 15.5 misses it and the one at
		// x 5.5 removes it. Creative mode leaves all four motors either way.
		hover(15.5, 0.5);
		use();
		assertTrue(run(A).hasSpan());
		hover(5.5, 0.5);
		use();
		assertFalse(run(A).hasSpan());
		assertEquals(4, motors());
	}

	@Test
	void aFarAnchorIsReachedOnlyThroughAPointOnTheTrackTheRequestNames() {
		// The request names edge A–B at t 0.5 but passes the player's own spot (45, 3), which lies
		// outside A–B's x 0 to 20, so nothing is fitted.
		server.movePlayer(new Vec3(45, 64, 3), 0, 0);
		Vec3 beside = server.serverPlayer().position();
		CoasterPathEdge edge = CoasterPathGraphManagerClient.get(server.clientLevel()).edgeBetween(A, B);
		PacketDistributor.sendToServer(SpanPayload.commit(A, new CoasterPathTrackFrame.GraphHit(beside, edge, 0.5), beside, InteractionHand.MAIN_HAND));
		server.tick();
		assertFalse(run(A).hasSpan(), "a point off the named curve");
		fit(A, 40.5);
		assertTrue(run(A).hasSpan());
		sneakWithWrench();
		// This span was fitted toward x 40.5, so the player's spot at (45, 3) lies off it and the
		// removal is refused. Aiming at x 35.5, on the span, then removes it.
		PacketDistributor.sendToServer(SpanPayload.remove(A, beside, InteractionHand.OFF_HAND));
		server.tick(2);
		assertTrue(run(A).hasSpan(), "a point off the run");
		hover(35.5, 0.5);
		use();
		assertFalse(run(A).hasSpan());
	}

	@Test
	void previewOutlinesEligibleAnchorsAndWordsEachStatus() {
		Outliner outliner = Outliner.getInstance();
		fit(B, 40.5);
		server.lookAt(B, Direction.UP);
		server.tick();
		assertFalse(outliner.isShown("coastersengineered_span_nearest"), "an anchor with a span is not eligible");
		server.useOn(A, Direction.UP);
		server.tick();
		assertEquals(0xFFFFFF, outliner.get("coastersengineered_span_selected").params.getColour());
		// Each row is hover x, hover z and the expected status key. (5.5, 8.5) lies on D–E, (90.5,
		// 0.5) is about 90 blocks from A, and (30.5, 0.5) lies inside B's span, which runs from x
		// 20 toward 40.5.
		String[][] cases = {{"5.5", "8.5", "not_connected"}, {"90.5", "0.5", "too_long"}, {"30.5", "0.5", "occupied"}};
		for (String[] c : cases) {
			hover(Double.parseDouble(c[0]), Double.parseDouble(c[1]));
			assertEquals(Component.translatable("coastersengineered.track_target." + c[2]).getString(),
				server.localPlayer().lastActionBar().getString());
			assertEquals(0xFF3A47, outliner.get("coastersengineered_span_hover/0").params.getColour());
			use();
			assertFalse(run(A).hasSpan(), c[2]);
		}
		// The last hover still targets the occupied point, so no preview particles appear over 45
		// ticks. The valid hover at x 10.5 then clears the action bar.
		server.tick(45);
		assertTrue(mc.particleEngine.particles().isEmpty(), "no preview particles while occupied");
		hover(10.5, 0.5);
		assertEquals("", server.localPlayer().lastActionBar().getString());
		assertEquals(0xFFFFFF, outliner.get("coastersengineered_span_hover/0").params.getColour());
		assertFalse(mc.particleEngine.particles().isEmpty(), "preview particles while valid");
		use();
		assertTrue(run(A).hasSpan());
	}

	@Test
	void serverRefusesWrongHandIneligibleAnchorTooLongAndOccupied() {
		// The block entity is edited between commits so each refusal has a single cause: no legs,
		// then a chain lift shaft, then the off hand, then a point 70 blocks from A on B–C.
		CoasterAnchorpointBlockEntity a = (CoasterAnchorpointBlockEntity) level.getBlockEntity(A);
		a.setLegCount(0);
		commit(A, A, B, 10, InteractionHand.MAIN_HAND);
		a.setLegCount(1);
		a.setChainLiftShaft(true);
		commit(A, A, B, 10, InteractionHand.MAIN_HAND);
		a.setChainLiftShaft(false);
		commit(A, A, B, 10, InteractionHand.OFF_HAND);
		commit(A, B, C, 70, InteractionHand.MAIN_HAND);
		assertFalse(run(A).hasSpan());
		fit(B, 40.5);
		// B's span covers x 30 on B–C, so A is refused as occupied. B keeps its length of 20
		// rather than taking a second span, and only B's fit has spent a motor so far.
		commit(A, B, C, 30, InteractionHand.MAIN_HAND);
		assertFalse(run(A).hasSpan(), "occupied");
		commit(B, A, B, 10, InteractionHand.MAIN_HAND);
		assertEquals(20.0, run(B).length(), 0.1, "an anchor with a span takes no second one");
		assertEquals(3, motors());
		commit(A, A, B, 10, InteractionHand.MAIN_HAND);
		assertTrue(run(A).hasSpan());
		assertEquals(2, motors());
	}
}
