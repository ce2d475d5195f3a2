// Stand-in for Ponder's PonderIndex: the registry of Ponder plugins and their storyboards. Plugins' scenes are
// registered on first use; compile() builds a scene from its schematic and storyboard, and playAll() plays every
// registered storyboard to its end in its own scene world.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.createmod.ponder.api.level.PonderLevel;
import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.StoryBoardEntry;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.resources.ResourceLocation;

public final class PonderIndex {
	public static final int MAX_SCENE_TICKS = 20 * 60 * 10;

	private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
	private static final Set<PonderPlugin> REGISTERED = new LinkedHashSet<>();
	private static final List<StoryBoardEntry> ENTRIES = new ArrayList<>();
	private static final Map<ResourceLocation, Consumer<PonderLevel>> SCHEMATICS = new LinkedHashMap<>();

	private PonderIndex() {}

	public static synchronized void addPlugin(PonderPlugin plugin) {
		PLUGINS.add(plugin);
	}

	public static synchronized void registerSchematic(ResourceLocation id, Consumer<PonderLevel> builder) {
		SCHEMATICS.put(id, builder);
	}

	public static synchronized void registerAll() {
		for (PonderPlugin plugin : PLUGINS)
			if (REGISTERED.add(plugin)) plugin.registerScenes(helper(plugin.getModId()));
	}

	public static synchronized List<StoryBoardEntry> getEntries() {
		registerAll();
		return Collections.unmodifiableList(new ArrayList<>(ENTRIES));
	}

	public static List<StoryBoardEntry> getEntries(ResourceLocation component) {
		return getEntries().stream().filter(e -> e.getComponent().equals(component)).toList();
	}

	public static PonderScene compile(StoryBoardEntry entry) {
		PonderLevel world = new PonderLevel();
		Consumer<PonderLevel> schematic;
		synchronized (PonderIndex.class) {
			schematic = SCHEMATICS.get(entry.getSchematicLocation());
		}
		if (schematic != null) schematic.accept(world);
		PonderScene scene = new PonderScene(world, entry.getNamespace(), entry.getComponent(), entry.getSchematicLocation());
		entry.getBoard().program(new PonderSceneBuilder(scene), new SceneBuildingUtil());
		return scene;
	}

	public static synchronized void reset() {
		PLUGINS.clear();
		REGISTERED.clear();
		ENTRIES.clear();
		SCHEMATICS.clear();
	}

	private static PonderSceneRegistrationHelper<ResourceLocation> helper(String namespace) {
		return new PonderSceneRegistrationHelper<>() {
			@Override
			public StoryBoardEntry addStoryBoard(ResourceLocation component, ResourceLocation schematic, PonderStoryBoard board) {
				StoryBoardEntry entry = new StoryBoardEntry(board, namespace, schematic, component);
				ENTRIES.add(entry);
				return entry;
			}
		};
	}
}
