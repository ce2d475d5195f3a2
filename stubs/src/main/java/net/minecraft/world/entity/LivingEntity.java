// Stand-in for Minecraft's LivingEntity: an entity with two hands and a swing.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
	public boolean swinging;
	public InteractionHand swingingArm;
	private int swings;

	protected LivingEntity(Level level, UUID uuid) {
		super(level, uuid);
	}

	public abstract ItemStack getItemInHand(InteractionHand hand);

	public abstract void setItemInHand(InteractionHand hand, ItemStack stack);

	public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
	public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

	public boolean hasInfiniteMaterials() { return false; }

	public void swing(InteractionHand hand) { swing(hand, false); }

	/**
	 * Only records it; Minecraft also restarts the swing timer and broadcasts the animation
	 * server-side.
	 */
	public void swing(InteractionHand hand, boolean updateSelf) {
		swinging = true;
		swingingArm = hand;
		swings++;
	}

}
