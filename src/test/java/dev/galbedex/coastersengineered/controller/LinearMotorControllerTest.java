/*
 * Tests the linear motor controller end to end on an integrated server. setUp joins anchors A and
 * B over a stone floor and lays a motor run from A to the rail at x 8, so each test starts with
 * one motored run. Helpers drive item use and the controller screen's scroll inputs and icon
 * buttons, send configure packets as the client would, and read the step lamp from the block
 * state. The tests cover linking and placement messages, screen edits, carts walking the program,
 * server-side clamping, the row limit and refused requests.
 */
package dev.galbedex.coastersengineered.controller;

import static dev.galbedex.coastersengineered.controller.MotorStep.Heading.ROLLING;
import static dev.galbedex.coastersengineered.controller.MotorStep.Kind.*;
import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.content.equipment.goggles.GoggleOverlayRenderer;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkHost;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;
import com.simibubi.create.foundation.gui.widget.IconButton;
import com.simibubi.create.foundation.gui.widget.ScrollInput;

import dev.galbedex.coastersengineered.CoastersEngineered;
import dev.galbedex.coastersengineered.CoastersEngineeredRegistry;
import dev.galbedex.coastersengineered.client.LinearMotorControllerScreen;
import dev.galbedex.coastersengineered.link.LinkTarget;
import dev.galbedex.coastersengineered.link.LinkTargetPayload;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlock;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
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
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LinearMotorControllerTest {
	/**
	 * FLOOR lies on the stone laid in setUp, and P, the block above it, is where a placed
	 * controller ends up.
	 */
	static final BlockPos A = new BlockPos(0, 1, 0), B = new BlockPos(12, 1, 0), FLOOR = new BlockPos(2, 0, 2), P = FLOOR.above();
	IntegratedServer s;
	ServerLevel sl;
	Minecraft mc;

	@BeforeEach
	void setUp() {
		ModLoader.load(CoastersEngineered.MOD_ID);
		s = new IntegratedServer();
		sl = s.serverLevel();
		mc = Minecraft.getInstance();
		// The floor spans x -2 to 39 and z -5 to 4, so the far placement at x 30 in the last test
		// still has ground.
		for (int x = -2; x < 40; x++)
			for (int z = -5; z < 5; z++)
				s.setBlock(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState());
		for (BlockPos anchor : List.of(A, B))
			CoasterAnchorpointBlock.place(sl, anchor, 1);
		CoasterAnchorpointBlockEntity.join(sl, A, B);
		s.tick(2);
		s.movePlayer(new Vec3(6, 1, 3), 180, 30);
		s.hold(InteractionHand.MAIN_HAND, new ItemStack(CoastersEngineeredRegistry.LINEAR_MOTOR.get()));
		// The motor is first used on A to start the run, then the client aims at the rail at x 8
		// and uses the item again to finish it there.
		use(A);
		mc.hitResult = new BlockHitResult(new Vec3(8.5, 1.5, 0.5), Direction.UP, new BlockPos(8, 1, 0), false);
		s.tick();
		mc.startUseItem();
		s.tick(2);
	}

	@AfterEach
	void tearDown() {
		s.unload();
	}

	private void use(BlockPos pos) {
		// Two ticks after each use let the server handle the click and sync the result to the
		// client before anything is asserted.
		s.useOn(pos, Direction.UP);
		s.tick(2);
	}

	private void holdController() {
		s.hold(InteractionHand.MAIN_HAND, new ItemStack(CoastersEngineeredRegistry.LINEAR_MOTOR_CONTROLLER.get()));
	}

	/**
	 * Linking takes two uses with the controller item: one on anchor A to pick the run, then one
	 * on FLOOR to place the block at P.
	 */
	private LinearMotorControllerBlockEntity placed() {
		holdController();
		use(A);
		use(FLOOR);
		return (LinearMotorControllerBlockEntity) sl.getBlockEntity(P);
	}

	private void said(String key) {
		// Only the latest action bar message counts, compared as translated text against the given
		// key.
		assertEquals(Component.translatable(key).getString(), s.serverPlayer().lastActionBar().getString());
	}

	private void configure(MotorStep... steps) {
		// The steps go in a fresh ArrayList, and two ticks let the server apply them and sync the
		// block entity back.
		PacketDistributor.sendToServer(new ConfigureLinearMotorControllerPayload(P, new ArrayList<>(List.of(steps))));
		s.tick(2);
	}

	/**
	 * Builds n steps of one kind plus a closing END. For example, endingAfter(6, STOP) gives six
	 * STOPs and then END, seven steps in all.
	 */
	private static MotorStep[] endingAfter(int n, MotorStep.Kind kind) {
		MotorStep[] steps = new MotorStep[n + 1];
		for (int i = 0; i <= n; i++)
			steps[i] = new MotorStep(i < n ? kind : END);
		return steps;
	}

	private static void assertSteps(List<MotorStep> actual, MotorStep... expected) {
		// Equality is decided by MotorStep.same. On failure the message lists each actual step as
		// kind and value.
		assertTrue(MotorStep.same(List.of(expected), actual), () -> actual.stream().map(st -> st.kind() + " " + st.value()).toList().toString());
	}

	private void openScreen() {
		// The hand is emptied so that using P opens the controller screen instead of using an
		// item.
		s.hold(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
		use(P);
		assertInstanceOf(LinearMotorControllerScreen.class, mc.screen);
	}

	private AbstractWidget widget(int row, int column) {
		// ScrollInputs are taken in render order, three per row, so row 1 column 0 is index 3 and
		// row 31 column 0 is index 93.
		return mc.screen.renderables.stream().filter(r -> r instanceof ScrollInput).map(ScrollInput.class::cast).toList().get(3 * row + column);
	}

	private void scroll(AbstractWidget w, int notches) {
		// Sends one scroll event per notch just inside the widget, with the sign of notches as the
		// direction, and requires the screen to consume each one.
		for (int i = 0; i < Math.abs(notches); i++)
			assertTrue(mc.screen.mouseScrolled(w.getX() + 1, w.getY() + 1, 0, Math.signum(notches)));
	}

	private void click(int button) {
		// Buttons are taken in render order. In these tests button 0 closes the screen and stores
		// the edits, and button 1 ends a running sequence.
		AbstractWidget w = (AbstractWidget) mc.screen.renderables.stream().filter(r -> r instanceof IconButton).toList().get(button);
		assertTrue(mc.screen.mouseClicked(w.getX() + 1, w.getY() + 1, 0));
		s.tick(2);
	}

	private int lamps() {
		// The STEP property shows the current program step: 1 on the first step, 2 once it moves
		// to the second.
		return sl.getBlockState(P).getValue(LinearMotorControllerBlock.STEP);
	}

	@Test
	void linksToTheMotoredRunAndPlacesABoundController() {
		// The first use stores A in the item's linked target and shows the link outline. The
		// second use places a controller at P, bound to A on both server and client, and uses up
		// the item.
		holdController();
		use(A);
		said("coastersengineered.track_target.linear_motor_controller.set");
		assertEquals(Optional.of(A), s.serverPlayer().getMainHandItem().get(CoastersEngineeredRegistry.LINKED_TARGET.get()).anchor());
		assertTrue(Outliner.getInstance().isShown("coastersengineered_link_anchor"));
		use(FLOOR);
		said("coastersengineered.track_target.linear_motor_controller.success");
		LinearMotorControllerBlockEntity be = assertInstanceOf(LinearMotorControllerBlockEntity.class, sl.getBlockEntity(P));
		assertTrue(be.isLinked() && A.equals(be.boundAnchor()));
		assertEquals(A, ((LinearMotorControllerBlockEntity) s.clientLevel().getBlockEntity(P)).boundAnchor());
		assertTrue(s.serverPlayer().getMainHandItem().isEmpty());
	}

	@Test
	void screenEditsAreStoredOnTheServerWhenClosed() {
		LinearMotorControllerBlockEntity be = placed();
		openScreen();
		// Scrolls row 0 column 1 up ten notches and row 1 column 0 down three. The asserted
		// program after closing is LAUNCH rolling 30, TRIM, END.
		scroll(widget(0, 1), 10);
		scroll(widget(1, 0), -3);
		click(0);
		assertNull(mc.screen);
		assertSteps(be.steps(), new MotorStep(LAUNCH, ROLLING, 30), new MotorStep(TRIM), new MotorStep(END));
	}

	@Test
	void programWalksLaunchCoastStopEndWithSightingsAndAPulse() {
		LinearMotorControllerBlockEntity be = placed();
		// With LAUNCH forward 100, COAST, STOP and END, the lamp starts at 1. The first cart is
		// removed after three ticks, and the controller holds LAUNCH for six more ticks before
		// moving to COAST with lamp 2. The goggles then report a short pass for step 1.
		configure(new MotorStep(LAUNCH, MotorStep.Heading.FORWARD, 100), new MotorStep(COAST), new MotorStep(STOP), new MotorStep(END));
		assertEquals(1, lamps());
		ServerSubLevel cart = ServerSubLevel.spawnOnTrack(sl, A, B, 0.3, 500, 0);
		s.tick(3);
		cart.remove();
		s.tick(5);
		assertEquals(LAUNCH, be.commandMode());
		s.tick();
		assertEquals(COAST, be.commandMode());
		assertEquals(2, lamps());
		String goggles = GoggleOverlayRenderer.tooltipFor(s.clientLevel(), P, false).stream().map(Component::getString).toList().toString();
		assertTrue(goggles.contains(Component.translatable("coastersengineered.gui.goggles.linear_motor_controller.pass_short", 1).getString()), goggles);
		// A coast has no target, so a cart that leaves it at speed falls short of nothing.
		cart = ServerSubLevel.spawnOnTrack(sl, A, B, 0.3, 500, 14);
		// This second cart takes the controller from COAST to STOP, and the goggles must not
		// report a short pass for step 2.
		s.tick(3);
		cart.remove();
		s.tick(6);
		assertEquals(STOP, be.commandMode());
		assertEquals(3, lamps());
		goggles = GoggleOverlayRenderer.tooltipFor(s.clientLevel(), P, false).stream().map(Component::getString).toList().toString();
		assertFalse(goggles.contains(Component.translatable("coastersengineered.gui.goggles.linear_motor_controller.pass_short", 2).getString()), goggles);
		// A display link reading the controller shows the current step's name.
		assertEquals(List.of("Stop"), new DisplayLinkHost(sl, P, new DisplayTargetStats(1, 20)).update());
		// A redstone block east of P sends the program back to LAUNCH with lamp 1.
		s.setBlock(P.east(), Blocks.REDSTONE_BLOCK.defaultBlockState());
		s.tick();
		assertEquals(LAUNCH, be.commandMode());
		assertEquals(1, lamps());
	}

	@Test
	void aLaunchThatSentTheCartTheWrongWayWaitsForItAgain() {
		LinearMotorControllerBlockEntity be = placed();
		// A backward launch with a cart that then leaves still has the controller on LAUNCH ten
		// ticks later.
		configure(new MotorStep(LAUNCH, MotorStep.Heading.BACKWARD, 100), new MotorStep(STOP), new MotorStep(END));
		ServerSubLevel cart = ServerSubLevel.spawnOnTrack(sl, A, B, 0.5, 500, 30);
		s.tick(2);
		cart.remove();
		s.tick(10);
		assertEquals(LAUNCH, be.commandMode());
	}

	@Test
	void aHeldSignalAdvancesOneStopAndTheResetButtonRestarts() {
		LinearMotorControllerBlockEntity be = placed();
		// Seven steps (six STOP, then END). A held redstone signal starts the sequence with the
		// lamp at 1, and reset button 1 on the screen ends it.
		configure(endingAfter(6, STOP));
		s.setBlock(P.east(), Blocks.REDSTONE_BLOCK.defaultBlockState());
		s.tick(2);
		assertTrue(be.isMidSequence());
		assertEquals(1, lamps());
		openScreen();
		click(1);
		assertFalse(be.isMidSequence());
	}

	@Test
	void serverClampsValuesAndIgnoresEmptyOrDistantRequests() {
		LinearMotorControllerBlockEntity be = placed();
		// Out-of-range values are clamped on the server: LAUNCH 500 becomes 100, TRIM -3 becomes 0
		// and STOP 5000 becomes 1000.
		configure(new MotorStep(LAUNCH, ROLLING, 500), new MotorStep(TRIM, ROLLING, -3), new MotorStep(STOP, ROLLING, 5000), new MotorStep(END));
		MotorStep[] clamped = {new MotorStep(LAUNCH, ROLLING, 100), new MotorStep(TRIM, ROLLING, 0), new MotorStep(STOP, ROLLING, 1000), new MotorStep(END)};
		assertSteps(be.steps(), clamped);
		// An empty program and a request from x 40, 38 blocks from P, both leave the stored steps
		// as they were.
		configure();
		assertSteps(be.steps(), clamped);
		s.movePlayer(new Vec3(40, 1, 3), 180, 30);
		configure(new MotorStep(COAST));
		assertSteps(be.steps(), clamped);
	}

	@Test
	void endCutsTheRowsAfterItAndChangingItBackRestoresThem() {
		LinearMotorControllerBlockEntity be = placed();
		configure(new MotorStep(LAUNCH), new MotorStep(TRIM), new MotorStep(COAST), new MotorStep(END));
		openScreen();
		// On the client, three notches on row 1's kind set it to END and drop the TRIM and COAST
		// rows after it. One notch back sets STOP and brings COAST back. Closing stores LAUNCH,
		// STOP, COAST, END.
		scroll(widget(1, 0), 3);
		assertSteps(((LinearMotorControllerBlockEntity) s.clientLevel().getBlockEntity(P)).steps(), new MotorStep(LAUNCH), new MotorStep(END));
		scroll(widget(1, 0), -1);
		click(0);
		assertSteps(be.steps(), new MotorStep(LAUNCH), new MotorStep(STOP), new MotorStep(COAST), new MotorStep(END));
	}

	@Test
	void theScreenStopsAddingRowsAtThirtyTwo() {
		LinearMotorControllerBlockEntity be = placed();
		// 30 COAST steps plus END make 31 rows. A large scroll over the screen moves to the
		// bottom, and the ticks and render let the new rows lay out. Turning row 30 from END adds
		// row 31, and turning row 31 to STOP leaves 32 steps with no END after it.
		configure(endingAfter(30, COAST));
		openScreen();
		mc.screen.mouseScrolled(1, 1, 0, -100);
		s.tick(30);
		mc.renderScreen(0, 0, 1);
		scroll(widget(30, 0), -1);
		s.tick(30);
		mc.renderScreen(0, 0, 1);
		scroll(widget(31, 0), -1);
		click(0);
		assertEquals(32, be.steps().size());
		assertEquals(STOP, be.steps().get(31).kind());
	}

	@Test
	void linkRequestsAreRefusedForBadTargets() {
		holdController();
		// Four refusals in turn: a link packet with an empty target says invalid, B without a
		// motor says no_motor, and once A has a controller, linking A again says controlled and
		// leaves the item with no target.
		PacketDistributor.sendToServer(new LinkTargetPayload(new LinkTarget(Optional.empty(), Optional.empty()), InteractionHand.MAIN_HAND));
		s.tick();
		said("coastersengineered.track_target.invalid");
		use(B);
		said("coastersengineered.track_target.no_motor");
		use(A);
		use(FLOOR);
		holdController();
		use(A);
		said("coastersengineered.track_target.controlled");
		assertNull(s.serverPlayer().getMainHandItem().get(CoastersEngineeredRegistry.LINKED_TARGET.get()));
	}

	@Test
	void placementIsRefusedWithoutOrTooFarFromTheTargetAndSneakingClearsIt() {
		// Placing without a target says missing, and placing at x 30 (28 blocks from A) says
		// too_far. A sneaking use clears the target and places nothing at P.
		holdController();
		use(FLOOR);
		said("coastersengineered.track_target.linear_motor_controller.missing");
		use(A);
		use(new BlockPos(30, 0, 2));
		said("coastersengineered.track_target.linear_motor_controller.too_far");
		s.sneak(true);
		use(FLOOR);
		said("coastersengineered.track_target.clear");
		assertNull(s.serverPlayer().getMainHandItem().get(CoastersEngineeredRegistry.LINKED_TARGET.get()));
		assertTrue(sl.getBlockState(P).isAir());
	}
}
