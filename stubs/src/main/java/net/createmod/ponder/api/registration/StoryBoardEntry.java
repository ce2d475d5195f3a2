// Stand-in for Ponder's StoryBoardEntry: one registered storyboard (component, schematic, program) and its ordering
// ordering against other scenes (by scene id namespace:path).
package net.createmod.ponder.api.registration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.minecraft.resources.ResourceLocation;

public class StoryBoardEntry {
	private final PonderStoryBoard board;
	private final String namespace;
	private final ResourceLocation schematicLocation;
	private final ResourceLocation component;
	private final List<SceneOrderingEntry> orderingEntries = new ArrayList<>();

	public StoryBoardEntry(PonderStoryBoard board, String namespace, ResourceLocation schematicLocation, ResourceLocation component) {
		this.board = board;
		this.namespace = namespace;
		this.schematicLocation = schematicLocation;
		this.component = component;
	}

	public PonderStoryBoard getBoard() { return board; }
	public String getNamespace() { return namespace; }
	public ResourceLocation getSchematicLocation() { return schematicLocation; }
	public ResourceLocation getComponent() { return component; }

	public StoryBoardEntry orderAfter(String namespace, String otherSceneId) {
		orderingEntries.add(new SceneOrderingEntry(ResourceLocation.fromNamespaceAndPath(namespace, otherSceneId)));
		return this;
	}

	public record SceneOrderingEntry(ResourceLocation sceneId) {
	}
}
