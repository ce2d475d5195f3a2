// Stand-in for Sable's entry point: Sable.HELPER answers which sub-level (if any) holds a block position.
// Sub-level plots are regions of the server level far from the world; client levels see the server's sub-levels
// (one JVM plays both sides).
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class Sable {
	public static final Helper HELPER = new Helper();

	private Sable() {}

	public static final class Helper {
		private Helper() {}

		@Nullable
		public SubLevelAccess getContaining(Level level, BlockPos pos) {
			List<ServerSubLevelContainer> containers = level.isClientSide()
					? SubLevelContainer.serverContainers()
					: SubLevelContainer.getContainer(level) instanceof ServerSubLevelContainer c ? List.of(c) : List.of();
			for (ServerSubLevelContainer container : containers) {
				for (ServerSubLevel sub : container.getAllSubLevels()) {
					if (!sub.isRemoved() && sub.getPlot().contains(pos)) return sub;
				}
			}
			return null;
		}
	}
}
