// Stand-in for Ponder's SceneBuilder: what a storyboard calls to queue a scene's instructions, grouped into world,
// overlay and effect instructions.
package net.createmod.ponder.api.scene;

import java.util.function.Consumer;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.element.InputWindowElement;
import net.createmod.ponder.foundation.element.TextWindowElement;
import net.createmod.ponder.foundation.instruction.PonderInstruction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public interface SceneBuilder {
	PonderScene getScene();

	WorldInstructions world();

	OverlayInstructions overlay();

	EffectInstructions effects();

	void title(String sceneId, String title);

	void configureBasePlate(int xOffset, int zOffset, int basePlateSize);

	void scaleSceneView(float factor);

	void setSceneOffsetY(float yOffset);

	void showBasePlate();

	void idle(int ticks);

	void markAsFinished();

	void addInstruction(PonderInstruction instruction);

	void addInstruction(Consumer<PonderScene> callback);

	interface WorldInstructions {
		void showSection(Selection selection, Direction fadeInDirection);

		ElementLink<WorldSectionElement> showIndependentSection(Selection selection, Direction fadeInDirection);

		void setBlock(BlockPos pos, BlockState state, boolean spawnParticles);

		void setBlocks(Selection selection, BlockState state, boolean spawnParticles);
	}

	interface OverlayInstructions {
		TextWindowElement.Builder showText(int duration);

		TextWindowElement.Builder showOutlineWithText(Selection selection, int duration);

		InputWindowElement.Builder showControls(Vec3 sceneSpace, Pointing direction, int duration);

		void chaseBoundingBoxOutline(PonderPalette color, Object slot, AABB boundingBox, int duration);
	}

	interface EffectInstructions {
		void indicateSuccess(BlockPos pos);
	}
}
