/*
 * Fades a Linear Motor fin element into and out of a Ponder scene, both fades lasting 15 ticks.
 * `show` queues a fade-in and returns a link to the element, and `hide` queues a fade-out for a
 * link. A scene must therefore call `show` first and pass its link to `hide`.
 */
package dev.galbedex.coastersengineered.client.ponder;

import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.foundation.instruction.FadeIntoSceneInstruction;
import net.createmod.ponder.foundation.instruction.FadeOutOfSceneInstruction;
import net.minecraft.core.Direction;

/**
 * Fades a {@link LinearMotorFinExtrasElement} into and out of a Ponder scene.
 */
public final class LinearMotorFinPonderExtras {
    /**
     * Length of both fades, in ticks.
     */
    private static final int FADE_TICKS = 15;

    private LinearMotorFinPonderExtras() {
    }

    public static ElementLink<LinearMotorFinExtrasElement> show(CreateSceneBuilder scene,
                                                                LinearMotorFinExtrasElement element,
                                                                Direction fadeInFrom) {
        // The instruction is kept in a variable because the returned link is created from this
        // same instruction after it has been queued.
        ShowInstruction instruction = new ShowInstruction(FADE_TICKS, fadeInFrom, element);
        scene.addInstruction(instruction);
        return instruction.createLink(scene.getScene());
    }

    public static void hide(CreateSceneBuilder scene,
                            ElementLink<LinearMotorFinExtrasElement> link,
                            Direction fadeOutTo) {
        // Uses the same tick count as the fade-in, so the fins leave as fast as they arrived.
        scene.addInstruction(new FadeOutOfSceneInstruction(FADE_TICKS, fadeOutTo, link));
    }

    /**
     * Subclassed only to supply the concrete element class, which the generic fade-in instruction
     * asks for through `getElementClass`.
     */
    private static final class ShowInstruction extends FadeIntoSceneInstruction<LinearMotorFinExtrasElement> {
        ShowInstruction(int fadeInTicks, Direction fadeInFrom, LinearMotorFinExtrasElement element) {
            super(fadeInTicks, fadeInFrom, element);
        }

        @Override
        protected Class<LinearMotorFinExtrasElement> getElementClass() {
            return LinearMotorFinExtrasElement.class;
        }
    }
}
