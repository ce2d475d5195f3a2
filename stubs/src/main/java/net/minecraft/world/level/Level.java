// Stand-in for Minecraft's Level: a real block map (states by packed position), block entities created through
// EntityBlock.newBlockEntity, tickers run every tick, game time, redstone read from neighbouring blocks, fluids,
// sounds and capabilities. ServerLevel and ClientLevel extend it; the server mirrors its changes to the client.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.CapabilityRegistry;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor {
	public static final ResourceKey<Level> OVERWORLD =
			ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
	private static final Direction[] UPDATE_ORDER =
			{Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};

	public record PlayedSound(SoundEvent sound, SoundSource source, Vec3 pos, float volume, float pitch,
							  @Nullable Player except) {}

	public final boolean isClientSide;
	public final RandomSource random = RandomSource.create();
	private final ResourceKey<Level> dimension;
	private final Map<Long, BlockState> blocks = new HashMap<>();
	private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
	private final List<PlayedSound> sounds = new ArrayList<>();
	protected long gameTime;

	protected Level(boolean clientSide, ResourceKey<Level> dimension) {
		this.isClientSide = clientSide;
		this.dimension = dimension;
	}

	@Override public boolean isClientSide() { return isClientSide; }
	public ResourceKey<Level> dimension() { return dimension; }
	@Override public long getGameTime() { return gameTime; }
	@Override public RandomSource getRandom() { return random; }
	public abstract List<? extends Player> players();
	/**
	 * Every position counts as loaded here; Minecraft answers false for unloaded chunks and
	 * outside the build height.
	 */
	public boolean isLoaded(BlockPos pos) { return true; }

	/**
	 * Always the empty registry access here; Minecraft's level hands out the server's loaded
	 * registries.
	 */
	public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

	/**
	 * Any position not in the map, at any height, reads as air; Minecraft answers void air outside
	 * the build height.
	 */
	@Override
	public BlockState getBlockState(BlockPos pos) {
		BlockState state = blocks.get(pos.asLong());
		return state == null ? Blocks.AIR.defaultBlockState() : state;
	}

	@Override
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		BlockPos at = pos.immutable();
		long key = at.asLong();
		BlockState old = getBlockState(at);
		if (old == state) return false;
		if (state.isAir()) blocks.remove(key); else blocks.put(key, state);
		if (!isClientSide) old.onRemove(this, at, state, false);
		else if (old.hasBlockEntity() && !old.is(state.getBlock())) removeBlockEntity(at);
		if (!isClientSide) state.onPlace(this, at, old, false);
		if (state.hasBlockEntity() && getBlockState(at) == state) {
			BlockEntity be = blockEntities.get(key);
			if (be != null && !be.isRemoved() && !be.getType().isValid(state)) {
				removeBlockEntity(at);
				be = null;
			}
			if (be == null || be.isRemoved()) {
				be = ((EntityBlock) state.getBlock()).newBlockEntity(at, state);
				if (be != null) setBlockEntity(be);
			} else {
				be.setBlockState(state);
			}
		}
		if (!old.is(state.getBlock())) invalidateCapabilities(at);
		if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(at, old, state, flags);
		if ((flags & Block.UPDATE_NEIGHBORS) != 0 && !isClientSide) updateNeighborsAt(at, old.getBlock());
		// Neighbour shape updates, comparator updates and light changes, which Minecraft's
		// setBlock also runs depending on flags, do not happen here.
		return true;
	}

	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

	public void updateNeighborsAt(BlockPos pos, Block block) {
		// Updates run at once and recurse directly; Minecraft queues them through a collecting
		// updater with a depth limit, so deep chains order and stop differently.
		for (Direction d : UPDATE_ORDER) neighborChanged(pos.relative(d), block, pos);
	}

	public void neighborChanged(BlockPos pos, Block neighborBlock, BlockPos neighborPos) {
		if (!isClientSide) getBlockState(pos).handleNeighborChanged(this, pos, neighborBlock, neighborPos, false);
	}

	@Override
	public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
		BlockEntity be = blockEntities.get(pos.asLong());
		return be == null || be.isRemoved() ? null : be;
	}

	public void setBlockEntity(BlockEntity be) {
		long key = be.getBlockPos().asLong();
		if (!getBlockState(be.getBlockPos()).hasBlockEntity()) return;
		be.setLevel(this);
		be.clearRemoved();
		BlockEntity old = blockEntities.put(key, be);
		if (old != null && old != be) old.setRemoved();
		invalidateCapabilities(be.getBlockPos());
		be.onLoad();
	}

	public void removeBlockEntity(BlockPos pos) {
		BlockEntity be = blockEntities.remove(pos.asLong());
		if (be != null) {
			be.setRemoved();
			invalidateCapabilities(pos);
		}
	}

	public List<BlockEntity> blockEntities() {
		List<BlockEntity> out = new ArrayList<>();
		for (BlockEntity be : blockEntities.values()) if (!be.isRemoved()) out.add(be);
		return out;
	}

	public void unloadBlockEntities() {
		List<BlockEntity> all = new ArrayList<>(blockEntities.values());
		blockEntities.clear();
		for (BlockEntity be : all) {
			be.onChunkUnloaded();
			be.setRemoved();
		}
	}

	public void blockEntityChanged(BlockPos pos) {}

	public void tick() {
		gameTime++;
		tickBlockEntities();
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	protected void tickBlockEntities() {
		for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
			if (be.isRemoved() || blockEntities.get(be.getBlockPos().asLong()) != be) continue;
			BlockState state = getBlockState(be.getBlockPos());
			if (!be.getType().isValid(state)) continue;
			BlockEntityTicker ticker = state.getTicker(this, (BlockEntityType) be.getType());
			if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
		}
	}

	public int getDirectSignal(BlockPos pos, Direction direction) {
		return getBlockState(pos).getDirectSignal(this, pos, direction);
	}

	public int getDirectSignalTo(BlockPos pos) {
		int best = 0;
		for (Direction d : Direction.values()) {
			best = Math.max(best, getDirectSignal(pos.relative(d), d));
			if (best >= 15) break;
		}
		return best;
	}

	public int getSignal(BlockPos pos, Direction direction) {
		BlockState state = getBlockState(pos);
		int own = state.getSignal(this, pos, direction);
		return state.isRedstoneConductor(this, pos) ? Math.max(own, getDirectSignalTo(pos)) : own;
	}

	public boolean hasSignal(BlockPos pos, Direction direction) {
		return getSignal(pos, direction) > 0;
	}

	public boolean hasNeighborSignal(BlockPos pos) {
		for (Direction d : Direction.values()) if (hasSignal(pos.relative(d), d)) return true;
		return false;
	}

	public int getBestNeighborSignal(BlockPos pos) {
		int best = 0;
		for (Direction d : Direction.values()) {
			best = Math.max(best, getSignal(pos.relative(d), d));
			if (best >= 15) return 15;
		}
		return best;
	}

	public <T, C> @Nullable T getCapability(BlockCapability<T, C> cap, BlockPos pos, @Nullable C context) {
		return getCapability(cap, pos, null, null, context);
	}

	public <T, C> @Nullable T getCapability(BlockCapability<T, C> cap, BlockPos pos, @Nullable BlockState state,
											@Nullable BlockEntity be, @Nullable C context) {
		BlockState at = state != null ? state : getBlockState(pos);
		BlockEntity entity = be != null ? be : getBlockEntity(pos);
		return CapabilityRegistry.lookup(cap, this, pos, at, entity, context);
	}

	public void invalidateCapabilities(BlockPos pos) {
		CapabilityRegistry.invalidate(this, pos);
	}

	public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
	}

	public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
						  float volume, float pitch) {
		sounds.add(new PlayedSound(sound, source, new Vec3(x, y, z), volume, pitch, except));
	}

	public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
							   float pitch, boolean distanceDelay) {
		// Recorded on either side and distanceDelay is ignored; Minecraft's base Level drops local
		// sounds and only ClientLevel plays them.
		sounds.add(new PlayedSound(sound, source, new Vec3(x, y, z), volume, pitch, null));
	}

	public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch,
							   boolean distanceDelay) {
		playLocalSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch, distanceDelay);
	}

	public List<PlayedSound> sounds() { return sounds; }

	public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

	@Override
	public String toString() {
		return (isClientSide ? "ClientLevel[" : "ServerLevel[") + dimension.location() + "]";
	}
}
