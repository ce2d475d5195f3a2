// Stand-in for Minecraft's GuiGraphics: records what a screen draws (textures, text, fills, items, scissor
// changes) at screen positions after its pose transform; nothing reaches a GPU.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class GuiGraphics {
	public record Op(String kind, @Nullable ResourceLocation texture, @Nullable String text, int x, int y,
					 int width, int height, float u, float v, int color, @Nullable ItemStack item) {}

	private final MultiBufferSource.BufferSource bufferSource;
	private final PoseStack pose = new PoseStack();
	private final List<Op> ops = new ArrayList<>();
	private final Deque<int[]> scissors = new ArrayDeque<>();
	/**
	 * Stored but never applied to recorded ops, while Minecraft's setColor tints later draws
	 * through the shader colour.
	 */
	private final float[] color = {1, 1, 1, 1};

	public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
		this.bufferSource = bufferSource;
	}

	public GuiGraphics() {
		this(Minecraft.getInstance(), Minecraft.getInstance().renderBuffers().bufferSource());
	}

	public PoseStack pose() { return pose; }
	public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }
	public void flush() { bufferSource.endBatch(); }

	public void setColor(float r, float g, float b, float a) {
		color[0] = r;
		color[1] = g;
		color[2] = b;
		color[3] = a;
	}

	private void record(String kind, @Nullable ResourceLocation texture, @Nullable String text, int x, int y, int w, int h,
						float u, float v, int argb, @Nullable ItemStack item) {
		// Only the origin passes through the pose, so the recorded width and height ignore scale
		// and rotation, while Minecraft transforms every vertex.
		Vector3f at = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
		ops.add(new Op(kind, texture, text, Math.round(at.x), Math.round(at.y), w, h, u, v, argb, item));
	}

	/**
	 * Every blit here ignores texture size and blit offset and stores u and v as given, not
	 * divided by the texture size.
	 */
	public void blit(ResourceLocation atlas, int x, int y, int uOffset, int vOffset, int uWidth, int vHeight) {
		record("blit", atlas, null, x, y, uWidth, vHeight, uOffset, vOffset, -1, null);
	}

	public void blit(ResourceLocation atlas, int x, int y, int blitOffset, float u, float v, int width, int height,
					 int textureWidth, int textureHeight) {
		record("blit", atlas, null, x, y, width, height, u, v, -1, null);
	}

	public void blit(ResourceLocation atlas, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight,
					 int textureWidth, int textureHeight) {
		record("blit", atlas, null, x, y, width, height, u, v, -1, null);
	}

	public void blit(ResourceLocation atlas, int x, int y, float u, float v, int width, int height, int textureWidth,
					 int textureHeight) {
		record("blit", atlas, null, x, y, width, height, u, v, -1, null);
	}

	public void blit(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite) {
		record("sprite", sprite.name(), null, x, y, width, height, sprite.getU0(), sprite.getV0(), -1, null);
	}

	public int drawString(Font font, @Nullable String text, int x, int y, int color) {
		return drawString(font, text, x, y, color, true);
	}

	public int drawString(Font font, @Nullable String text, int x, int y, int color, boolean dropShadow) {
		if (text == null) return 0;
		record("text", null, text, x, y, font.width(text), font.lineHeight, 0, 0, color, null);
		return x + font.width(text) + (dropShadow ? 1 : 0);
	}

	public int drawString(Font font, Component text, int x, int y, int color) {
		return drawString(font, text.getString(), x, y, color, true);
	}

	public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
		return drawString(font, text.getString(), x, y, color, dropShadow);
	}

	public void drawCenteredString(Font font, String text, int x, int y, int color) {
		drawString(font, text, x - font.width(text) / 2, y, color);
	}

	public void drawCenteredString(Font font, Component text, int x, int y, int color) {
		drawCenteredString(font, text.getString(), x, y, color);
	}

	public void fill(int x1, int y1, int x2, int y2, int color) {
		record("fill", null, null, Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), 0, 0, color, null);
	}

	public void renderItem(ItemStack stack, int x, int y) {
		record("item", null, null, x, y, 16, 16, 0, 0, -1, stack);
	}

	public void enableScissor(int x1, int y1, int x2, int y2) {
		// The rectangle is kept as given and clips nothing, while Minecraft intersects it with the
		// enclosing scissor.
		scissors.push(new int[] {x1, y1, x2, y2});
		record("scissor", null, null, x1, y1, x2 - x1, y2 - y1, 0, 0, 0, null);
	}

	public void disableScissor() {
		if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
		scissors.pop();
		record("unscissor", null, null, 0, 0, 0, 0, 0, 0, 0, null);
	}

	public List<Op> ops() { return Collections.unmodifiableList(ops); }

	public void clear() { ops.clear(); }
}
