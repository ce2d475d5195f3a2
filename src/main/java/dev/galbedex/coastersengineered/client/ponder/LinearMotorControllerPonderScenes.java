/*
 * Builds two Ponder storyboards for the Linear Motor Controller, both opened through
 * CoasterTrackScene.open so they share its plate, view and track. The first walks through fitting
 * a linear motor over the anchor span, placing the controller and explaining its step list. The
 * second links a nixie tube to the controller through a display link. Both place the controller
 * the same way: setBlock followed by bindController, which queues an instruction that binds the
 * live block entity to the left anchor. In the first scene, the fin extras and the styled track
 * are switched on mid-scene and switched off again before it finishes.
 */
package dev.galbedex.coastersengineered.client.ponder;

import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import dev.galbedex.coastersengineered.Applicator;
import dev.galbedex.coastersengineered.CoastersEngineeredRegistry;
import dev.galbedex.coastersengineered.controller.LinearMotorControllerBlockEntity;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class LinearMotorControllerPonderScenes {
	/**
	 * Taken from CoasterTrackScene so the controller binds to the same anchor that the shared
	 * track run starts from.
	 */
	private static final BlockPos ANCHOR_LEFT = CoasterTrackScene.ANCHOR_LEFT;
	private static final BlockPos ANCHOR_RIGHT = CoasterTrackScene.ANCHOR_RIGHT;

	/* The controller sits beside the starting anchorpoint, with the display link and display behind it. */
	private static final BlockPos CONTROLLER = new BlockPos(3, CoasterTrackScene.TRACK_Y, 6);
	/**
	 * The link is one block north of the controller, and the display two blocks further, lining
	 * the three up on x = 3.
	 */
	private static final BlockPos LINK = new BlockPos(3, CoasterTrackScene.TRACK_Y, 5);
	private static final BlockPos TARGET = new BlockPos(3, CoasterTrackScene.TRACK_Y, 3);

	private LinearMotorControllerPonderScenes() {
	}

	/**
	 * Both storyboards share one component id and are ordered after the track placement scene from
	 * the coaster mod.
	 */
	public static void register(PonderSceneRegistrationHelper<ResourceLocation> helper) {
		ResourceLocation controller = ResourceLocation.fromNamespaceAndPath(
			"coastersengineered", "linear_motor_controller");

		helper.addStoryBoard(controller, CoasterTrackScene.SCHEMATIC, LinearMotorControllerPonderScenes::controller)
			.orderAfter("simulatedcoasters", "ponder_track_placement");
		helper.addStoryBoard(controller, CoasterTrackScene.SCHEMATIC, LinearMotorControllerPonderScenes::displayLink)
			.orderAfter("simulatedcoasters", "ponder_track_placement");
	}

	private static BlockState byId(String namespace, String path) {
		Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath(namespace, path));
		return block.defaultBlockState();
	}

	private static ItemStack displayLinkItem() {
		return new ItemStack(BuiltInRegistries.ITEM.get(
			ResourceLocation.fromNamespaceAndPath("create", "display_link")));
	}

	/**
	 * The controller is already bound before it appears, so the display link shown here reads from
	 * a controller attached to the motor span.
	 */
	public static void displayLink(SceneBuilder builder, SceneBuildingUtil util) {
		CreateSceneBuilder scene = CoasterTrackScene.open(builder, util, "linear_motor_controller_display",
			"Showing a Sequence on a Display");

		scene.world().setBlock(CONTROLLER, CoastersEngineeredRegistry.LINEAR_MOTOR_CONTROLLER.get().defaultBlockState(), false);
		// bindController must come after setBlock: its instruction looks up the block entity at
		// CONTROLLER, which only exists once the placement instruction has run.
		bindController(scene);
		scene.world().showSection(util.select().position(CONTROLLER), Direction.DOWN);

		scene.idle(15);
		scene.world().setBlock(TARGET, byId("create", "nixie_tube"), false);
		scene.world().showSection(util.select().position(TARGET), Direction.DOWN);

		scene.idle(15);
		scene.overlay().showControls(util.vector().blockSurface(TARGET, Direction.WEST), Pointing.RIGHT, 60)
			.withItem(displayLinkItem())
			.rightClick();
		scene.idle(6);
		scene.overlay().showText(70)
			.attachKeyFrame()
			.colored(PonderPalette.OUTPUT)
			.pointAt(util.vector().centerOf(TARGET))
			.placeNearTarget()
			.text("First, right-click the target display...");

		scene.idle(70);
		scene.world().setBlock(LINK, byId("create", "display_link"), false);
		scene.world().showSection(util.select().position(LINK), Direction.DOWN);

		scene.idle(15);
		// The outline marks the controller as the block being read from, while the caption points
		// at the link between them.
		scene.overlay().showOutlineWithText(util.select().position(CONTROLLER), 70)
			.colored(PonderPalette.INPUT)
			.pointAt(util.vector().centerOf(LINK))
			.placeNearTarget()
			.text("...then attach it to the Linear Motor Controller to read from");

		scene.idle(70);
		scene.overlay().showControls(util.vector().topOf(LINK), Pointing.DOWN, 60).rightClick();

		scene.idle(20);
		scene.overlay().showText(80)
			.attachKeyFrame()
			.pointAt(util.vector().centerOf(LINK))
			.placeNearTarget()
			.text("Open the Interface to select and configure what is sent");

		scene.idle(80);
		scene.effects().indicateSuccess(LINK);
		scene.idle(10);
		// This caption runs 90 ticks and is followed by a 100-tick idle, leaving a short pause
		// before the scene ends.
		scene.overlay().showText(90)
			.attachKeyFrame()
			.pointAt(util.vector().centerOf(TARGET))
			.placeNearTarget()
			.text("Current Step names the step it is on, and Cart Speed reports the last cart through the motor");
		scene.idle(100);

		scene.markAsFinished();
	}

	/**
	 * Roughly 1,100 ticks of idles: fitting the motor with two anchor clicks, placing and binding
	 * the controller, then a series of captions about step types, timing and goggle reports.
	 */
	public static void controller(SceneBuilder builder, SceneBuildingUtil util) {
		CreateSceneBuilder scene = CoasterTrackScene.open(builder, util, "linear_motor_controller",
			"Programming a Linear Motor");

		Vec3 leftAnchorTop = util.vector().topOf(ANCHOR_LEFT);
		Vec3 rightAnchorTop = util.vector().topOf(ANCHOR_RIGHT);
		Vec3 controllerTop = util.vector().topOf(CONTROLLER);
		ItemStack controllerItem = new ItemStack(CoastersEngineeredRegistry.LINEAR_MOTOR_CONTROLLER.get());

		scene.overlay().showText(80)
			.attachKeyFrame()
			.independent(35)
			.text("Controllers relay a linear motor by following a list of steps");

		scene.idle(70);
		scene.overlay().showText(90)
			.attachKeyFrame()
			.text("First, fit the motor: with a Linear Motor, select the start and end of a track span")
			.placeNearTarget()
			.pointAt(leftAnchorTop);

		scene.idle(20);
		// The first click shows for 45 ticks and the second for 25, so both hand icons are briefly
		// on screen together, like selecting the start and then the end of the span.
		scene.overlay().showControls(leftAnchorTop, Pointing.DOWN, 45).withItem(Applicator.MOTOR.stack()).rightClick();
		scene.idle(25);
		scene.overlay().showControls(rightAnchorTop, Pointing.DOWN, 25).withItem(Applicator.MOTOR.stack()).rightClick();
		scene.idle(25);

		// Turned on before the fins appear and turned off again right after they are hidden, so
		// the styled look lasts only while the motor is fitted.
		LinearMotorPonderScenes.setStyled(scene, true);
		// The returned link is kept so the same fin element can be hidden at the end; span covers
		// the anchors from x 3 to x 11.
		ElementLink<LinearMotorFinExtrasElement> fins = LinearMotorFinPonderExtras.show(scene,
			LinearMotorFinExtrasElement.span(ANCHOR_LEFT, ANCHOR_RIGHT), Direction.DOWN);
		scene.idle(45);

		scene.overlay().showControls(leftAnchorTop, Pointing.DOWN, 60).withItem(controllerItem).rightClick();
		scene.idle(6);
		scene.overlay().showText(80)
			.attachKeyFrame()
			.colored(PonderPalette.INPUT)
			.text("Then, right-click the anchorpoint the motor starts from...")
			.placeNearTarget()
			.pointAt(leftAnchorTop);
		scene.idle(70);
		// Same placement and binding order as the display scene, so the controller is bound by the
		// time it drops into view.
		scene.world().setBlock(CONTROLLER, CoastersEngineeredRegistry.LINEAR_MOTOR_CONTROLLER.get().defaultBlockState(), false);
		bindController(scene);
		scene.world().showSection(util.select().position(CONTROLLER), Direction.DOWN);

		scene.idle(15);
		scene.overlay().showText(80)
			.colored(PonderPalette.OUTPUT)
			.text("...then place the Linear Motor Controller nearby")
			.placeNearTarget()
			.pointAt(controllerTop);
		scene.idle(70);
		// The success effect follows the placement caption's 70-tick idle, marking the controller
		// as linked to the anchor.
		scene.effects().indicateSuccess(CONTROLLER);

		scene.idle(20);
		scene.overlay().showControls(controllerTop, Pointing.DOWN, 40).rightClick();
		scene.idle(10);
		scene.overlay().showText(90)
			.attachKeyFrame()
			.text("Right-click it to open the Configuration UI")
			.placeNearTarget()
			.pointAt(controllerTop);
		scene.idle(80);

		scene.overlay().showText(100)
			.colored(PonderPalette.BLUE)
			.independent(35)
			.text("Each step Launches up to a speed, Trims down to one, Stops the cart until a new Redstone Pulse arrives, or lets it Coast through untouched");
		scene.idle(110);
		scene.overlay().showText(100)
			.colored(PonderPalette.OUTPUT)
			.independent(35)
			.text("A Stop given a number parks the cart that many blocks into the run, so a station stops in the same place every time");
		scene.idle(110);
		scene.overlay().showText(100)
			.attachKeyFrame()
			.colored(PonderPalette.GREEN)
			.text("Whichever step it is on acts on the cart that arrives, and ends once the cart has cleared the motor")
			.placeNearTarget()
			.pointAt(util.vector().topOf(7, CoasterTrackScene.TRACK_Y, 7));
		scene.idle(110);
		scene.overlay().showText(100)
			.independent(35)
			.text("Steps are never timed, so one can wait out a whole circuit before the cart comes back for the next launch");
		scene.idle(110);
		scene.overlay().showText(110)
			.attachKeyFrame()
			.colored(PonderPalette.MEDIUM)
			.text("Engineer's Goggles report how the last pass went, including whether it fell short on track or, with Forge Energy switched on in the server config, on power")
			.placeNearTarget()
			.pointAt(controllerTop);
		scene.idle(120);
		scene.overlay().showText(90)
			.attachKeyFrame()
			.text("Once finished, it waits for the next cart and starts over")
			.placeNearTarget()
			.pointAt(controllerTop);
		scene.idle(90);
		// Hidden upward, the reverse of how the fins came in, and the 30-tick idle lets that
		// animation finish before the scene is marked done.
		LinearMotorFinPonderExtras.hide(scene, fins, Direction.UP);
		LinearMotorPonderScenes.setStyled(scene, false);
		scene.idle(30);

		scene.markAsFinished();
	}

	/**
	 * The instanceof check skips binding when the block entity at CONTROLLER is not a controller,
	 * for example if the placement did not produce one. The lambda runs when the scene plays, not
	 * when the storyboard is built.
	 */
	private static void bindController(CreateSceneBuilder scene) {
		scene.addInstruction(ponderScene -> {
			if (ponderScene.getWorld().getBlockEntity(CONTROLLER) instanceof LinearMotorControllerBlockEntity controller) {
				controller.bindTo(ANCHOR_LEFT);
			}
		});
	}
}
