// Stand-in for Create's SmartBlockEntity: a block entity that owns behaviours (added once in the constructor),
// initializes them on its first tick, ticks/lazy-ticks them, saves and syncs through write/read(clientPacket).
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SmartBlockEntity extends BlockEntity {
	private final Map<BehaviourType<?>, BlockEntityBehaviour> behaviours = new LinkedHashMap<>();
	private boolean initialized;
	private boolean unloaded;
	private boolean destroyed;
	/**
	 * The lazy-tick interval is fixed at 10 ticks here, while Create's SmartBlockEntity lets
	 * subclasses change it with setLazyTickRate.
	 */
	private static final int LAZY_TICK_RATE = 10;
	private int lazyTickCounter;

	public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
		List<BlockEntityBehaviour> list = new ArrayList<>();
		addBehaviours(list);
		for (BlockEntityBehaviour b : list) behaviours.put(b.getType(), b);
	}

	public abstract void addBehaviours(List<BlockEntityBehaviour> behaviours);

	public void initialize() {
		forEachBehaviour(BlockEntityBehaviour::initialize);
		lazyTick();
	}

	public void tick() {
		if (!initialized && hasLevel()) {
			initialize();
			initialized = true;
		}
		if (lazyTickCounter-- <= 0) {
			lazyTickCounter = LAZY_TICK_RATE;
			lazyTick();
		}
		forEachBehaviour(BlockEntityBehaviour::tick);
	}

	public void lazyTick() {}

	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		forEachBehaviour(b -> b.write(tag, registries, clientPacket));
	}

	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		forEachBehaviour(b -> b.read(tag, registries, clientPacket));
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		write(tag, registries, false);
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		read(tag, registries, false);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		CompoundTag tag = new CompoundTag();
		write(tag, registries, true);
		return tag;
	}

	@Override
	public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
		read(tag, registries, true);
	}

	public void sendData() {
		if (level != null && !level.isClientSide())
			level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), 2 | 4 | 16);
	}

	public void notifyUpdate() {
		setChanged();
		sendData();
	}

	@Override
	public void onChunkUnloaded() {
		super.onChunkUnloaded();
		unloaded = true;
		forEachBehaviour(BlockEntityBehaviour::unload);
	}

	@Override
	public void setRemoved() {
		super.setRemoved();
		if (!unloaded) {
			remove();
			destroy();
		}
	}

	public void remove() {}

	public void destroy() {
		if (destroyed) return;
		destroyed = true;
		forEachBehaviour(BlockEntityBehaviour::destroy);
	}

	@SuppressWarnings("unchecked")
	public <T extends BlockEntityBehaviour> T getBehaviour(BehaviourType<T> type) {
		return (T) behaviours.get(type);
	}

	public void forEachBehaviour(Consumer<BlockEntityBehaviour> action) {
		for (BlockEntityBehaviour b : new ArrayList<>(behaviours.values())) action.accept(b);
	}
}
