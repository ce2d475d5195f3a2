/*
 * Builds two Ponder storyboards for the Coaster Observer, both on the shared coaster track
 * schematic and both ordered after the track placement scene. Each scene sets up the same 15-block
 * base plate, 0.7 scale and lowered view, reveals the track through showTrack, and then scripts a
 * timeline of block placements and overlays separated by idles. Each caption's duration is roughly
 * matched by the idle after it, so captions mostly appear one at a time. The first scene marks a
 * track point, drops the observer beside it and explains its reading. The second places a nixie
 * tube and a display link to show the observer's value reaching a display.
 */
package dev.galbedex.coastersengineered.client.ponder;

import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import dev.galbedex.coastersengineered.CoastersEngineeredRegistry;
import dev.silvergold.simulatedcoasters.ponder.CoasterPonderRestore;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class CoasterObserverPonderScenes {
	/**
	 * Anchor positions handed to the anchor layer in showTrack; their y of 0 differs from TRACK_Y,
	 * which is only passed separately.
	 */
	private static final BlockPos ANCHOR_LEFT = new BlockPos(3, 0, 7);
	private static final BlockPos ANCHOR_RIGHT = new BlockPos(11, 0, 7);
	private static final int TRACK_Y = 1;

	/**
	 * All four positions share x = 7 and the track height: the observer sits two blocks north of
	 * the marked point (z 5 against 7), the link one further (z 4) and the display at z 2, so they
	 * line up in a row off the track.
	 */
	private static final BlockPos OBSERVER = new BlockPos(7, TRACK_Y, 5);
	private static final BlockPos LINK = new BlockPos(7, TRACK_Y, 4);
	private static final BlockPos TARGET = new BlockPos(7, TRACK_Y, 2);

	/* The track point the observer watches. */
	private static final BlockPos MARK = new BlockPos(7, TRACK_Y, 7);

	private CoasterObserverPonderScenes() {
	}

	/**
	 * Both storyboards are registered under the same component id, so they appear as two scenes of
	 * one entry, in the order added here.
	 */
	public static void register(PonderSceneRegistrationHelper<ResourceLocation> helper) {
		ResourceLocation observer = ResourceLocation.fromNamespaceAndPath(
			"coastersengineered", "coaster_observer");

		helper.addStoryBoard(observer, CoasterTrackScene.SCHEMATIC, CoasterObserverPonderScenes::coasterObserver)
			.orderAfter("simulatedcoasters", "ponder_track_placement");
		helper.addStoryBoard(observer, CoasterTrackScene.SCHEMATIC, CoasterObserverPonderScenes::displayLink)
			.orderAfter("simulatedcoasters", "ponder_track_placement");
	}

	private static BlockState observer() {
		return CoastersEngineeredRegistry.COASTER_OBSERVER.get().defaultBlockState();
	}

	private static ItemStack observerItem() {
		return new ItemStack(CoastersEngineeredRegistry.COASTER_OBSERVER.get());
	}

	private static ItemStack displayLink() {
		return new ItemStack(BuiltInRegistries.ITEM.get(
			ResourceLocation.fromNamespaceAndPath("create", "display_link")));
	}

	/**
	 * Looks a block up by namespace and path at scene build time, so blocks from Create can be
	 * placed without referencing its classes.
	 */
	private static BlockState byId(String namespace, String path) {
		Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath(namespace, path));
		return block.defaultBlockState();
	}

	/**
	 * Shows the shared track run first, then applies the anchor layer on the same single layer
	 * (TRACK_Y as both bounds) for the two anchors.
	 */
	private static void showTrack(CreateSceneBuilder scene, SceneBuildingUtil util) {
		CoasterTrackScene.showTrack(scene, util);
		CoasterPonderRestore.applyDisplayedAnchorLayer(
			scene,
			TRACK_Y,
			TRACK_Y,
			new BlockPos[] { ANCHOR_LEFT, ANCHOR_RIGHT });
	}

	/**
	 * The scene takes about 350 ticks of idles in total: a track mark, then the observer appears,
	 * then three captions on how it reports speed.
	 */
	public static void coasterObserver(SceneBuilder builder, SceneBuildingUtil util) {
		CreateSceneBuilder scene = new CreateSceneBuilder(builder);
		scene.title("coaster_observer", "Detecting Carts");
		scene.configureBasePlate(0, 0, 15);
		scene.scaleSceneView(.7F);
		scene.setSceneOffsetY(-1);
		scene.showBasePlate();

		scene.idle(10);
		showTrack(scene, util);

		scene.idle(20);
		Vec3 mark = util.vector().topOf(MARK);
		// A zero-size box at the top of the marked block, lifted by 0.125 so the outline sits just
		// above the track surface.
		AABB marked = new AABB(mark, mark).move(0, 0.125, 0);
		scene.overlay().showControls(mark, Pointing.DOWN, 40).rightClick().withItem(observerItem());
		scene.idle(6);
		// A one-tick outline on the degenerate box gives the next call something to grow from, so
		// the highlight expands outward instead of popping in.
		scene.overlay().chaseBoundingBoxOutline(PonderPalette.GREEN, marked, marked, 1);
		// inflate(.45, .0625, .45) turns the point into a flat box 0.9 wide and deep and 0.125
		// tall, centred on the lifted mark, held for 60 ticks.
		scene.overlay().chaseBoundingBoxOutline(PonderPalette.GREEN, marked, marked.inflate(.45f, .0625, .45f), 60);
		scene.idle(10);
		scene.overlay().showText(60)
			.pointAt(mark)
			.placeNearTarget()
			.colored(PonderPalette.GREEN)
			.text("Select a point of Coaster Track then place the Observer nearby");

		scene.idle(70);
		// The final false means the block appears without placement particles; showSection then
		// drops it into view from above.
		scene.world().setBlock(OBSERVER, observer(), false);
		scene.world().showSection(util.select().position(OBSERVER), Direction.DOWN);
		scene.idle(15);
		// Reusing marked as the outline's slot key makes this the same outline, so the green box
		// morphs from the track mark onto the observer's block over 20 ticks.
		scene.overlay().chaseBoundingBoxOutline(PonderPalette.GREEN, marked, new AABB(OBSERVER), 20);

		scene.idle(25);
		scene.overlay().showText(80)
			.attachKeyFrame()
			.pointAt(util.vector().blockSurface(OBSERVER, Direction.WEST))
			.placeNearTarget()
			.text("The Observer reports the speed of any cart passing over the marker");

		scene.idle(90);
		// The scroll-input overlay on top of the observer stands in for its speed setting while
		// the caption explains what full signal means.
		scene.overlay().showCenteredScrollInput(OBSERVER, Direction.UP, 70);
		scene.overlay().showText(80)
			.attachKeyFrame()
			.pointAt(util.vector().topOf(OBSERVER))
			.placeNearTarget()
			.text("Speed at Full Signal is the speed that reads as 15, with anything slower scaled below it");

		scene.idle(90);
		scene.overlay().showText(80)
			.colored(PonderPalette.GREEN)
			.independent(35)
			.text("It watches with the physics rather than the block tick, so nothing is too fast for it");
		scene.idle(90);

		scene.markAsFinished();
	}

	/**
	 * Unlike the first scene, this one places the observer without a track mark, then walks
	 * through linking a nixie tube to it with a display link.
	 */
	public static void displayLink(SceneBuilder builder, SceneBuildingUtil util) {
		CreateSceneBuilder scene = new CreateSceneBuilder(builder);
		scene.title("coaster_observer_display", "Showing Cart Speed on a Display");
		scene.configureBasePlate(0, 0, 15);
		scene.scaleSceneView(.7F);
		scene.setSceneOffsetY(-1);
		scene.showBasePlate();

		scene.idle(10);
		showTrack(scene, util);

		scene.idle(20);
		scene.world().setBlock(OBSERVER, observer(), false);
		scene.world().showSection(util.select().position(OBSERVER), Direction.DOWN);

		scene.idle(15);
		// The display is placed first, because the caption sequence has the player right-click the
		// target before attaching the link.
		scene.world().setBlock(TARGET, byId("create", "nixie_tube"), false);
		scene.world().showSection(util.select().position(TARGET), Direction.DOWN);

		scene.idle(15);
		scene.overlay().showControls(util.vector().blockSurface(TARGET, Direction.WEST), Pointing.RIGHT, 60)
			.withItem(displayLink())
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
		// The outline is drawn on the observer, the block the link reads from, while the caption
		// arrow points at the link itself.
		scene.overlay().showOutlineWithText(util.select().position(OBSERVER), 70)
			.colored(PonderPalette.INPUT)
			.pointAt(util.vector().centerOf(LINK))
			.placeNearTarget()
			.text("...then attach it to the Coaster Observer to read from");

		scene.idle(70);
		scene.overlay().showControls(util.vector().topOf(LINK), Pointing.DOWN, 60).rightClick();

		scene.idle(20);
		scene.overlay().showText(80)
			.attachKeyFrame()
			.pointAt(util.vector().centerOf(LINK))
			.placeNearTarget()
			.text("Open the Interface to select and configure what is sent");

		scene.idle(80);
		// The success effect plays after the interface caption's 80 ticks have passed, just before
		// the closing caption about the display.
		scene.effects().indicateSuccess(LINK);
		scene.idle(10);
		scene.overlay().showText(80)
			.attachKeyFrame()
			.pointAt(util.vector().centerOf(TARGET))
			.placeNearTarget()
			.text("The display will now receive information from the link");
		scene.idle(90);

		scene.markAsFinished();
	}

}
