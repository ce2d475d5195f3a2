/*
 * Gives a moving ride's water scoop its drag and spray. During each physics step of the sub-level
 * carrying it, the scoop finds how fast water flows past its own point and how deep it sits in
 * water. It then pushes back against travel with a drag that grows with speed squared and is
 * capped per cart. It also works out a spray burst and stores it with the sub-level in volatile
 * fields. The next server tick takes them, sends the spray to nearby players and streams a rush
 * sound, and then clears the burst so each one is thrown at most once.
 */
package dev.galbedex.coastersengineered.splashdown;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.galbedex.coastersengineered.CoastersEngineeredConfig;
import dev.galbedex.coastersengineered.HardwareSound;
import dev.galbedex.coastersengineered.TrackSounds;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

public class SplashdownScoopBlockEntity extends SmartBlockEntity implements BlockEntitySubLevelActor {

    /**
     * Flow speed below which the scoop applies no drag and makes no burst.
     */
    private static final double MIN_SPEED = 2.0D;
    /** Flow at which the rush reaches full strength. */
    private static final double RUSH_FULL_FLOW = 30.0D;
    /** Drag multiplier applied when the scoop meets the water backwards. */
    private static final double BACKWARDS_DRAG = 6.0D;
    /**
     * Offsets of the spray exit from the block centre: reach runs along the block's facing and
     * rise runs vertically, and turn() flips rise when the scoop hangs.
     */
    private static final double BACK_EXIT_REACH = 0.47D;
    private static final double BACK_EXIT_RISE = -0.24D;
    private static final double MOUTH_EXIT_REACH = 0.45D;
    private static final double MOUTH_EXIT_RISE = -0.09D;

    /** Burst worked out in the physics tick and thrown on the next server tick. */
    @Nullable private volatile SplashdownSpray.Burst burst;

    /** The sub-level that carried the scoop through water this tick. */
    @Nullable private volatile ServerSubLevel riding;

    /**
     * One cart's drag budget: position is the body position when the budget was last reset, and
     * accumulatedDrag is the base drag already granted since then.
     */
    private static class CartDragState {
        Vector3d position;
        double accumulatedDrag;
    }
    /**
     * Shared by every scoop and keyed by sub-level, so all scoops on one cart draw from a single
     * drag budget. Weak keys let removed sub-levels drop out.
     */
    private static final Map<ServerSubLevel, CartDragState> DRAG_STATES = Collections.synchronizedMap(new WeakHashMap<>());

    public SplashdownScoopBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    @Override
    public void sable$physicsTick(ServerSubLevel sub, RigidBodyHandle body, double timeStep) {
        Pose3d pose = sub.logicalPose();

        // Block centre in the sub-level's local frame, which is also where the drag force is
        // applied.
        Vector3d local = new Vector3d(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5);
        Vector3d world = pose.transformPosition(local, new Vector3d());

        Vector3d arm = new Vector3d(world).sub(pose.position());
        // Velocity of this point is v + ω × r, so a spinning cart makes scoops far from its centre
        // see more flow.
        Vector3d flow = body.getLinearVelocity(new Vector3d()).add(body.getAngularVelocity(new Vector3d()).cross(arm, new Vector3d()));
        double speed = flow.length();
        // Returning early leaves burst unset, so tick sends nothing for this step.
        if (speed < MIN_SPEED)
            return;

        // Depth fraction from 0 (dry) to 1 (fully under).
        double submersion = submersion(sub.getLevel(), world);
        if (submersion <= 0.0D)
            return;

        Vector3d heading = new Vector3d(flow).div(speed);
        Vec3 course = toVec3(heading);
        Vec3 mouthDirection = facing(pose);
        Vec3 rampLift = lift(pose);
        boolean fitted = SplashdownSpray.intoFlow(mouthDirection, course);

        // Drag is capped per cart each physics step, so several scoops on one cart do not stack
        // past the configured limit.
        double requestedBaseDrag = CoastersEngineeredConfig.get(CoastersEngineeredConfig.SCOOP_DRAG) * (fitted ? 1.0D : BACKWARDS_DRAG) * submersion;

        Vector3d bodyPos = pose.position();
        CartDragState state = DRAG_STATES.computeIfAbsent(sub, k -> new CartDragState());
        double actualBaseDrag;

        synchronized (state) {
            // A changed body position marks a new physics step, so the budget resets; scoops
            // handled in the same step see the same position and share the total. For example,
            // with a limit of 10 and three scoops each asking 7, they get 7, 3 and 0.
            if (state.position == null || state.position.distanceSquared(bodyPos) > 1e-12) {
                state.position = new Vector3d(bodyPos);
                state.accumulatedDrag = 0.0;
            }

            // Backwards scoops get a limit scaled by the same factor as their request, though all
            // scoops on a cart still add to one accumulator.
            double limit = CoastersEngineeredConfig.get(CoastersEngineeredConfig.MAX_SCOOP_DRAG) * (fitted ? 1.0D : BACKWARDS_DRAG);
            double allowedBaseDrag = Math.max(0.0, limit - state.accumulatedDrag);
            actualBaseDrag = Math.min(requestedBaseDrag, allowedBaseDrag);
            state.accumulatedDrag += actualBaseDrag;
        }

        if (actualBaseDrag > 0.0) {
            // Drag is quadratic in speed: a base of 0.5 at speed 10 gives 50.
            double actualDrag = actualBaseDrag * speed * speed;
            // The force points against travel, is scaled by the step length and is rotated into
            // the local frame to match the local application point.
            Vector3d force = pose.transformNormalInverse(new Vector3d(heading).mul(-actualDrag * timeStep));
            sub.getOrCreateQueuedForceGroup(ForceGroups.DRAG.get()).applyAndRecordPointForce(local, force);
        }

        // Written on the physics side and read in tick; riding is set before burst.
        riding = sub;
        burst = SplashdownSpray.aim(
                exit(pose, local, fitted),
                course, mouthDirection, rampLift,
                fitted, speed, submersion * speed);
    }

