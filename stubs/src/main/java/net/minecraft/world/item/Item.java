// Stand-in for Minecraft's Item: properties (stack size, default components), registry-derived description id,
// and the useOn hook that subclasses override.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
	public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

	private final int maxStackSize;
	final Map<DataComponentType<?>, Object> defaultComponents;
	private String descriptionId;

	public Item(Properties properties) {
		this.maxStackSize = properties.maxStackSize;
		this.defaultComponents = Map.copyOf(properties.components);
	}

	public static Item byBlock(Block block) { return BY_BLOCK.getOrDefault(block, Items.AIR); }

	@Override public Item asItem() { return this; }

	public int getDefaultMaxStackSize() { return maxStackSize; }

	public String getDescriptionId() {
		if (descriptionId == null) {
			ResourceLocation id = BuiltInRegistries.ITEM.getResourceKey(this).map(k -> k.location()).orElse(null);
			// An unregistered item gives item.unregistered here; Minecraft's defaulted item
			// registry would name it after air.
			if (id == null) return "item.unregistered";
			descriptionId = "item." + id.toLanguageKey();
		}
		return descriptionId;
	}

	public String getDescriptionId(ItemStack stack) { return getDescriptionId(); }
	public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId(stack)); }

	public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

	@Override public String toString() {
		ResourceLocation id = BuiltInRegistries.ITEM.getResourceKey(this).map(k -> k.location()).orElse(null);
		return id != null ? id.toString() : getClass().getSimpleName();
	}

	public static class Properties {
		int maxStackSize = 64;
		final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

		public <T> Properties component(DataComponentType<T> type, T value) { components.put(type, value); return this; }
	}
}
