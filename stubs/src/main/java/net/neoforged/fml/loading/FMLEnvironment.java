// Stand-in for FML's FMLEnvironment: the stand-in host plays single player, so the dist is CLIENT.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
	public static Dist dist = Dist.CLIENT;

	private FMLEnvironment() {}
}
