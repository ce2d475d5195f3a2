// Stand-in for Ponder's WorldSectionElementImpl: a shown selection of the scene world. Headless: drawing it records
// which non-air blocks the section shows; queueRedraw counts rebuild requests.
package net.createmod.ponder.foundation.element;

import java.util.ArrayList;
import java.util.List;

import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.api.level.PonderLevel;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;

public class WorldSectionElementImpl extends AnimatedSceneElementBase implements WorldSectionElement {
	private Selection section;
	private int redrawRequests;
	private boolean redrawPending = true;
	private List<BlockPos> drawnBlocks = List.of();

	public WorldSectionElementImpl(Selection section) {
		this.section = section.copy();
	}

	@Override public void queueRedraw() { redrawRequests++; redrawPending = true; }
	@Override public Selection getSelection() { return section; }
	@Override public void set(Selection selection) { section = selection.copy(); queueRedraw(); }
	@Override public void merge(Selection other) { section = section.add(other); queueRedraw(); }
	@Override public boolean isEmpty() { return section.isEmpty(); }

	public int redrawRequests() { return redrawRequests; }
	public List<BlockPos> drawnBlocks() { return drawnBlocks; }

	/**
	 * Ponder draws the section's block models, but this stub only lists the non-air positions, and
	 * only on the first frame after a redraw was queued; later frames keep that list.
	 */
	@Override
	protected void renderFirst(PonderLevel world, MultiBufferSource buffer, GuiGraphics graphics, float fade, float pt) {
		if (!redrawPending) return;
		List<BlockPos> blocks = new ArrayList<>();
		for (BlockPos pos : section)
			if (!world.getBlockState(pos).isAir()) blocks.add(pos);
		drawnBlocks = List.copyOf(blocks);
		redrawPending = false;
	}
}
