// Stand-in for Minecraft's CreativeModeTab: title, icon and a display-items generator. buildContents runs the
// generator; getDisplayItems() answers what it accepted (building once with default parameters if needed).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
	private final Component displayName;
	private final Supplier<ItemStack> iconGenerator;
	private final DisplayItemsGenerator displayItemsGenerator;
	private List<ItemStack> displayItems;
	private ItemStack iconItemStack;

	CreativeModeTab(Builder b) {
		this.displayName = b.displayName;
		this.iconGenerator = b.iconGenerator;
		this.displayItemsGenerator = b.displayItemsGenerator;
	}

	public static Builder builder() { return new Builder(); }

	public Component getDisplayName() { return displayName; }

	public void buildContents(ItemDisplayParameters parameters) {
		List<ItemStack> out = new ArrayList<>();
		displayItemsGenerator.accept(parameters, (stack, visibility) -> {
			if (stack.getCount() != 1) throw new IllegalArgumentException("The stack count must be 1");
			for (ItemStack s : out)
				if (ItemStack.isSameItemSameComponents(s, stack))
					throw new IllegalStateException("Accidentally adding the same item stack twice " + stack + " to a Creative Mode Tab: " + displayName.getString());
			// Visibility is ignored and every stack lands in one list, whereas Minecraft sorts
			// them into parent-tab and search-tab sets.
			out.add(stack);
		});
		displayItems = Collections.unmodifiableList(out);
	}

	public Collection<ItemStack> getDisplayItems() {
		// Builds on first call with default parameters; Minecraft's tab returns an empty
		// collection until buildContents has run.
		if (displayItems == null) buildContents(new ItemDisplayParameters(false, RegistryAccess.EMPTY));
		return displayItems;
	}

	public boolean contains(ItemStack stack) {
		return getDisplayItems().stream().anyMatch(s -> ItemStack.isSameItemSameComponents(s, stack));
	}

	public record ItemDisplayParameters(boolean hasPermissions, HolderLookup.Provider holders) {}

	@FunctionalInterface
	public interface DisplayItemsGenerator {
		void accept(ItemDisplayParameters parameters, Output output);
	}

	public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }

	@FunctionalInterface
	public interface Output {
		void accept(ItemStack stack, TabVisibility visibility);

		default void accept(ItemStack stack) { accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }
		default void accept(ItemLike item, TabVisibility visibility) { accept(new ItemStack(item), visibility); }
		default void accept(ItemLike item) { accept(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS); }
	}

	public static class Builder {
		private Component displayName = Component.empty();
		private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
		private DisplayItemsGenerator displayItemsGenerator = (p, o) -> {};

		public Builder title(Component title) { displayName = title; return this; }
		public Builder icon(Supplier<ItemStack> icon) { iconGenerator = icon; return this; }
		public Builder displayItems(DisplayItemsGenerator generator) { displayItemsGenerator = generator; return this; }
		public CreativeModeTab build() { return new CreativeModeTab(this); }
	}
}
