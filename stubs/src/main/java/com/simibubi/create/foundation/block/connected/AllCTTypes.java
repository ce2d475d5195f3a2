// Stand-in for Create's AllCTTypes: the connected-texture layouts. Index = tile in the connected sheet (row-major).
package com.simibubi.create.foundation.block.connected;

import net.minecraft.resources.ResourceLocation;

public enum AllCTTypes implements CTType {
	OMNIDIRECTIONAL(4) {
		@Override
		public int getTextureIndex(ConnectedTextureBehaviour.CTContext c) {
			return (c.up() ? 1 : 0) | (c.right() ? 2 : 0) | (c.down() ? 4 : 0) | (c.left() ? 8 : 0);
		}
	};

	private final int sheetSize;

	AllCTTypes(int sheetSize) {
		this.sheetSize = sheetSize;
	}

	@Override
	public ResourceLocation getId() {
		return ResourceLocation.fromNamespaceAndPath("create", name().toLowerCase());
	}

	@Override
	public int getSheetSize() {
		return sheetSize;
	}
}
