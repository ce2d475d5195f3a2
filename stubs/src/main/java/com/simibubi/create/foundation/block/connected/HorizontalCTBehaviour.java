// Stand-in for Create's HorizontalCTBehaviour: one shift for the four side faces, another for top and bottom.
package com.simibubi.create.foundation.block.connected;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class HorizontalCTBehaviour extends ConnectedTextureBehaviour.Base {
	protected final CTSpriteShiftEntry topShift;
	protected final CTSpriteShiftEntry layerShift;

	public HorizontalCTBehaviour(CTSpriteShiftEntry layerShift, CTSpriteShiftEntry topShift) {
		this.layerShift = layerShift;
		this.topShift = topShift;
	}

	@Override
	public CTSpriteShiftEntry getShift(BlockState state, Direction face) {
		return face.getAxis().isHorizontal() ? layerShift : topShift;
	}
}
