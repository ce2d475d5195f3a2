// Stand-in for Create's goggle overlay: instead of drawing, collects the lines the looked-at block entity gives.
package com.simibubi.create.content.equipment.goggles;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.BlockGetter;

public final class GoggleOverlayRenderer {
	private GoggleOverlayRenderer() {}

	public static List<Component> tooltipFor(BlockGetter level, BlockPos pos, boolean sneaking) {
		List<Component> tooltip = new ArrayList<>();
		if (level.getBlockEntity(pos) instanceof IHaveGoggleInformation info
			&& info.addToGoggleTooltip(tooltip, sneaking))
			return tooltip;
		return List.of();
	}
}
