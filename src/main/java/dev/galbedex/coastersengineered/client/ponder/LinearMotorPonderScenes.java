/*
 * Registers one Linear Motor story board under each of three components and scripts it. The script
 * shows the two right-clicks that fit a motor, styles the span between the scene's two
 * anchorpoints and fades in the fin row. It then places a controller, binds it to the left
 * anchorpoint and runs text on sequences, acceleration, power and removal. Last, it hides the fins
 * and withdraws the span. Styling and binding are queued as `Consumer<PonderScene>` instructions,
 * so they change the Ponder world only when the timeline reaches them. Every style change is
 * followed by a redraw of all world sections.
 */
package dev.galbedex.coastersengineered.client.ponder;

import com.simibubi.create.AllItems;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import dev.galbedex.coastersengineered.Applicator;
import dev.galbedex.coastersengineered.CoastersEngineeredRegistry;
import dev.galbedex.coastersengineered.controller.LinearMotorControllerBlockEntity;
import dev.galbedex.coastersengineered.span.SpanSegment;
import dev.galbedex.coastersengineered.span.TrackSpan;
import dev.galbedex.coastersengineered.span.TrackSpanBehaviour;

import java.util.List;
import java.util.function.Consumer;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.api.level.PonderLevel;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.StoryBoardEntry;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Ponder scene showing how a Linear Motor is fitted to a track span, driven by a Linear Motor
 * Controller and removed again.
 */
public final class LinearMotorPonderScenes {
    /**
     * The components the scene is registered under.
     */
    private static final List<ResourceLocation> TRACK_COMPONENTS = List.of(
            ResourceLocation.fromNamespaceAndPath("simulatedcoasters", "coaster_track"),
            ResourceLocation.fromNamespaceAndPath("simulatedcoasters", "coaster_anchorpoint"),
            ResourceLocation.fromNamespaceAndPath("coastersengineered", "linear_motor"));

    /**
     * Controller cell, shared by the block placement, the section shown, the text target and the
     * block-entity lookup in `bindController`.
     */
    private static final BlockPos CONTROLLER = new BlockPos(3, 1, 6);

    private LinearMotorPonderScenes() {
    }

    /**
     * Registers the scene once for each of {@link #TRACK_COMPONENTS}.
     */
    public static void register(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        // The list has three entries, so the same scene appears in the Ponder index of the track,
        // the anchorpoint and the motor.
        for (ResourceLocation component : TRACK_COMPONENTS) {
            var scene = helper.addStoryBoard(component, CoasterTrackScene.SCHEMATIC,
                    LinearMotorPonderScenes::linearMotor);
            // The returned entry is not needed; the ordering calls change it in place.
            orderLate(scene);
        }
    }

    /**
     * Orders the scene after Simulated Coasters' track placement and chain lift scenes.
     */
    private static StoryBoardEntry orderLate(StoryBoardEntry entry) {
        entry.orderAfter("simulatedcoasters", "ponder_track_placement");
        entry.orderAfter("simulatedcoasters", "ponder_chainlift");
        return entry;
    }

