// The host's part: loads the mod as NeoForge would in single player and prints what it registered.
package example;

import com.simibubi.create.api.behaviour.display.DisplaySource;

import dev.galbedex.coastersengineered.CoastersEngineered;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Stand-alone entry point that loads the mod through ModLoader and prints what it put into the
 * shared registries.
 */
public final class StartExample {
	public static void main(String[] args) {
		// Must come first, because every print below reads registries that this load fills.
		ModLoader.load(CoastersEngineered.MOD_ID);
		System.out.println("Blocks: " + ours(BuiltInRegistries.BLOCK));
		System.out.println("Items: " + ours(BuiltInRegistries.ITEM));
		for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
			// Only tabs whose registry key is in the mod's namespace are printed, each with the
			// ids of its display items in tab order.
			if (!CoastersEngineered.MOD_ID.equals(BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab).getNamespace())) continue;
			System.out.println("Creative tab " + tab.getDisplayName().getString() + ": "
					+ tab.getDisplayItems().stream().map(ItemStack::getItem).map(BuiltInRegistries.ITEM::getKey).toList());
		}
		// Prints every registered payload id, including those of other mods.
		System.out.println("Payloads: " + NetworkRegistry.ids());
		for (Block block : BuiltInRegistries.BLOCK) {
			// Walks every block, not only this mod's, and prints the simple class names of any
			// display sources attached to it.
			var sources = DisplaySource.getAll(block);
			if (!sources.isEmpty())
				System.out.println("Display sources on " + BuiltInRegistries.BLOCK.getKey(block) + ": "
						+ sources.stream().map(s -> s.getClass().getSimpleName()).toList());
		}
	}

	/**
	 * Keeps only ids in the mod namespace and sorts their strings, so the output does not depend
	 * on registration order.
	 */
	private static <T> java.util.List<String> ours(Registry<T> registry) {
		return registry.keySet().stream().filter(id -> id.getNamespace().equals(CoastersEngineered.MOD_ID))
				.map(Object::toString).sorted().toList();
	}
}
