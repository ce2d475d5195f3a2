// Stand-in for Simulated Coasters' RivetHostKey: which sub-level a rivet sub-level is fastened to. A rivet sub-level is
// one whose plot origin holds a RivetBlockEntity.
package dev.silvergold.simulatedcoasters.rivet;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.UUID;

import net.minecraft.core.BlockPos;

public record RivetHostKey(UUID hostSubLevelId) {
	public static boolean isRivetSubLevel(ServerSubLevel sub) {
		return sub != null && !sub.isRemoved()
				&& sub.getPlot().getEmbeddedLevelAccessor().getBlockEntity(BlockPos.ZERO) instanceof RivetBlockEntity;
	}
}
