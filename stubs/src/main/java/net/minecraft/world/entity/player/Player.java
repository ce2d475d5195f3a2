// Stand-in for Minecraft's Player: inventory and hands, abilities (creative), sneaking, reach checks, and the
// messages shown to the player (chat and action bar), recorded.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
	public record Message(Component text, boolean overlay) {}

	private final Inventory inventory = new Inventory(this);
	private final Abilities abilities = new Abilities();
	private final String name;
	private final List<Message> messages = new ArrayList<>();

	protected Player(Level level, UUID uuid, String name) {
		super(level, uuid);
		this.name = name;
	}

	public Inventory getInventory() { return inventory; }
	public Abilities getAbilities() { return abilities; }
	public Component getName() { return Component.literal(name); }

	/**
	 * Reads the instabuild flag, whereas Minecraft asks the player's game mode.
	 */
	public boolean isCreative() { return abilities.instabuild; }
	@Override public boolean hasInfiniteMaterials() { return abilities.instabuild; }
	public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

	public void setCreative(boolean creative) {
		abilities.instabuild = creative;
		abilities.mayfly = creative;
		abilities.invulnerable = creative;
	}

	@Override
	public ItemStack getItemInHand(InteractionHand hand) {
		return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
	}

	@Override
	public void setItemInHand(InteractionHand hand, ItemStack stack) {
		if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
		else inventory.offhand.set(0, stack);
	}

	public double blockInteractionRange() { return isCreative() ? 5.0 : 4.5; }

	public boolean canInteractWithBlock(BlockPos pos, double buffer) {
		Vec3 eye = getEyePosition();
		double dx = Math.max(Math.max(pos.getX() - eye.x, 0), eye.x - (pos.getX() + 1));
		double dy = Math.max(Math.max(pos.getY() - eye.y, 0), eye.y - (pos.getY() + 1));
		double dz = Math.max(Math.max(pos.getZ() - eye.z, 0), eye.z - (pos.getZ() + 1));
		double reach = blockInteractionRange() + buffer;
		return dx * dx + dy * dy + dz * dz < reach * reach;
	}

	public void displayClientMessage(Component message, boolean overlay) {
		messages.add(new Message(message, overlay));
	}

	public List<Message> messages() { return messages; }

	public @Nullable Component lastActionBar() {
		for (int i = messages.size() - 1; i >= 0; i--) if (messages.get(i).overlay()) return messages.get(i).text();
		return null;
	}
}
