/*
 * Registers one story board under the Splashdown Scoop and scripts it. It lays a one-deep water
 * trough at track height and shows the track run and a cart above it. Then it places a hanging
 * scoop facing the travel direction beside the cart, followed by a second scoop on the cart's
 * other side. Finally it turns the first scoop to face backwards. The cart and both scoops share x
 * 7 and y 2, one level above the water at y 1. The scoops sit at z 6 and z 8, the cart at z 7.
 */
package dev.galbedex.coastersengineered.client.ponder;

import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import dev.galbedex.coastersengineered.CoastersEngineeredRegistry;
import dev.galbedex.coastersengineered.splashdown.SplashdownScoopBlock;
import dev.silvergold.simulatedcoasters.ponder.CoasterCartPonderExtras;
import dev.silvergold.simulatedcoasters.ponder.elements.CoasterCartExtrasElement;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Ponder for the Splashdown Scoop.
 */
public final class SplashdownScoopPonderScenes {
    /**
     * Water fills this level, while the cart and both scoops are placed one level higher.
     */
    private static final int TRACK_Y = 1;

    /**
     * The cart in the middle of the trough, its yaw, and the way it travels.
     */
    private static final BlockPos CART = new BlockPos(7, TRACK_Y + 1, 7);
    private static final float CART_YAW = 90.0f;
    /**
     * Facing given to both scoops; the wrong-way step reuses it with `getOpposite()`.
     */
    private static final Direction TRAVEL = Direction.WEST;

    /**
     * The two scoops, one either side of the cart.
     */
    private static final BlockPos SCOOP = new BlockPos(7, TRACK_Y + 1, 6);
    /**
     * The scoops are at z 6 and z 8, the two edges of the trough's Z extent, so both hang over
     * water.
     */
    private static final BlockPos SECOND_SCOOP = new BlockPos(7, TRACK_Y + 1, 8);

    /** X extent of the water trough. */
    private static final int TROUGH_FROM = 2;
    /**
     * `fromTo` includes both ends, so x runs over 11 columns, 2 through 12.
     */
    private static final int TROUGH_TO = 12;

    /**
     * Z extent of the water trough.
     */
    private static final int TROUGH_NEAR = 6;
    /**
     * Both ends are included, giving 3 rows from z 6 to z 8 and a trough of 33 cells before the
     * anchorpoints are removed.
     */
    private static final int TROUGH_FAR = 8;

    private SplashdownScoopPonderScenes() {
    }

    public static void register(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        helper.addStoryBoard(
                ResourceLocation.fromNamespaceAndPath("coastersengineered", "splashdown_scoop"),
                CoasterTrackScene.SCHEMATIC, SplashdownScoopPonderScenes::splashdownScoop);
    }

    /** A scoop facing {@code facing}. */
    private static BlockState scoop(Direction facing, boolean hanging) {
        // Both properties are set, so each placement states its facing and whether it hangs,
        // instead of relying on the block's defaults.
        return CoastersEngineeredRegistry.SPLASHDOWN_SCOOP.get().defaultBlockState()
                .setValue(HorizontalDirectionalBlock.FACING, facing)
                .setValue(SplashdownScoopBlock.HANGING, hanging);
    }

    /**
     * The water trough, one block deep, leaving out the two anchorpoints.
     */
    private static Selection trough(SceneBuildingUtil util) {
        Selection water = util.select().fromTo(TROUGH_FROM, TRACK_Y, TROUGH_NEAR, TROUGH_TO, TRACK_Y, TROUGH_FAR);
        // The two anchorpoint cells are subtracted, so filling the trough with water does not
        // overwrite them.
        return water
                .substract(util.select().position(CoasterTrackScene.ANCHOR_LEFT)
                        .add(util.select().position(CoasterTrackScene.ANCHOR_RIGHT)));
    }

    public static void splashdownScoop(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("splashdown_scoop", "Braking on Water");
        // A 15-wide base plate starting at 0,0, scaled to 0.7 and shifted down one block, keeps
        // the whole trough in view.
        scene.configureBasePlate(0, 0, 15);
        scene.scaleSceneView(0.7f);
        scene.setSceneOffsetY(-1);
        scene.showBasePlate();
        scene.idle(10);

        // ---- the trough, and the track over it ----
        scene.world().setBlocks(trough(util), Blocks.WATER.defaultBlockState(), false);
        // `trough(util)` builds a fresh selection on each call, so the `add` here does not change
        // the selection that was just filled with water.
        scene.world().showSection(trough(util).add(CoasterTrackScene.trackRun(util)), Direction.DOWN);
        scene.idle(20);

        // The cart is shown only after the track and water have had 20 ticks to appear.
        CoasterCartPonderExtras.show(scene, CoasterCartExtrasElement.carts(CART_YAW, CART), Direction.DOWN);
        scene.idle(20);

        // ---- placing a scoop ----
        Vec3 beside = util.vector().blockSurface(SCOOP.above(), Direction.DOWN);
        // The target is the underside of the block above the scoop cell, which is the top of the
        // scoop cell. The hand points up at it from below, matching a hanging scoop.
        scene.overlay().showControls(beside, Pointing.UP, 40).rightClick()
                .withItem(new ItemStack(CoastersEngineeredRegistry.SPLASHDOWN_SCOOP.get()));
        scene.idle(6);
        // The block is placed 6 ticks into the 40-tick hint, so it appears while the right-click
        // is still on screen.
        scene.world().setBlock(SCOOP, scoop(TRAVEL, true), false);
        scene.world().showSection(util.select().position(SCOOP), Direction.DOWN);
        scene.idle(10);
        scene.overlay().showText(90).attachKeyFrame()
                .pointAt(beside).placeNearTarget()
                .text("Build a Splashdown Scoop alongside a cart, hung under it so the mouth reaches down");
        scene.idle(100);
        scene.overlay().showText(80).attachKeyFrame()
                .pointAt(beside).placeNearTarget().colored(PonderPalette.INPUT)
                .text("Its mouth faces the way the cart travels, and it scoops nothing pointed any other way");
        scene.idle(90);

        // ---- down into the water ----
        scene.overlay().showText(100).attachKeyFrame().colored(PonderPalette.BLUE)
                .pointAt(util.vector().centerOf(SCOOP)).placeNearTarget()
                .text("Run the track through water. The scoop drags as it passes, and the deeper it rides the harder it pulls");
        scene.idle(110);

        // ---- and more scoops pull harder ----
        scene.world().setBlock(SECOND_SCOOP, scoop(TRAVEL, true), false);
        // The second scoop is placed and shown in one step, with no placement hint.
        scene.world().showSection(util.select().position(SECOND_SCOOP), Direction.DOWN);
        scene.idle(10);
        scene.overlay().showText(100).attachKeyFrame()
                .pointAt(util.vector().centerOf(SECOND_SCOOP)).placeNearTarget()
                .text("Fit more scoops to slow a heavier train. What they take out of it comes back as spray");
        scene.idle(110);

        // ---- the wrong way ----
        scene.world().setBlock(SCOOP, scoop(TRAVEL.getOpposite(), true), false);
        // No `showSection` is needed because the scoop cell is already visible. The preceding
        // `setBlock` swaps the state in place to the opposite facing.
        scene.overlay().showText(100).attachKeyFrame()
                .pointAt(beside).placeNearTarget().colored(PonderPalette.RED)
                .text("Fitted the wrong way round it bites far harder, throws water everywhere, and hauls the cart down to a crawl");
        scene.idle(110);

        // The scene ends with the first scoop still facing backwards; nothing is restored.
        scene.markAsFinished();
    }
}
