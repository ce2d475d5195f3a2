// Stand-in for Create's CreateSceneBuilder: Ponder's scene builder plus Create's overlay extras (value-box hints).
package com.simibubi.create.foundation.ponder;

import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.PonderSceneBuilder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class CreateSceneBuilder extends PonderSceneBuilder {
	private final OverlayInstructions createOverlay = new OverlayInstructions();

	public CreateSceneBuilder(SceneBuilder baseSceneBuilder) {
		this(baseSceneBuilder.getScene());
	}

	public CreateSceneBuilder(PonderScene scene) {
		super(scene);
	}

	@Override
	public OverlayInstructions overlay() {
		return createOverlay;
	}

	public class OverlayInstructions extends PonderOverlayInstructions {
		public void showCenteredScrollInput(BlockPos pos, Direction side, int duration) {
			showScrollInput(Vec3.atCenterOf(pos).add(side.getStepX() * .5, side.getStepY() * .5, side.getStepZ() * .5), side, duration);
		}

		public void showScrollInput(Vec3 location, Direction side, int duration) {
			double h = .25;
			AABB box = new AABB(location, location).inflate(side.getAxis() == Direction.Axis.X ? 0 : h,
				side.getAxis() == Direction.Axis.Y ? 0 : h, side.getAxis() == Direction.Axis.Z ? 0 : h);
			// Only a plain white outline is drawn, flat along the side's axis and 0.5 wide across
			// it, whereas Create's version shows a value box here.
			chaseBoundingBoxOutline(PonderPalette.WHITE, location, box, duration);
		}
	}
}
