package dev.galbedex.coastersengineered.client;

import com.simibubi.create.CreateClient;
import com.simibubi.create.foundation.block.connected.AllCTTypes;
import com.simibubi.create.foundation.block.connected.CTModel;
import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;
import com.simibubi.create.foundation.block.connected.CTSpriteShifter;
import com.simibubi.create.foundation.block.connected.HorizontalCTBehaviour;

import net.minecraft.resources.ResourceLocation;

/**
 * The Coaster Casing's connected textures. Horizontal faces use the {@code coaster_casing_side} shift,
 * the top and bottom the {@code coaster_casing} shift, each paired with its {@code _connected} sheet.
 *
 * <p>The swap is registered on both the block and the item model.
 */
public final class CoasterCasingConnectedTextures {
  private CoasterCasingConnectedTextures() {}

  public static void register() {
    CTSpriteShiftEntry side = shift("coaster_casing_side");
    CTSpriteShiftEntry topAndBottom = shift("coaster_casing");
    // One behaviour object is shared by the block and item swaps, so both connect the same way.
    // The side shift goes first, then the top-and-bottom shift.
    var behaviour = new HorizontalCTBehaviour(side, topAndBottom);

    ResourceLocation id =
        ResourceLocation.fromNamespaceAndPath("coastersengineered", "coaster_casing");
    CreateClient.MODEL_SWAPPER.getCustomBlockModels().register(id,
        model -> new CTModel(model, behaviour));
    CreateClient.MODEL_SWAPPER.getCustomItemModels().register(id,
        model -> new CTModel(model, behaviour));
  }

  private static CTSpriteShiftEntry shift(String block) {
    // Each sheet is paired with the same name plus "_connected". For example, "coaster_casing"
    // pairs with "block/coaster_casing_connected".
    return CTSpriteShifter.getCT(AllCTTypes.OMNIDIRECTIONAL, block(block), block(block + "_connected"));
  }

  private static ResourceLocation block(String name) {
    return ResourceLocation.fromNamespaceAndPath("coastersengineered", "block/" + name);
  }
}
