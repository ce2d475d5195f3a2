// Stand-in for NeoForge's ModelEvent (mod bus). RegisterAdditional collects the standalone models to bake; the host
// keeps them in ModelEvent.additionalModels().
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Every model registered here goes into one static set shared by all events, unlike NeoForge,
 * which keeps each event's models in that event.
 */
public abstract class ModelEvent extends Event implements IModBusEvent {
	private static final Set<ModelResourceLocation> ADDITIONAL = Collections.synchronizedSet(new LinkedHashSet<>());

	protected ModelEvent() {}

	public static Set<ModelResourceLocation> additionalModels() {
		synchronized (ADDITIONAL) {
			return Set.copyOf(ADDITIONAL);
		}
	}

	public static class RegisterAdditional extends ModelEvent {
		public RegisterAdditional() {}

		public void register(ModelResourceLocation model) {
			if (!"standalone".equals(model.variant())) {
				throw new IllegalArgumentException("Additional models must be standalone: " + model);
			}
			ADDITIONAL.add(model);
		}
	}
}
