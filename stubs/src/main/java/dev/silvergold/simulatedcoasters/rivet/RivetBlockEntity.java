// Stand-in for Simulated Coasters' RivetBlockEntity: sits at a rivet sub-level's plot origin and names the host
// sub-level it is fastened to (saved with the block entity). Set-up: rivet(rivetSub, host).
package dev.silvergold.simulatedcoasters.rivet;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.silvergold.simulatedcoasters.SimulatedCoastersBlocks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class RivetBlockEntity extends BlockEntity {
	private RivetHostKey hostKey = new RivetHostKey(new UUID(0L, 0L));

	public RivetBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	public RivetHostKey hostKey() { return hostKey; }

	public void setHost(UUID hostSubLevelId) {
		hostKey = new RivetHostKey(hostSubLevelId);
		setChanged();
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		tag.putLong("HostMost", hostKey.hostSubLevelId().getMostSignificantBits());
		tag.putLong("HostLeast", hostKey.hostSubLevelId().getLeastSignificantBits());
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		hostKey = new RivetHostKey(new UUID(tag.getLong("HostMost"), tag.getLong("HostLeast")));
	}

	public static RivetBlockEntity rivet(ServerSubLevel rivetSub, ServerSubLevel host) {
		if (!(rivetSub.placeBlock(BlockPos.ZERO, SimulatedCoastersBlocks.RIVET.get().defaultBlockState()) instanceof RivetBlockEntity rivet))
			throw new IllegalStateException("rivet block entity missing");
		rivet.setHost(host.getUniqueId());
		return rivet;
	}
}
