package dev.galbedex.coastersengineered;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * A set of registered item ids that an applicator slot accepts.
 */
public final class Applicator {

    /** The linear motor item. */
    public static final Applicator MOTOR = new Applicator(
            ResourceLocation.fromNamespaceAndPath(CoastersEngineered.MOD_ID, "linear_motor"));

    /**
     * Immutable; List.of rejects a null id.
     */
    private final List<ResourceLocation> ids;

    private Applicator(ResourceLocation... ids) {
        // At least one id is needed, because stack() reads the first one.
        this.ids = List.of(ids);
    }

    private static Item item(ResourceLocation id) {
        // An id with no registered item resolves to air, which every caller here treats as "no
        // item".
        return BuiltInRegistries.ITEM.get(id);
    }

    /** Whether {@code stack} fills a slot of this kind. Empty stacks never match. */
    public boolean matches(ItemStack stack) {
        for (ResourceLocation id : ids) {
            Item item = item(id);
            // Air is skipped so that an empty stack, which is air, never matches an unregistered
            // id.
            if (item != Items.AIR && stack.is(item)) return true;
        }
        return false;
    }

    /** One item of the first id, or an empty stack when it is not registered. */
    public ItemStack stack() {
        // Throws if the id list is empty.
        Item item = item(ids.getFirst());
        return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
    }

    /**
     * The hand holding a matching item, or {@code null} when neither hand does. The main hand is
     * checked first.
     */
    @Nullable
    public InteractionHand heldBy(Player player) {
        // When both hands hold a match, the main hand wins.
        if (matches(player.getMainHandItem())) return InteractionHand.MAIN_HAND;
        if (matches(player.getOffhandItem())) return InteractionHand.OFF_HAND;
        return null;
    }
}
