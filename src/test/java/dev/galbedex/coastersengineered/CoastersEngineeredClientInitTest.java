/*
 * Checks that the mod's config screen factory builds a NeoForge ConfigurationScreen whose rendered
 * lines include the energy section and the requireEnergy default.
 */
package dev.galbedex.coastersengineered;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

class CoastersEngineeredClientInitTest {
	@Test
	void theConfigScreenListsTheServerConfig() {
		ModContainer mod = ModLoader.load(CoastersEngineered.MOD_ID);
		var screen = (ConfigurationScreen) mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, null);
		// The screen is shown only while its lines are read, then cleared so no screen stays open.
		Minecraft.getInstance().setScreen(screen);
		var lines = screen.lines().stream().map(Component::getString).toList();
		Minecraft.getInstance().setScreen(null);
		// Lines are matched as rendered strings, so changing the label or the default text fails
		// this test.
		assertTrue(lines.contains("Forge Energy") && lines.contains("Require energy: false"), lines.toString());
	}
}
