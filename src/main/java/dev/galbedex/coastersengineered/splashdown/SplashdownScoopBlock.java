package dev.galbedex.coastersengineered.splashdown;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.foundation.block.IBE;

import dev.galbedex.coastersengineered.CoastersEngineeredRegistry;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * The Splashdown Scoop: fitted to a cart, it drags the cart through water with its mouth facing
 * the way the cart travels. Hung under a block, the mouth reaches down.
 */
public class SplashdownScoopBlock extends HorizontalDirectionalBlock implements IBE<SplashdownScoopBlockEntity> {

    public static final MapCodec<SplashdownScoopBlock> CODEC = simpleCodec(SplashdownScoopBlock::new);

    /** Whether the scoop hangs under the block it was placed against. */
    public static final BooleanProperty HANGING = BooleanProperty.create("hanging");

    public SplashdownScoopBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(HANGING, false));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HANGING);
    }

    /** Faces the way the player looks, and hangs when placed against the underside of a block. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection())
                .setValue(HANGING, context.getClickedFace() == Direction.DOWN);
    }

    @Override
    public Class<SplashdownScoopBlockEntity> getBlockEntityClass() {
        return SplashdownScoopBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends SplashdownScoopBlockEntity> getBlockEntityType() {
        return CoastersEngineeredRegistry.SPLASHDOWN_SCOOP_BE.get();
    }
}
