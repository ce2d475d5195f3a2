// Stand-in for NeoForge's InputEvent (game bus). InteractionKeyMappingTriggered is posted when the attack, use-item
// or pick-block key is used; cancelling it stops the vanilla interaction, and setSwingHand asks for an arm swing.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
	protected InputEvent() {}

	public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
		public static final int ATTACK = 0, USE_ITEM = 1, PICK_BLOCK = 2;

		private final int button;
		private final InteractionHand hand;
		private boolean swingHand = true;

		public InteractionKeyMappingTriggered(int button, InteractionHand hand) {
			if (button < 0 || button > 2) throw new IllegalArgumentException("button " + button);
			this.button = button;
			this.hand = hand;
		}

		public static InteractionKeyMappingTriggered useItem(InteractionHand hand) { return new InteractionKeyMappingTriggered(USE_ITEM, hand); }

		public boolean isUseItem() { return button == USE_ITEM; }

		public InteractionHand getHand() { return hand; }

		public void setSwingHand(boolean value) { this.swingHand = value; }

		public boolean shouldSwingHand() { return swingHand; }
	}
}
