// Stand-in for Minecraft's BlockBehaviour: the overridable behaviour of a block (use, redstone, shape, placement
// checks, place/remove hooks, fluids) and its Properties (map colour, strength, sound, occlusion, conductor).
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
	protected final Properties properties;
	protected final boolean hasCollision;

	protected BlockBehaviour(Properties properties) {
		this.properties = properties;
		this.hasCollision = properties.hasCollision;
	}

	public Properties properties() { return properties; }

	protected abstract MapCodec<? extends Block> codec();

	protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
		return RecordCodecBuilder.mapCodec(i -> i.group(propertiesCodec()).apply(i, factory));
	}

	protected static <B extends Block> RecordCodecBuilder<B, Properties> propertiesCodec() {
		return Properties.CODEC.fieldOf("properties").forGetter(BlockBehaviour::properties);
	}

	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		return InteractionResult.PASS;
	}

	protected boolean isSignalSource(BlockState state) { return false; }

	protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 0; }

	protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 0; }

	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return Shapes.block();
	}

	protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return hasCollision ? state.getShape(level, pos, context) : Shapes.empty();
	}

	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {}

	protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
		if (state.hasBlockEntity() && !state.is(newState.getBlock())) level.removeBlockEntity(pos);
	}

	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
								   boolean movedByPiston) {}

	protected FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }

	/**
	 * Answers from the replaceable flag alone; Minecraft's version also refuses when the item in
	 * hand is this block's own item.
	 */
	protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
		return properties.replaceable;
	}

	protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return true; }

	public static class Properties {
		public static final Codec<Properties> CODEC = Codec.unit((java.util.function.Supplier<Properties>) Properties::of);

		MapColor mapColor = MapColor.NONE;
		float destroyTime;
		float explosionResistance;
		SoundType soundType = SoundType.STONE;
		boolean canOcclude = true;
		boolean hasCollision = true;
		boolean isAir;
		boolean replaceable;
		boolean liquid;
		/**
		 * Defaults to the owning block's canOcclude here, where Minecraft tests whether the
		 * state's collision shape is a full block.
		 */
		StatePredicate isRedstoneConductor = (s, level, pos) -> s.getBlock().properties().canOcclude();

		private Properties() {}

		public static Properties of() { return new Properties(); }

		public Properties mapColor(MapColor color) { this.mapColor = color; return this; }
		public Properties strength(float destroyTime, float resistance) {
			this.destroyTime = destroyTime;
			this.explosionResistance = Math.max(0, resistance);
			return this;
		}
		public Properties strength(float strength) { return strength(strength, strength); }
		public Properties sound(SoundType sound) { this.soundType = sound; return this; }
		public Properties noOcclusion() { this.canOcclude = false; return this; }
		public Properties noCollission() { this.hasCollision = false; this.canOcclude = false; return this; }
		public Properties air() { this.isAir = true; return this; }
		public Properties replaceable() { this.replaceable = true; return this; }
		public Properties liquid() { this.liquid = true; return this; }
		public Properties isRedstoneConductor(StatePredicate predicate) { this.isRedstoneConductor = predicate; return this; }

		public boolean canOcclude() { return canOcclude && !isAir && !liquid; }
		public boolean isAir() { return isAir; }
		public boolean isReplaceable() { return replaceable; }
		public boolean isRedstoneConductor(BlockState state, BlockGetter level, BlockPos pos) {
			return isRedstoneConductor.test(state, level, pos);
		}
	}

	@FunctionalInterface
	public interface StatePredicate {
		boolean test(BlockState state, BlockGetter level, BlockPos pos);
	}
}