    @Override
    public void tick() {
        super.tick();

        // Each volatile field is read once so the checks and the use below see the same values.
        SplashdownSpray.Burst pending = burst;
        ServerSubLevel sub = riding;
        burst = null;

        if (pending == null || sub == null || !(level instanceof ServerLevel server))
            return;

        SplashdownSpray.throwWater(server, pending);
        // Sound volume is flow over RUSH_FULL_FLOW, so a flow of 15 plays at 0.5, and the sound is
        // keyed by this block's packed position.
        TrackSounds.stream(HardwareSound.RUSH, server, sub, worldPosition.asLong(), pending.origin(), pending.flow() / RUSH_FULL_FLOW);
    }

    /** Where the spray leaves the scoop: the back face when fitted, the mouth otherwise. */
    private Vec3 exit(Pose3d pose, Vector3d local, boolean fitted) {
        // A fitted scoop exits 0.47 behind the centre and sits lower; an unfitted one exits 0.45
        // out of the mouth.
        Direction facing = getBlockState().getValue(HorizontalDirectionalBlock.FACING);
        double reach = fitted ? -BACK_EXIT_REACH : MOUTH_EXIT_REACH;
        double rise = (fitted ? BACK_EXIT_RISE : MOUTH_EXIT_RISE) * turn();
        Vector3d at = new Vector3d(local).add(facing.getStepX() * reach, rise, facing.getStepZ() * reach);
        return toVec3(pose.transformPosition(at, at));
    }

    /** -1 when the scoop hangs upside down, 1 otherwise. */
    private double turn() {
        return getBlockState().getValue(SplashdownScoopBlock.HANGING) ? -1.0D : 1.0D;
    }

    /** The scoop's lift direction in world space. */
    private Vec3 lift(Pose3d pose) {
        // An upright scoop uses local down and a hanging one uses local up, rotated by the pose.
        Vector3d normal = new Vector3d(0.0D, -turn(), 0.0D);
        return toVec3(pose.transformNormal(normal, normal));
    }

    private Vec3 facing(Pose3d pose) {
        Direction facing = getBlockState().getValue(HorizontalDirectionalBlock.FACING);
        // Horizontal facing vector rotated into world space.
        Vector3d normal = new Vector3d(facing.getStepX(), 0.0D, facing.getStepZ());
        return toVec3(pose.transformNormal(normal, normal));
    }

    private static double submersion(Level level, Vector3d world) {
        // Bottom face of the block in world space.
        double bottom = world.y - 0.5;
        // Water is checked in the cells at the bottom and top of the block and the higher surface
        // is used; with no water, both give negative infinity and the clamp yields 0. For example,
        // bottom 63.2 with a water surface at 63.9 gives 0.7.
        double surface = Math.max(waterSurface(level, world.x, bottom, world.z), waterSurface(level, world.x, world.y + 0.5, world.z));
        return Mth.clamp(surface - bottom, 0.0, 1.0);
    }

    private static double waterSurface(Level level, double x, double y, double z) {
        BlockPos pos = BlockPos.containing(x, y, z);
        FluidState fluid = level.getFluidState(pos);
        // The surface is the cell's base y plus the fluid height there.
        return fluid.is(FluidTags.WATER) ? pos.getY() + fluid.getHeight(level, pos) : Double.NEGATIVE_INFINITY;
    }

    private static Vec3 toVec3(Vector3d vector) {
        return new Vec3(vector.x, vector.y, vector.z);
    }
}
