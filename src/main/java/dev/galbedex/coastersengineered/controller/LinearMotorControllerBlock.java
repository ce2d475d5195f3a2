package dev.galbedex.coastersengineered.controller;

import com.simibubi.create.foundation.block.IBE;

import dev.galbedex.coastersengineered.CoastersEngineeredRegistry;
import dev.galbedex.coastersengineered.client.LinearMotorControllerScreen;
import dev.galbedex.coastersengineered.link.LinkTarget;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The Linear Motor Controller: runs a program of steps on the motored run it is bound to, and
 * shows its progress on five lamps.
 */
public class LinearMotorControllerBlock extends Block implements IBE<LinearMotorControllerBlockEntity> {

    /** How many of the five lamps are lit; set by the block entity. */
    public static final IntegerProperty STEP = IntegerProperty.create("step", 0, 5);

    public LinearMotorControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(STEP, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(STEP);
    }

    /** Binds the new controller to the anchor its item was linked to. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        LinkTarget aim = stack.get(CoastersEngineeredRegistry.LINKED_TARGET.get());
        if (level.isClientSide() || aim == null || aim.anchor().isEmpty()) return;
        withBlockEntityDo(level, pos, be -> be.bindTo(aim.anchor().get()));
    }

    /** Opens the configuration screen; the screen class is only reached on the client. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide())
            withBlockEntityDo(level, pos, LinearMotorControllerScreen::open);
        return InteractionResult.SUCCESS;
    }

    @Override
    public Class<LinearMotorControllerBlockEntity> getBlockEntityClass() {
        return LinearMotorControllerBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends LinearMotorControllerBlockEntity> getBlockEntityType() {
        return CoastersEngineeredRegistry.LINEAR_MOTOR_CONTROLLER_BE.get();
    }
}
