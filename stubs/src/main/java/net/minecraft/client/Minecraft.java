// Stand-in for Minecraft's client: the shown level and player, the crosshair target, the open screen, the
// particle engine, sound manager and recording render buffers; a use-item click and a client tick.
package net.minecraft.client;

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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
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
	private int guiWidth = 427;
	private int guiHeight = 240;

	public static synchronized Minecraft getInstance() {
		if (instance == null) instance = new Minecraft();
		return instance;
	}

	public SoundManager getSoundManager() { return soundManager; }
	public RenderBuffers renderBuffers() { return renderBuffers; }
	public int getGuiWidth() { return guiWidth; }
	public int getGuiHeight() { return guiHeight; }

	public void setGuiSize(int width, int height) {
		guiWidth = width;
		guiHeight = height;
		if (screen != null) screen.resize(this, width, height);
	}

	public void setLevel(@Nullable ClientLevel level, @Nullable LocalPlayer player) {
		this.level = level;
		this.player = player;
		this.hitResult = null;
		this.gameMode = level == null ? null : new MultiPlayerGameMode(this);
		particleEngine.setLevel(level);
		soundManager.stop();
		if (level == null) setScreen(null);
	}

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
}
