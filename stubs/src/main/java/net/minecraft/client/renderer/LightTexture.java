// Stand-in for Minecraft's LightTexture: packed light values (block light << 4 | sky light << 20).
package net.minecraft.client.renderer;

public final class LightTexture {
	public static final int FULL_BRIGHT = 0xF000F0;

	private LightTexture() {}
}
