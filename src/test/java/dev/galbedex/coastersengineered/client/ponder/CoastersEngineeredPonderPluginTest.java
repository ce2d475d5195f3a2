/*
 * Compiles and plays every ponder storyboard in the mod's namespace, up to
 * PonderIndex.MAX_SCENE_TICKS. For each scene it records whether it finished, whether the anchor
 * at CoasterTrackScene.ANCHOR_LEFT ever had a span (styled), and whether a controller at (3,1,6)
 * was ever bound to that anchor (bound). It also records whether the span was still there at the
 * end (kept). The list is compared in order, so adding, removing or reordering scenes changes the
 * expected result.
 */
package dev.galbedex.coastersengineered.client.ponder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.galbedex.coastersengineered.CoastersEngineered;
import dev.galbedex.coastersengineered.controller.LinearMotorControllerBlockEntity;
import dev.galbedex.coastersengineered.span.TrackSpanBehaviour;

import java.util.ArrayList;
import java.util.List;

import net.createmod.ponder.api.registration.StoryBoardEntry;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CoastersEngineeredPonderPluginTest {
	private IntegratedServer server;

	@BeforeEach
	void setUp() {
		ModLoader.load(CoastersEngineered.MOD_ID);
		server = new IntegratedServer();
	}

	@AfterEach
	void tearDown() {
		server.unload();
	}

	@Test
	void everyStoryboardPlaysToItsEnd() {
		List<String> played = new ArrayList<>();
		for (StoryBoardEntry entry : PonderIndex.getEntries()) {
			if (!entry.getNamespace().equals(CoastersEngineered.MOD_ID)) continue;
			PonderScene scene = PonderIndex.compile(entry);
			boolean styled = false, bound = false;
			// The tick cap ends a scene that never finishes; such a scene is then reported as
			// unfinished.
			while (!scene.isFinished() && scene.getCurrentTime() < PonderIndex.MAX_SCENE_TICKS) {
				scene.tick();
				TrackSpanBehaviour run = TrackSpanBehaviour.at(scene.getWorld(), CoasterTrackScene.ANCHOR_LEFT);
				// Flags accumulate with |=, so a state seen on any tick counts even if a later
				// step undoes it.
				styled |= run != null && run.hasSpan();
				bound |= scene.getWorld().getBlockEntity(new BlockPos(3, 1, 6)) instanceof LinearMotorControllerBlockEntity c
						&& CoasterTrackScene.ANCHOR_LEFT.equals(c.boundAnchor());
			}
			TrackSpanBehaviour run = TrackSpanBehaviour.at(scene.getWorld(), CoasterTrackScene.ANCHOR_LEFT);
			// Suffixes are appended in a fixed order: unfinished, styled, bound, kept.
			played.add(scene.getId().getPath() + (scene.isMarkedFinished() ? "" : " unfinished") + (styled ? " styled" : "")
					+ (bound ? " bound" : "") + (run != null && run.hasSpan() ? " kept" : ""));
		}
		assertEquals(List.of("linear_motor styled bound", "linear_motor styled bound", "linear_motor styled bound",
				"linear_motor_controller styled bound", "linear_motor_controller_display bound", "coaster_observer",
				"coaster_observer_display", "splashdown_scoop"), played);
		// Any missing resource whose id contains ".ponder." fails the test, which catches ponder
		// text keys without entries.
		assertEquals(List.of(), Minecraft.missingResources().stream().filter(r -> r.contains(".ponder.")).toList());
	}
}
