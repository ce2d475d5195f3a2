// Stand-in for Create's CTSpriteShifter: creates (once per texture pair and type) the connected-texture shifts; both
// textures are looked up through the client's resources (a missing one is reported).
package com.simibubi.create.foundation.block.connected;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public final class CTSpriteShifter {
	private static final Map<String, CTSpriteShiftEntry> ENTRIES = new LinkedHashMap<>();

	private CTSpriteShifter() {}

	public static synchronized CTSpriteShiftEntry getCT(CTType type, ResourceLocation blockTexture, ResourceLocation connectedTexture) {
		for (ResourceLocation t : new ResourceLocation[] {blockTexture, connectedTexture})
			Minecraft.resource(t.getNamespace(), "textures/" + t.getPath() + ".png");
		String key = type.getId() + "|" + blockTexture + "->" + connectedTexture;
		return ENTRIES.computeIfAbsent(key, k -> new CTSpriteShiftEntry(type, blockTexture, connectedTexture));
	}
}
