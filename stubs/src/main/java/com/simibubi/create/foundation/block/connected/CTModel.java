// Stand-in for Create's CTModel: wraps a baked model and, per face, swaps the face texture for the tile of the
// connected sheet that matches which neighbours connect. Headless: the swap is computed, not uploaded.
package com.simibubi.create.foundation.block.connected;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class CTModel implements BakedModel {
	protected final BakedModel originalModel;
	protected final ConnectedTextureBehaviour behaviour;

	public CTModel(BakedModel originalModel, ConnectedTextureBehaviour behaviour) {
		this.originalModel = originalModel;
		this.behaviour = behaviour;
	}

	public BakedModel getOriginalModel() { return originalModel; }
	public ConnectedTextureBehaviour getBehaviour() { return behaviour; }

	public FaceTexture textureFor(BlockGetter level, BlockPos pos, BlockState state, Direction face) {
		CTSpriteShiftEntry shift = behaviour.getShift(state, face);
		if (shift == null) return null;
		int index = shift.getType().getTextureIndex(behaviour.buildContext(level, pos, state, face));
		float[] uv = shift.getTileUV(index);
		return new FaceTexture(shift.getTargetResourceLocation(), index, uv[0], uv[1]);
	}

	public record FaceTexture(ResourceLocation sheet, int index, float u, float v) {
	}
}
