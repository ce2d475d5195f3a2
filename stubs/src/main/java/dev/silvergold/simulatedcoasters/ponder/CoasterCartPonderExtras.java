// Stand-in for Simulated Coasters' CoasterCartPonderExtras: fades cart elements into and out of a Ponder scene.
package dev.silvergold.simulatedcoasters.ponder;

import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import dev.silvergold.simulatedcoasters.ponder.elements.CoasterCartExtrasElement;

import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.foundation.instruction.FadeIntoSceneInstruction;
import net.createmod.ponder.foundation.instruction.FadeOutOfSceneInstruction;
import net.minecraft.core.Direction;

public final class CoasterCartPonderExtras {
	public static final int FADE_TICKS = 15;

	private CoasterCartPonderExtras() {}

	public static ElementLink<CoasterCartExtrasElement> show(CreateSceneBuilder scene, CoasterCartExtrasElement element, Direction fadeInFrom) {
		Show instruction = new Show(element, fadeInFrom);
		scene.addInstruction(instruction);
		return instruction.createLink(scene.getScene());
	}

	public static void hide(CreateSceneBuilder scene, ElementLink<CoasterCartExtrasElement> link, Direction fadeOutTo) {
		scene.addInstruction(new FadeOutOfSceneInstruction<>(FADE_TICKS, fadeOutTo, link));
	}

	private static final class Show extends FadeIntoSceneInstruction<CoasterCartExtrasElement> {
		Show(CoasterCartExtrasElement element, Direction fadeInFrom) {
			super(FADE_TICKS, fadeInFrom, element);
		}

		@Override
		protected Class<CoasterCartExtrasElement> getElementClass() {
			return CoasterCartExtrasElement.class;
		}
	}
}
