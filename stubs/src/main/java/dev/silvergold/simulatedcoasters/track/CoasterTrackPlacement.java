// Stand-in for Simulated Coasters' CoasterTrackPlacement: placement feedback (a red translatable action-bar message).
package dev.silvergold.simulatedcoasters.track;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public final class CoasterTrackPlacement {
	private CoasterTrackPlacement() {}

	public static Component placementErrorMessage(String key) {
		return Component.translatable(key).withStyle(ChatFormatting.RED);
	}
}
