// Stand-in for Minecraft's BlockState: one shared instance per block + property values; setValue returns the
// matching sibling state. Behaviour calls go to the owning block.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public final class BlockState {
	private final Block owner;
	private final Map<Property<?>, Comparable<?>> values;

	public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
		this.owner = owner;
		this.values = values;
	}

	public Block getBlock() { return owner; }
	public boolean is(Block block) { return owner == block; }
	public Map<Property<?>, Comparable<?>> getValues() { return values; }
	public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

	public <T extends Comparable<T>> T getValue(Property<T> property) {
		Comparable<?> value = values.get(property);
		if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
		return property.getValueClass().cast(value);
	}

	public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
		Comparable<?> current = values.get(property);
		if (current == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
		if (current.equals(value)) return this;
		Map<Property<?>, Comparable<?>> changed = new java.util.LinkedHashMap<>(values);
		changed.put(property, value);
		BlockState next = owner.getStateDefinition().stateFor(changed);
		if (next == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
		return next;
	}

	public boolean isAir() { return owner.properties().isAir(); }
	public boolean hasBlockEntity() { return owner instanceof EntityBlock; }
	public FluidState getFluidState() { return owner.getFluidState(this); }
	public boolean canOcclude() { return owner.properties().canOcclude(); }
	public boolean canBeReplaced() { return owner.properties().isReplaceable(); }
	public boolean canBeReplaced(BlockPlaceContext context) { return owner.canBeReplaced(this, context); }
	public boolean canSurvive(LevelReader level, BlockPos pos) { return owner.canSurvive(this, level, pos); }

	public VoxelShape getShape(BlockGetter level, BlockPos pos) { return getShape(level, pos, CollisionContext.empty()); }
	public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
		return owner.getShape(this, level, pos, context);
	}
	public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
		return owner.getCollisionShape(this, level, pos, CollisionContext.empty());
	}

	public boolean isSignalSource() { return owner.isSignalSource(this); }
	public int getSignal(BlockGetter level, BlockPos pos, Direction direction) { return owner.getSignal(this, level, pos, direction); }
	public int getDirectSignal(BlockGetter level, BlockPos pos, Direction direction) { return owner.getDirectSignal(this, level, pos, direction); }
	public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) { return owner.properties().isRedstoneConductor(this, level, pos); }

	public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
		return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
	}

	public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		owner.onPlace(this, level, pos, oldState, movedByPiston);
	}

	public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
		owner.onRemove(this, level, pos, newState, movedByPiston);
	}

	public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
		owner.neighborChanged(this, level, pos, neighborBlock, neighborPos, movedByPiston);
	}

	public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockEntityType<T> type) {
		return owner instanceof EntityBlock eb ? eb.getTicker(level, this, type) : null;
	}

	@Override
	public String toString() {
		String props = values.entrySet().stream()
				.map(e -> e.getKey().getName() + "=" + nameOf(e.getKey(), e.getValue()))
				.collect(Collectors.joining(","));
		return "Block{" + owner + "}" + (props.isEmpty() ? "" : "[" + props + "]");
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static String nameOf(Property property, Comparable value) {
		return property.getName(value);
	}
}
