// Stand-in for Create's DisplaySource: something a display link can read lines of text from. BY_BLOCK attaches
// sources to blocks; a registry under CreateRegistries.DISPLAY_SOURCE holds them by id.
package com.simibubi.create.api.behaviour.display;

import com.simibubi.create.api.registry.SimpleRegistry;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.Block;

public abstract class DisplaySource {
	public static final SimpleRegistry.Multi<Block, DisplaySource> BY_BLOCK = SimpleRegistry.Multi.create();

	public static final List<MutableComponent> EMPTY = List.of(Component.empty());

	public abstract List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats);

	public int getPassiveRefreshTicks() {
		return 100;
	}

	public static List<DisplaySource> getAll(Block block) {
		return BY_BLOCK.get(block);
	}
}
