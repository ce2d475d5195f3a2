// Stand-in for Minecraft's BuiltInRegistries: the global registries (ITEM and BLOCK answer air for missing ids),
// plus byKey(), which finds or creates the registry for any registry key (mod registries included).
package net.minecraft.core.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
	private static final Map<ResourceLocation, Registry<?>> ALL = new LinkedHashMap<>();

	public static final Registry<Block> BLOCK = make(Registries.BLOCK, "air", () -> Blocks.AIR);
	public static final Registry<Item> ITEM = make(Registries.ITEM, "air", () -> Items.AIR);
	public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = byKey(Registries.BLOCK_ENTITY_TYPE);
	public static final Registry<ParticleType<?>> PARTICLE_TYPE = byKey(Registries.PARTICLE_TYPE);
	public static final Registry<SoundEvent> SOUND_EVENT = byKey(Registries.SOUND_EVENT);
	public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = byKey(Registries.DATA_COMPONENT_TYPE);
	public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = byKey(Registries.CREATIVE_MODE_TAB);

	static {
		// Each block item is linked to its blocks here by a callback that runs on every item
		// registration, whereas the game does this inside Items as it registers each block item.
		ITEM.addCallback((id, item) -> { if (item instanceof BlockItem b) b.registerBlocks(Item.BY_BLOCK, item); });
	}

	private BuiltInRegistries() {}

	private static <T> Registry<T> make(ResourceKey<Registry<T>> key, String defaultId, Supplier<T> defaultValue) {
		Registry<T> r = new Registry<>(key, ResourceLocation.withDefaultNamespace(defaultId), defaultValue);
		synchronized (ALL) { ALL.put(key.location(), r); }
		return r;
	}

	@SuppressWarnings("unchecked")
	public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
		synchronized (ALL) { return (Registry<T>) ALL.computeIfAbsent(key.location(), k -> new Registry<>(key)); }
	}

	public static Collection<Registry<?>> all() {
		synchronized (ALL) { return List.copyOf(ALL.values()); }
	}
}
