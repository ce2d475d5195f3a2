// Stand-in for Create's AllItems: the one Create item the mod asks about (the wrench), registered under
// create:wrench in the item registry the first time it is used.
package com.simibubi.create;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class AllItems {
	public static final ItemEntry<Item> WRENCH = new ItemEntry<>("wrench", () -> new Item(new Item.Properties()));

	private AllItems() {}

	public static final class ItemEntry<T extends Item> implements Supplier<T> {
		private final ResourceLocation id;
		private final Supplier<T> factory;
		private T item;

		ItemEntry(String name, Supplier<T> factory) {
			this.id = ResourceLocation.fromNamespaceAndPath("create", name);
			this.factory = factory;
		}

		@Override
		public synchronized T get() {
			if (item == null) {
				item = factory.get();
				BuiltInRegistries.ITEM.register(id, item);
			}
			return item;
		}

		public ItemStack asStack() { return new ItemStack(get()); }
		public boolean isIn(ItemStack stack) { return stack != null && !stack.isEmpty() && stack.getItem() == get(); }
	}
}
