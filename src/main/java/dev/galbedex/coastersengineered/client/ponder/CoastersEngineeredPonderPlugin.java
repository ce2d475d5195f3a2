/*
 * Registers this mod's Ponder scenes with the Ponder system by handing the registration helper to
 * each scene class in turn. The mod id returned here tags the plugin, and each scene class adds
 * its own storyboards through that helper.
 */
package dev.galbedex.coastersengineered.client.ponder;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class CoastersEngineeredPonderPlugin implements PonderPlugin {
	@NotNull
	@Override
	public String getModId() {
		return "coastersengineered";
	}

	@Override
	public void registerScenes(@NotNull PonderSceneRegistrationHelper<ResourceLocation> helper) {
		LinearMotorPonderScenes.register(helper);
		LinearMotorControllerPonderScenes.register(helper);
		CoasterObserverPonderScenes.register(helper);
		SplashdownScoopPonderScenes.register(helper);
	}
}
