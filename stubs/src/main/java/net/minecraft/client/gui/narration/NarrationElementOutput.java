// Stand-in for Minecraft's NarrationElementOutput: where widgets describe themselves for narration (unused).
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
