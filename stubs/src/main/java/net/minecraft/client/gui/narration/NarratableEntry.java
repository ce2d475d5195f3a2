// Stand-in for Minecraft's NarratableEntry: a screen element that could be narrated (narration is not run here).
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
	default void updateNarration(NarrationElementOutput output) {}
}
