// Stand-in for Minecraft's client: the shown level and player, the crosshair target, the open screen, the
// particle engine, sound manager and recording render buffers; a use-item click and a client tick. Resources are looked
// up as assets/<ns>/... on the classpath (namespaces with no assets there are not checked) and JSON ones read with
// Gson; reloadResourcePacks() resolves every registered block's blockstate variants, item and standalone model
// (parent, textures) and sound event (its sounds.json key, sound files, subtitle); what the client can't find (also
// translations, particle sprites, CT sheets) is logged and kept in missingResources().
package net.minecraft.client;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Minecraft {
	private static final Logger LOGGER = LoggerFactory.getLogger(Minecraft.class);
	private static final Set<String> MISSING = new LinkedHashSet<>();
	private static Minecraft instance;

	public @Nullable ClientLevel level;
	public @Nullable LocalPlayer player;
	public @Nullable HitResult hitResult;
	public @Nullable Screen screen;
	public @Nullable MultiPlayerGameMode gameMode;
	public final Font font = new Font();
	public final ParticleEngine particleEngine = new ParticleEngine();
	public final GameRenderer gameRenderer = new GameRenderer();
	public final LevelRenderer levelRenderer = new LevelRenderer(this);

	public boolean shiftDown, controlDown, altDown;
	private final SoundManager soundManager = new SoundManager();
	private final RenderBuffers renderBuffers = new RenderBuffers();
	/**
	 * The GUI size handed to screens is fixed at 427 by 240 here, while Minecraft takes it from
	 * the window's scaled size.
	 */
	private int guiWidth = 427;
	private int guiHeight = 240;

	/**
	 * Created lazily on the first call here, whereas Minecraft's real client sets its instance in
	 * its own constructor at startup.
	 */
	public static synchronized Minecraft getInstance() {
		if (instance == null) instance = new Minecraft();
		return instance;
	}

	public SoundManager getSoundManager() { return soundManager; }
	public RenderBuffers renderBuffers() { return renderBuffers; }

	public void setLevel(@Nullable ClientLevel level, @Nullable LocalPlayer player) {
		this.level = level;
		this.player = player;
		this.hitResult = null;
		this.gameMode = level == null ? null : new MultiPlayerGameMode(this);
		particleEngine.setLevel(level);
		soundManager.stop();
		if (level == null) setScreen(null);
	}

	/**
	 * A null screen stays null here, while Minecraft opens its title screen in place of null when
	 * no level is loaded.
	 */
	public void setScreen(@Nullable Screen next) {
		if (screen != null && screen != next) screen.removed();
		screen = next;
		if (next != null) {
			next.added();
			next.init(this, guiWidth, guiHeight);
		}
	}

	public @Nullable GuiGraphics renderScreen(int mouseX, int mouseY, float partialTick) {
		if (screen == null) return null;
		GuiGraphics graphics = new GuiGraphics(this, renderBuffers.bufferSource());
		screen.render(graphics, mouseX, mouseY, partialTick);
		graphics.flush();
		return graphics;
	}

	/**
	 * Only block targets are tried. Minecraft also sets a use delay, handles entity targets, and
	 * uses the held item itself when nothing on the block consumes the action.
	 */
	public void startUseItem() {
		if (player == null || level == null || gameMode == null) return;
		for (InteractionHand hand : InteractionHand.values()) {
			InputEvent.InteractionKeyMappingTriggered event = InputEvent.InteractionKeyMappingTriggered.useItem(hand);
			NeoForge.EVENT_BUS.post(event);
			if (event.isCanceled()) {
				if (event.shouldSwingHand()) player.swing(hand);
				return;
			}
			if (hitResult instanceof BlockHitResult hit && hitResult.getType() == HitResult.Type.BLOCK) {
				InteractionResult result = gameMode.useItemOn(player, hand, hit);
				if (result.consumesAction()) {
					player.swing(hand);
					return;
				}
				if (result == InteractionResult.FAIL) return;
			}
		}
	}

	public void tick() {
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
		if (screen != null) screen.tick();
		if (level != null) level.tick();
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
		soundManager.tick(false);
	}

	public static synchronized void reportMissing(String what) {
		if (MISSING.add(what)) LOGGER.warn("Missing {}", what);
	}

	public static synchronized Set<String> missingResources() { return Set.copyOf(MISSING); }

	public static @Nullable String resource(String namespace, String path) {
		String dir = "assets/" + namespace + "/", full = dir + path;
		ClassLoader cl = Minecraft.class.getClassLoader();
		try (InputStream in = cl.getResourceAsStream(full)) {
			if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + full, e);
		}
		if (cl.getResource(dir) != null) reportMissing(full);
		return null;
	}

	public static @Nullable JsonObject json(String namespace, String path) {
		String text = resource(namespace, path);
		return text == null ? null : JsonParser.parseString(text).getAsJsonObject();
	}

	/**
	 * Minecraft reloads resource packs asynchronously and returns a future, while this checks
	 * files synchronously and loads nothing, only recording what is absent.
	 */
	public void reloadResourcePacks() {
		Set<ResourceLocation> seen = new HashSet<>();
		for (ResourceLocation id : BuiltInRegistries.BLOCK.keySet()) {
			JsonObject states = json(id.getNamespace(), "blockstates/" + id.getPath() + ".json");
			if (states != null) for (JsonElement variant : states.getAsJsonObject("variants").asMap().values())
				model(ResourceLocation.parse(variant.getAsJsonObject().get("model").getAsString()), seen);
		}
		for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) model(id.withPath("item/" + id.getPath()), seen);
		for (var extra : ModelEvent.additionalModels()) model(extra.id(), seen);
		for (ResourceLocation id : BuiltInRegistries.SOUND_EVENT.keySet()) {
			JsonObject sounds = json(id.getNamespace(), "sounds.json");
			if (sounds == null) continue;
			JsonObject event = sounds.getAsJsonObject(id.getPath());
			if (event == null) {
				reportMissing("sound event " + id);
				continue;
			}
			for (JsonElement sound : event.getAsJsonArray("sounds")) {
				ResourceLocation file = ResourceLocation.parse(sound.getAsString());
				resource(file.getNamespace(), "sounds/" + file.getPath() + ".ogg");
			}
			String subtitle = event.has("subtitle") ? event.get("subtitle").getAsString() : null;
			if (subtitle != null && !Language.getInstance().has(subtitle)) reportMissing("translation " + subtitle);
		}
	}

	private static void model(ResourceLocation id, Set<ResourceLocation> seen) {
		if (id.getPath().startsWith("builtin/") || !seen.add(id)) return;
		JsonObject model = json(id.getNamespace(), "models/" + id.getPath() + ".json");
		if (model == null) return;
		if (model.has("parent")) model(ResourceLocation.parse(model.get("parent").getAsString()), seen);
		if (!model.has("textures")) return;
		for (JsonElement texture : model.getAsJsonObject("textures").asMap().values()) {
			if (texture.getAsString().startsWith("#")) continue;
			ResourceLocation ref = ResourceLocation.parse(texture.getAsString());
			resource(ref.getNamespace(), "textures/" + ref.getPath() + ".png");
		}
	}
}
