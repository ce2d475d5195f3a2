// Stand-in host for Create's display link (not a Create class): a link reading one block through one of the
// DisplaySources attached to that block, refreshing every getPassiveRefreshTicks() ticks, keeping the lines
// it last wrote to its display (rows/columns cut to the target's size).
package com.simibubi.create.content.redstone.displayLink;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class DisplayLinkHost {
	private final Level level;
	private final BlockPos sourcePos;
	private final DisplayTargetStats stats;
	private final CompoundTag sourceConfig = new CompoundTag();
	private DisplaySource source;
	private List<String> shown = List.of();
	private int refreshTicks;
	private int updates;

	public DisplayLinkHost(Level level, BlockPos sourcePos, DisplayTargetStats stats) {
		this.level = level;
		this.sourcePos = sourcePos.immutable();
		this.stats = stats;
		List<DisplaySource> all = sources();
		this.source = all.isEmpty() ? null : all.get(0);
	}

	public List<DisplaySource> sources() {
		return DisplaySource.getAll(level.getBlockState(sourcePos).getBlock());
	}

	public DisplayLinkHost select(DisplaySource source) {
		if (!sources().contains(source)) throw new IllegalArgumentException("Source not attached to the block at " + sourcePos);
		this.source = source;
		refreshTicks = 0;
		return this;
	}

	public DisplayLinkHost label(String label) {
		sourceConfig.putString("Label", label);
		return this;
	}

	public DisplaySource getSource() { return source; }
	public BlockPos getSourcePosition() { return sourcePos; }
	public CompoundTag getSourceConfig() { return sourceConfig; }

	public void tick() {
		if (source == null) return;
		if (refreshTicks-- > 0) return;
		refreshTicks = Math.max(1, source.getPassiveRefreshTicks()) - 1;
		update();
	}

	public List<String> update() {
		if (source == null) return shown;
		var lines = source.provideText(new DisplayLinkContext(level, this), stats);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lines.size() && i < stats.maxRows(); i++) {
			String line = lines.get(i).getString();
			out.add(line.length() > stats.maxColumns() ? line.substring(0, stats.maxColumns()) : line);
		}
		shown = List.copyOf(out);
		updates++;
		return shown;
	}

}
