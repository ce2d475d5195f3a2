// Stand-in for Create's CTSpriteShifter: creates (once per texture pair and type) the connected-texture shifts.
package com.simibubi.create.foundation.block.connected;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class CTSpriteShifter {
	private static final Map<String, CTSpriteShiftEntry> ENTRIES = new LinkedHashMap<>();

	private CTSpriteShifter() {}

	public static synchronized CTSpriteShiftEntry getCT(CTType type, ResourceLocation blockTexture, ResourceLocation connectedTexture) {
		String key = type.getId() + "|" + blockTexture + "->" + connectedTexture;
		return ENTRIES.computeIfAbsent(key, k -> new CTSpriteShiftEntry(type, blockTexture, connectedTexture));
	}
}
