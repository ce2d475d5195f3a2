// Stand-in for Minecraft's BlockEntity (with NeoForge's additions): per-position data bound to a level; saves
// through saveAdditional/loadAdditional with id and position, syncs through getUpdateTag/handleUpdateTag.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public abstract class BlockEntity {
	private final BlockEntityType<?> type;
	protected final BlockPos worldPosition;
	protected @Nullable Level level;
	protected boolean remove;
	private BlockState blockState;

	public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		this.type = type;
		this.worldPosition = pos.immutable();
		this.blockState = state;
	}

	public BlockEntityType<?> getType() { return type; }
	public @Nullable Level getLevel() { return level; }
	public void setLevel(Level level) { this.level = level; }
	public boolean hasLevel() { return level != null; }
	public BlockPos getBlockPos() { return worldPosition; }
	public BlockState getBlockState() { return blockState; }
	public void setBlockState(BlockState state) { this.blockState = state; }

	public boolean isRemoved() { return remove; }
	public void setRemoved() { remove = true; }
	public void clearRemoved() { remove = false; }

	public void onLoad() {}

	public void onChunkUnloaded() {}

	/**
	 * Only tells the level; Minecraft's setChanged also updates neighbouring comparator output
	 * when the state is not air.
	 */
	public void setChanged() {
		if (level != null) level.blockEntityChanged(worldPosition);
	}

	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {}

	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {}

	public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
		loadAdditional(tag, registries);
	}

	public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
		CompoundTag tag = new CompoundTag();
		saveAdditional(tag, registries);
		return tag;
	}

	/**
	 * Leaves out "id" when the type is unregistered, where Minecraft throws for a type missing its
	 * mapping.
	 */
	public final CompoundTag saveWithId(HolderLookup.Provider registries) {
		CompoundTag tag = saveWithoutMetadata(registries);
		ResourceLocation id = BlockEntityType.getKey(type);
		if (id != null) tag.putString("id", id.toString());
		return tag;
	}

	public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
		CompoundTag tag = saveWithId(registries);
		tag.putInt("x", worldPosition.getX());
		tag.putInt("y", worldPosition.getY());
		tag.putInt("z", worldPosition.getZ());
		return tag;
	}

	/**
	 * Exceptions from create or loading reach the caller here; Minecraft's loadStatic catches
	 * them, logs them and returns null.
	 */
	public static @Nullable BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider registries) {
		if (!tag.contains("id")) return null;
		ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
		BlockEntityType<?> type = id == null ? null : BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id);
		if (type == null) return null;
		BlockEntity be = type.create(pos, state);
		if (be != null) be.loadWithComponents(tag, registries);
		return be;
	}

	public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return new CompoundTag(); }

	public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
		loadWithComponents(tag, registries);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "@" + worldPosition.getX() + "," + worldPosition.getY() + "," + worldPosition.getZ() + (level == null ? "" : " in " + level);
	}
}
