// Stand-in for Create's CTModel: wraps a baked model and holds the connected-texture behaviour that picks its
// faces' tiles. Headless: no faces are drawn, so no texture is swapped.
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

	public ConnectedTextureBehaviour getBehaviour() { return behaviour; }

}
