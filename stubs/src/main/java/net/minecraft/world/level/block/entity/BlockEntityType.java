// Stand-in for Minecraft's BlockEntityType: a factory for a block entity plus the blocks it is valid for.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BlockEntityType<T extends BlockEntity> {
	private final BlockEntitySupplier<? extends T> factory;
	private final Set<Block> validBlocks;

	public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks, @Nullable Object dataType) {
		this.factory = factory;
		this.validBlocks = Set.copyOf(validBlocks);
	}

	public @Nullable T create(BlockPos pos, BlockState state) { return factory.create(pos, state); }

	public boolean isValid(BlockState state) { return validBlocks.contains(state.getBlock()); }

	@SuppressWarnings("unchecked")
	public @Nullable T getBlockEntity(BlockGetter level, BlockPos pos) {
		BlockEntity be = level.getBlockEntity(pos);
		return be != null && be.getType() == this ? (T) be : null;
	}

	@SuppressWarnings("unchecked")
	public T cast(BlockEntity be) { return (T) be; }

	public static @Nullable ResourceLocation getKey(BlockEntityType<?> type) {
		return BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type);
	}

	@Override
	public String toString() {
		ResourceLocation id = getKey(this);
		return id == null ? "BlockEntityType@" + Integer.toHexString(hashCode()) : id.toString();
	}

	@FunctionalInterface
	public interface BlockEntitySupplier<T extends BlockEntity> {
		T create(BlockPos pos, BlockState state);
	}

	public static final class Builder<T extends BlockEntity> {
		private final BlockEntitySupplier<? extends T> factory;
		private final Set<Block> validBlocks;

		private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
			this.factory = factory;
			this.validBlocks = validBlocks;
		}

		/**
		 * Set.of throws IllegalArgumentException on a repeated block here, where Minecraft's
		 * Builder.of copies into an ImmutableSet that drops duplicates.
		 */
		public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... blocks) {
			return new Builder<>(factory, Set.of(blocks));
		}

		public BlockEntityType<T> build(@Nullable Object dataType) {
			return new BlockEntityType<>(factory, validBlocks, dataType);
		}
	}
}
