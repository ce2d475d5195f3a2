// Stand-in for Jade's IPluginConfig: per-provider switches; every provider is on in the stand-in host.
package snownee.jade.api.config;

import net.minecraft.resources.ResourceLocation;

public interface IPluginConfig {
	boolean get(ResourceLocation key);
}
