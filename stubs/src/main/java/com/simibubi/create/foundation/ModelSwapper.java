// Stand-in for Create's ModelSwapper: keeps the block and item model swaps mods register by id; swap(id, original)
// applies the one registered. No models bake here, so nothing applies a swap on its own.
package com.simibubi.create.foundation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

public class ModelSwapper {
	private final CustomModels customBlockModels = new CustomModels();
	private final CustomModels customItemModels = new CustomModels();

	public CustomModels getCustomBlockModels() { return customBlockModels; }
	public CustomModels getCustomItemModels() { return customItemModels; }

	public static class CustomModels {
		private final Map<ResourceLocation, Function<BakedModel, ? extends BakedModel>> swaps = new LinkedHashMap<>();

		public synchronized void register(ResourceLocation id, Function<BakedModel, ? extends BakedModel> swap) {
			swaps.put(id, swap);
		}

		public synchronized BakedModel swap(ResourceLocation id, BakedModel original) {
			var f = swaps.get(id);
			return f == null ? original : f.apply(original);
		}
	}
}
