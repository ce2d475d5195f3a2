// Stand-in for NeoForge's generic ConfigurationScreen: lists every value of the mod's registered configs (its
// translated name, or its path, and its current value) grouped by section; closing returns to the parent screen.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * This stub only draws the values as read-only text lines, unlike NeoForge's ConfigurationScreen,
 * which lets the player edit each value through widgets.
 */
public class ConfigurationScreen extends Screen {
	private static final int LINE_HEIGHT = 12;

	private final ModContainer container;
	private final Screen parent;
	private final List<Component> lines = new ArrayList<>();

	public ConfigurationScreen(ModContainer container, Screen parent) {
		super(Component.translatable(container.getModId() + ".configuration.title"));
		this.container = container;
		this.parent = parent;
	}

	@Override
	protected void init() {
		lines.clear();
		for (ModConfig config : container.getConfigs()) {
			lines.add(Component.literal(config.getFileName() + " (" + config.getType().extension() + ")"));
			IConfigSpec spec = config.getSpec();
			if (!(spec instanceof ModConfigSpec s)) continue;
			List<String> section = List.of();
			for (ModConfigSpec.ConfigValue<?> v : s.getValues()) {
				List<String> path = v.getPath();
				List<String> parent = path.subList(0, path.size() - 1);
				if (!parent.equals(section)) {
					section = parent;
					lines.add(Component.translatable(container.getModId() + ".configuration." + String.join(".", parent)));
				}
				String name = v.getTranslationKey();
				Component label = name != null ? Component.translatable(name) : Component.literal(path.get(path.size() - 1));
				Object value = s.isLoaded() ? v.get() : "-";
				lines.add(Component.empty().append(label).append(Component.literal(": " + value)));
			}
		}
	}

	public List<Component> lines() { return List.copyOf(lines); }

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		graphics.drawString(font, title, 8, 8, 0xFFFFFF);
		int y = 8 + 2 * LINE_HEIGHT;
		for (Component line : lines) {
			graphics.drawString(font, line, 12, y, 0xE0E0E0);
			y += LINE_HEIGHT;
		}
	}

	@Override
	public void onClose() {
		minecraft.setScreen(parent);
	}
}
