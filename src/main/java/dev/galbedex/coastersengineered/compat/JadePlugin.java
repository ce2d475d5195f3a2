/*
 * Adds a run summary to Jade tooltips for coaster anchorpoint blocks. Jade calls registerClient,
 * which ties the single RunProvider instance to CoasterAnchorpointBlock. When such a block is
 * focused, Jade calls appendTooltip, which turns the block entity into lines through RunSummary.of
 * and adds each line in order.
 */
package dev.galbedex.coastersengineered.compat;

import dev.galbedex.coastersengineered.span.RunSummary;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlock;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/**
 * Jade (WAILA) integration: shows the run resolved from a focused anchorpoint block.
 */
@WailaPlugin
public class JadePlugin implements IWailaPlugin {
    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerBlockComponent(RunProvider.INSTANCE, CoasterAnchorpointBlock.class);
    }

    /** Appends the run summary to the tooltip of an anchorpoint block. */
    public enum RunProvider implements IBlockComponentProvider {
        INSTANCE;

        /**
         * Identifies this provider to Jade, under the coastersengineered namespace.
         */
        private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath(
            "coastersengineered", "run");

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            // Without a block entity there is nothing to summarise, so the tooltip is left
            // unchanged.
            if (accessor.getBlockEntity() == null) return;
            for (Component line : RunSummary.of(accessor.getBlockEntity())) {
                tooltip.add(line);
            }
        }

        @Override
        public ResourceLocation getUid() {
            return UID;
        }
    }
}
