/*
 * A redstone source whose strength is read from its block entity on each query. When it is placed
 * from an item whose LINKED_TARGET holds a track point, the server passes that point to the block
 * entity through watch. POWERED is declared and defaulted here, but getSignal never reads it; it
 * asks the block entity for its power instead.
 */
package dev.galbedex.coastersengineered.observer;

import com.simibubi.create.foundation.block.IBE;

import dev.galbedex.coastersengineered.CoastersEngineeredRegistry;
import dev.galbedex.coastersengineered.link.LinkTarget;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

/**
 * The Coaster Observer: watches one point on the track and gives a redstone signal scaled by the
 * speed of the cart that crossed it.
 */
public class CoasterObserverBlock extends Block implements IBE<CoasterObserverBlockEntity> {

    /** Whether the observer gives a signal; set by the block entity. */
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");

    public CoasterObserverBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Starts unpowered. Setting POWERED here works because the Block constructor has already
        // run createBlockStateDefinition.
        registerDefaultState(defaultBlockState().setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED);
    }

    /** Hands the track point its item was linked to to the new observer. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // super runs first so the base placement behaviour is kept before the link is applied.
        super.setPlacedBy(level, pos, state, placer, stack);
        LinkTarget aim = stack.get(CoastersEngineeredRegistry.LINKED_TARGET.get());
        // Nothing happens on the client, when the item has no link, or when the link's point is
        // empty; only the point matters here, not the anchor.
        if (level.isClientSide() || aim == null || aim.point().isEmpty()) return;
        withBlockEntityDo(level, pos, be -> be.watch(aim.point().get()));
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        // Always true, so the game queries getSignal for this block on every side.
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Gives the same strength on every side, and 0 when no CoasterObserverBlockEntity is found
        // at pos.
        return getBlockEntityOptional(level, pos).map(CoasterObserverBlockEntity::getPower).orElse(0);
    }

    @Override
    public Class<CoasterObserverBlockEntity> getBlockEntityClass() {
        return CoasterObserverBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends CoasterObserverBlockEntity> getBlockEntityType() {
        return CoastersEngineeredRegistry.COASTER_OBSERVER_BE.get();
    }
}
