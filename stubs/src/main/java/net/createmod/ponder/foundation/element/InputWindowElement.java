// Stand-in for Ponder's InputWindowElement: a control hint (mouse action, held item, sneaking) at a scene point.
package net.createmod.ponder.foundation.element;

import net.createmod.catnip.math.Pointing;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class InputWindowElement extends PonderElementBase {
	/**
	 * Only a right click can be chosen in this stub; Ponder's element also offers hints such as a
	 * left click or scrolling.
	 */
	public enum Action { NONE, RIGHT_CLICK }

	private final Vec3 sceneSpace;
	private final Pointing direction;
	private ItemStack item = ItemStack.EMPTY;
	private Action action = Action.NONE;
	private boolean sneaking;

	public InputWindowElement(Vec3 sceneSpace, Pointing direction) {
		this.sceneSpace = sceneSpace;
		this.direction = direction;
	}

	public Pointing getDirection() { return direction; }
	public ItemStack getItem() { return item; }

	public class Builder {
		public Builder withItem(ItemStack stack) { item = stack; return this; }
		public Builder rightClick() { action = Action.RIGHT_CLICK; return this; }
		public Builder whileSneaking() { sneaking = true; return this; }
	}
}