    /**
     * Timeline of the scene. The idles in this method add up to 815 ticks: 20+30+25+35 while
     * fitting, 15+110+110+100+110 for the controller, 120 for power, and 20+70+50 for removal.
     */
    public static void linearMotor(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = CoasterTrackScene.open(builder, util, "linear_motor", "Linear Motors");
        BlockPos left = CoasterTrackScene.ANCHOR_LEFT;
        BlockPos right = CoasterTrackScene.ANCHOR_RIGHT;
        Vec3 leftAnchorTop = util.vector().topOf(left);
        Vec3 rightAnchorTop = util.vector().topOf(right);
        Vec3 trackMiddle = util.vector().topOf(7, 1, 7);
        Vec3 controllerTop = util.vector().topOf(CONTROLLER);

        // ---- applying a motor ----
        scene.overlay().showText(100).attachKeyFrame().independent(35)
                .text("With a Linear Motor in hand, select the start and end of a track span to fit it to the track");
        scene.idle(20);
        // This hint lasts 55 ticks, but the second one appears after only 30 ticks of idle. Both
        // hands are therefore on screen together for 25 ticks, showing start and end as one
        // selection.
        scene.overlay().showControls(leftAnchorTop, Pointing.DOWN, 55)
                .withItem(Applicator.MOTOR.stack())
                .rightClick();
        scene.idle(30);
        scene.overlay().showControls(rightAnchorTop, Pointing.DOWN, 25)
                .withItem(Applicator.MOTOR.stack())
                .rightClick();
        scene.idle(25);

        // Styling is queued before the fins fade in, so the track changes style and the fins
        // appear on the same tick.
        setStyled(scene, true);
        // The link is kept until the removal step, where `hide` needs it to fade this same element
        // out.
        ElementLink<LinearMotorFinExtrasElement> fins = LinearMotorFinPonderExtras.show(scene,
                LinearMotorFinExtrasElement.span(left, right), Direction.DOWN);
        scene.idle(35);

        // ---- the controller ----
        scene.world().setBlock(CONTROLLER,
                CoastersEngineeredRegistry.LINEAR_MOTOR_CONTROLLER.get().defaultBlockState(), false);
        // Queued after the `setBlock` for the controller, so the block entity exists when the
        // binding runs. If the order is reversed, the `instanceof` check fails and nothing is
        // bound.
        bindController(scene, left);
        scene.world().showSection(util.select().position(CONTROLLER), Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(100).attachKeyFrame().colored(PonderPalette.GREEN)
                .text("A motor does nothing until a Linear Motor Controller is pointed at the anchorpoint the run starts from")
                .placeNearTarget()
                .pointAt(controllerTop);
        // Each 100-tick text is followed by a 110-tick idle, which leaves a 10-tick gap before the
        // next key frame.
        scene.idle(110);
        scene.overlay().showText(100).attachKeyFrame()
                .text("Right-click the controller to build a sequence: Launch up to a speed, Trim down to one, Stop until a redstone signal arrives, or Coast through untouched")
                .placeNearTarget()
                .pointAt(controllerTop);
        scene.idle(110);
        scene.overlay().showText(90).colored(PonderPalette.BLUE).independent(35)
                .text("Whichever step it is on acts on the cart that arrives, and ends when the cart has cleared the run, so a step can wait out a whole circuit");
        scene.idle(100);
        scene.overlay().showText(100).attachKeyFrame().colored(PonderPalette.RED)
                .text("Acceleration is fixed, so a high target speed needs a long enough run to build up to - and a very heavy cart needs longer still")
                .placeNearTarget()
                .pointAt(trackMiddle);
        scene.idle(110);

        // ---- power ----
        scene.overlay().showText(110).attachKeyFrame().colored(PonderPalette.MEDIUM)
                .text("Switch Forge Energy on in the server config and runs must be powered: the anchorpoint a run starts from takes the charge, and braking pays some back")
                .placeNearTarget()
                .pointAt(leftAnchorTop);
        scene.idle(120);

        // ---- removing the run ----
        scene.overlay().showText(90).attachKeyFrame()
                .text("Sneak-right-click anywhere along the run with a Wrench to remove it")
                .placeNearTarget()
                .pointAt(trackMiddle);
        scene.idle(20);
        scene.overlay().showControls(trackMiddle, Pointing.DOWN, 70).withItem(AllItems.WRENCH.asStack()).whileSneaking()
                .rightClick();
        scene.idle(70);
        // The fins fade out upward while the span is withdrawn right after. Both changes happen
        // before the final 50-tick idle.
        LinearMotorFinPonderExtras.hide(scene, fins, Direction.UP);

        // Withdraw the span again so the track is left unstyled.
        setStyled(scene, false);
        scene.idle(50);

        // Ends the scene after the last idle, once the track has been left unstyled.
        scene.markAsFinished();
    }

    /** Binds the scene's controller to the given anchorpoint once the scene reaches this point. */
    private static void bindController(CreateSceneBuilder scene, BlockPos anchor) {
        // The cast selects the `addInstruction` overload that takes a scene callback. The lookup
        // runs on the Ponder world at this point of the timeline. If the cell holds no controller,
        // the step does nothing.
        scene.addInstruction((Consumer<PonderScene>) ponderScene -> {
            if (ponderScene.getWorld().getBlockEntity(CONTROLLER) instanceof LinearMotorControllerBlockEntity controller)
                controller.bindTo(anchor);
        });
    }

    /** Applies or withdraws a motor span between the scene's two anchorpoints. */
    static void setStyled(CreateSceneBuilder scene, boolean styled) {
        BlockPos left = CoasterTrackScene.ANCHOR_LEFT;
        BlockPos right = CoasterTrackScene.ANCHOR_RIGHT;
        scene.addInstruction((Consumer<PonderScene>) ponderScene -> {
            applyStyled(ponderScene.getWorld(), left, right, styled);
            // The redraw comes after the span change so that the world sections rendering the
            // track rebuild with the new style.
            redraw(ponderScene);
        });
    }

    private static void applyStyled(PonderLevel level, BlockPos anchor, BlockPos peer, boolean styled) {
        // If no span behaviour is found at the left anchorpoint, the call returns null and the
        // scene goes on unchanged.
        TrackSpanBehaviour run = TrackSpanBehaviour.at(level, anchor);
        // When `styled` is true, a single segment runs from the anchor to its peer over the whole
        // curve, fractions 0 to 1. When it is false, the span is replaced by `TrackSpan.EMPTY`.
        if (run != null) run.setSpan(styled
                ? new TrackSpan(List.of(new SpanSegment(anchor, peer, 0.0d, 1.0d)))
                : TrackSpan.EMPTY);
    }

    private static void redraw(PonderScene ponderScene) {
        // Every world section is queued, because the styled track may be drawn by any of them.
        ponderScene.forEach(WorldSectionElement.class, WorldSectionElement::queueRedraw);
    }
}
