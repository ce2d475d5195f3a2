// Stand-in for Create's DisplayLinkContext: what a display source is asked with — the level, the link and the
// block it reads from, and the source's per-link configuration (e.g. "Label").
package com.simibubi.create.content.redstone.displayLink;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class DisplayLinkContext {
	private final Level level;
	private final DisplayLinkHost link;

	public DisplayLinkContext(Level level, DisplayLinkHost link) {
		this.level = level;
		this.link = link;
	}

	public BlockPos getSourcePos() { return link.getSourcePosition(); }
	public BlockEntity getSourceBlockEntity() { return level.getBlockEntity(getSourcePos()); }
	public CompoundTag sourceConfig() { return link.getSourceConfig(); }
}
