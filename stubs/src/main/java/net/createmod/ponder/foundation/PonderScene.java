// Stand-in for Ponder's PonderScene: one scene — its world, elements, outliner and schedule of instructions — played
// tick by tick as Ponder's UI would. Headless: what is shown (texts, control hints, effects, keyframes) is recorded.
// The header and texts show through the lang by their keys; the storyboard's English is only their default.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.createmod.catnip.outliner.Outliner;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.PonderElement;
import net.createmod.ponder.api.element.PonderSceneElement;
import net.createmod.ponder.api.level.PonderLevel;
import net.createmod.ponder.foundation.element.InputWindowElement;
import net.createmod.ponder.foundation.element.TextWindowElement;
import net.createmod.ponder.foundation.element.WorldSectionElementImpl;
import net.createmod.ponder.foundation.instruction.PonderInstruction;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class PonderScene {
	public record Effect(String kind, BlockPos pos, int time) {}

	private final PonderLevel world;
	private final String namespace;
	private final ResourceLocation component;
	private final ResourceLocation schematic;
	private final Outliner outliner = new Outliner();
	private final List<PonderInstruction> schedule = new ArrayList<>();
	private final List<PonderElement> elements = new ArrayList<>();
	private final Map<UUID, PonderElement> linkedElements = new HashMap<>();
	private final Map<String, String> localization = new LinkedHashMap<>();
	private final List<Integer> keyframeTimes = new ArrayList<>();
	private final List<TextWindowElement> shownTexts = new ArrayList<>();
	private final List<InputWindowElement> shownControls = new ArrayList<>();
	private final List<Effect> effects = new ArrayList<>();
	private List<PonderInstruction> activeSchedule;
	private WorldSectionElementImpl baseWorldSection;
	private ResourceLocation id;
	private String title = "";
	private int textIndex;
	private int currentTime;
	private boolean finished;
	private boolean markedFinished;
	private int basePlateOffsetX, basePlateOffsetZ, basePlateSize;
	private float scaleFactor = 1;
	private float yOffset;

	public PonderScene(PonderLevel world, String namespace, ResourceLocation component, ResourceLocation schematic) {
		this.world = world;
		this.namespace = namespace;
		this.component = component;
		this.schematic = schematic;
		this.id = ResourceLocation.fromNamespaceAndPath(namespace, "missing_title");
	}

	public PonderLevel getWorld() { return world; }
	public String getNamespace() { return namespace; }
	public ResourceLocation getComponent() { return component; }
	public ResourceLocation getId() { return id; }
	public Outliner getOutliner() { return outliner; }

	public void setTitle(String sceneId, String title) {
		this.id = ResourceLocation.fromNamespaceAndPath(namespace, sceneId);
		String key = namespace + ".ponder." + sceneId + ".header";
		localization.put(key, title);
		this.title = Component.translatable(key).getString();
	}

	public String registerText(String defaultText) {
		String key = namespace + ".ponder." + id.getPath() + ".text_" + (++textIndex);
		localization.put(key, defaultText);
		return key;
	}

	public void configureBasePlate(int xOffset, int zOffset, int size) {
		basePlateOffsetX = xOffset;
		basePlateOffsetZ = zOffset;
		basePlateSize = size;
	}

	public int getBasePlateOffsetX() { return basePlateOffsetX; }
	public int getBasePlateOffsetZ() { return basePlateOffsetZ; }
	public int getBasePlateSize() { return basePlateSize; }
	public void setScaleFactor(float factor) { scaleFactor = factor; }
	public void setYOffset(float offset) { yOffset = offset; }

	public void addElement(PonderElement element) {
		if (!elements.contains(element)) elements.add(element);
	}

	public void removeElement(PonderElement element) {
		elements.remove(element);
	}

	public <T extends PonderElement> void forEach(Class<T> type, Consumer<T> action) {
		for (PonderElement e : new ArrayList<>(elements))
			if (type.isInstance(e)) action.accept(type.cast(e));
	}

	public void forEach(Consumer<PonderElement> action) {
		new ArrayList<>(elements).forEach(action);
	}

	public void linkElement(PonderElement element, ElementLink<?> link) {
		linkedElements.put(link.getId(), element);
	}

	public <T extends PonderElement> T resolve(ElementLink<T> link) {
		PonderElement e = linkedElements.get(link.getId());
		return e == null ? null : link.cast(e);
	}

	public WorldSectionElementImpl getBaseWorldSection() { return baseWorldSection; }
	public void setBaseWorldSection(WorldSectionElementImpl section) { baseWorldSection = section; }

	public void addKeyframe() { keyframeTimes.add(currentTime); }
	public void recordText(TextWindowElement text) { shownTexts.add(text); }
	public void recordControls(InputWindowElement input) { shownControls.add(input); }
	public void recordEffect(String kind, BlockPos pos) { effects.add(new Effect(kind, pos.immutable(), currentTime)); }

	public void addInstruction(PonderInstruction instruction) {
		schedule.add(instruction);
	}

	/**
	 * Only sets a separate mark and playback goes on; in Ponder, setFinished sets the very flag
	 * that ends the scene.
	 */
	public void setFinished(boolean marked) { markedFinished = marked; }

	public boolean isMarkedFinished() { return markedFinished; }

	public boolean isFinished() { return finished; }
	public int getCurrentTime() { return currentTime; }

	public void tick() {
		if (finished) return;
		if (activeSchedule == null) activeSchedule = new ArrayList<>(schedule);
		for (Iterator<PonderInstruction> it = activeSchedule.iterator(); it.hasNext(); ) {
			PonderInstruction instruction = it.next();
			instruction.tick(this);
			if (instruction.isComplete()) {
				it.remove();
				if (instruction.isBlocking()) break;
				continue;
			}
			if (instruction.isBlocking()) break;
		}
		world.tick();
		outliner.tickOutlines();
		currentTime++;
		if (activeSchedule.isEmpty()) finished = true;
	}

}
