// Stand-in for Minecraft's ItemStack: an item, a count and data components (the item's defaults plus what was set).
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

	@Nullable private final Item item;
	private int count;
	private final Map<DataComponentType<?>, Object> components;

	public ItemStack(ItemLike item) { this(item, 1); }

	public ItemStack(ItemLike item, int count) {
		this.item = item == null ? null : item.asItem();
		this.count = count;
		this.components = new LinkedHashMap<>(this.item == null ? Map.of() : this.item.defaultComponents);
	}

	public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }
	public Item getItem() { return isEmpty() ? Items.AIR : item; }
	public int getCount() { return isEmpty() ? 0 : count; }
	public void setCount(int count) { this.count = count; }
	public void grow(int n) { setCount(count + n); }
	public void shrink(int n) { grow(-n); }
	/**
	 * Reads the item's fixed size; Minecraft reads the stack's max-stack-size component, so a
	 * per-stack override counts there but not here.
	 */
	public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }

	public void consume(int n, @Nullable LivingEntity entity) {
		if (entity == null || !entity.hasInfiniteMaterials()) shrink(n);
	}

	public boolean is(Item other) { return getItem() == other; }

	public ItemStack copy() {
		if (isEmpty()) return EMPTY;
		ItemStack c = new ItemStack(item, count);
		c.components.clear();
		c.components.putAll(components);
		return c;
	}

	public ItemStack copyWithCount(int n) {
		if (isEmpty()) return EMPTY;
		ItemStack c = copy();
		c.setCount(n);
		return c;
	}

	public ItemStack split(int n) {
		int k = Math.min(n, getCount());
		ItemStack part = copyWithCount(k);
		shrink(k);
		return part;
	}

	@SuppressWarnings("unchecked")
	@Nullable public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

	public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
		T v = get(type);
		return v != null ? v : fallback;
	}

	public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

	@SuppressWarnings("unchecked")
	@Nullable public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
		return (T) (value == null ? components.remove(type) : components.put(type, value));
	}

	@SuppressWarnings("unchecked")
	@Nullable public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

	@Nullable public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> op) {
		return set(type, op.apply(getOrDefault(type, fallback)));
	}

	public String getDescriptionId() { return getItem().getDescriptionId(this); }

	public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
		return a.is(b.getItem()) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
	}
	public static boolean matches(ItemStack a, ItemStack b) {
		return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
	}

	@Override public String toString() { return getCount() + " " + getItem(); }
}
