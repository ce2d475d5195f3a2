/*
 * Shared scaffolding for the coaster Ponder scenes: the schematic they load, the track run's
 * anchor positions and a helper that opens a scene with the standard plate, view and track. open
 * runs the usual setup and returns after 30 ticks of idle with the track already shown, so callers
 * continue their own timeline from there.
 */
package dev.galbedex.coastersengineered.client.ponder;

import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

final class CoasterTrackScene {
	static final ResourceLocation SCHEMATIC = ResourceLocation.fromNamespaceAndPath(
		"simulatedcoasters", "coaster_track/ponder_chainlift");

	static final int TRACK_Y = 1;
	static final BlockPos ANCHOR_LEFT = new BlockPos(3, TRACK_Y, 7);
	static final BlockPos ANCHOR_RIGHT = new BlockPos(11, TRACK_Y, 7);

	private CoasterTrackScene() {
	}

	/**
	 * Callers must not repeat the title or base plate setup; the returned builder already has
	 * both.
	 */
	static CreateSceneBuilder open(SceneBuilder builder, SceneBuildingUtil util, String sceneId, String title) {
		CreateSceneBuilder scene = new CreateSceneBuilder(builder);
		scene.title(sceneId, title);
		scene.configureBasePlate(0, 0, 15);
		scene.scaleSceneView(.7F);
		scene.setSceneOffsetY(-1);
		scene.showBasePlate();

		scene.idle(10);
		showTrack(scene, util);
		scene.idle(20);
		return scene;
	}

	static void showTrack(CreateSceneBuilder scene, SceneBuildingUtil util) {
		// An independent section can be moved or hidden later without touching the base plate it
		// rests on.
		scene.world().showIndependentSection(trackRun(util), Direction.DOWN);
	}

	/**
	 * Covers the straight line from x 3 to x 11 at z 7 and y 1, nine blocks of track between the
	 * two anchors.
	 */
	static Selection trackRun(SceneBuildingUtil util) {
		return util.select().fromTo(
			ANCHOR_LEFT.getX(), TRACK_Y, ANCHOR_LEFT.getZ(),
			ANCHOR_RIGHT.getX(), TRACK_Y, ANCHOR_RIGHT.getZ());
	}
}
