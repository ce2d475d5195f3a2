// Stand-in for Sable's sub-level plot: a cube of the server level, far from the world, that holds a sub-level's
// blocks. Its embedded accessor addresses them relative to the plot origin (BlockPos.ZERO is the origin block).
package dev.ryanhcode.sable.sublevel.plot;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class LevelPlot {
	public static final int HALF_SIZE = 64;

	private final ServerLevel level;
	private final BlockPos origin;
	private final EmbeddedLevelAccessor accessor = new EmbeddedLevelAccessor();

	public LevelPlot(ServerLevel level, BlockPos origin) {
		this.level = level;
		this.origin = origin.immutable();
	}

	public BlockPos getOrigin() { return origin; }

	public boolean contains(BlockPos pos) {
		return Math.abs(pos.getX() - origin.getX()) < HALF_SIZE && Math.abs(pos.getY() - origin.getY()) < HALF_SIZE
				&& Math.abs(pos.getZ() - origin.getZ()) < HALF_SIZE;
	}

	public BlockPos toLevel(BlockPos relative) {
		return origin.offset(relative.getX(), relative.getY(), relative.getZ());
	}

	public EmbeddedLevelAccessor getEmbeddedLevelAccessor() { return accessor; }

	public final class EmbeddedLevelAccessor {
		@Nullable
		public BlockEntity getBlockEntity(BlockPos relative) { return level.getBlockEntity(toLevel(relative)); }

		public BlockState getBlockState(BlockPos relative) { return level.getBlockState(toLevel(relative)); }
	}
}
