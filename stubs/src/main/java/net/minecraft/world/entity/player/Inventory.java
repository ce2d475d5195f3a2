// Stand-in for Minecraft's player Inventory: 36 slots (0..8 hotbar, one selected) plus the offhand; add merges
// into matching stacks then empty slots.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
	public static final int INVENTORY_SIZE = 36;
	public static final int SLOT_OFFHAND = 40;

	public final Player player;
	public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.EMPTY));
	public final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.EMPTY));
	public int selected;

	public final List<ItemStack> dropped = new ArrayList<>();

	public Inventory(Player player) {
		this.player = player;
	}

	public ItemStack getSelected() { return items.get(selected); }

	public ItemStack getItem(int slot) {
		if (slot == SLOT_OFFHAND) return offhand.get(0);
		return slot >= 0 && slot < INVENTORY_SIZE ? items.get(slot) : ItemStack.EMPTY;
	}

	/**
	 * Scans from the selected slot on, never the offhand, and reports true only if all fit;
	 * Minecraft tries selected, then offhand, then slot 0 up, and reports true if any fit.
	 */
	public boolean add(ItemStack stack) {
		if (stack.isEmpty()) return false;
		for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
			for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
				int slot = (selected + i) % INVENTORY_SIZE;
				ItemStack there = items.get(slot);
				if (pass == 0 && !there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
					int move = Math.min(stack.getCount(), there.getMaxStackSize() - there.getCount());
					if (move > 0) {
						there.grow(move);
						stack.shrink(move);
					}
				} else if (pass == 1 && there.isEmpty()) {
					items.set(slot, stack.copy());
					stack.setCount(0);
				}
			}
		}
		if (!stack.isEmpty() && player.hasInfiniteMaterials()) stack.setCount(0);
		return stack.isEmpty();
	}

	public void placeItemBackInInventory(ItemStack stack) {
		ItemStack rest = stack.copy();
		add(rest);
		if (!rest.isEmpty()) dropped.add(rest);
	}

	public boolean contains(ItemStack stack) {
		for (ItemStack s : items) if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) return true;
		return !offhand.get(0).isEmpty() && ItemStack.isSameItemSameComponents(offhand.get(0), stack);
	}

	public int countItem(Item item) {
		int n = 0;
		for (ItemStack s : items) if (s.is(item)) n += s.getCount();
		if (offhand.get(0).is(item)) n += offhand.get(0).getCount();
		return n;
	}
}
