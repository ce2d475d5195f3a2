// Stand-in for Jade's IJadeProvider: a provider is told apart by its uid.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public interface IJadeProvider {
	ResourceLocation getUid();
}
