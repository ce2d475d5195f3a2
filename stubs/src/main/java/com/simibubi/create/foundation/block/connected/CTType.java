// Stand-in for Create's CTType: a connected-texture layout (how a connected sheet is divided).
package com.simibubi.create.foundation.block.connected;

import net.minecraft.resources.ResourceLocation;

public interface CTType {
	ResourceLocation getId();

	int getSheetSize();

	int getTextureIndex(ConnectedTextureBehaviour.CTContext context);
}
