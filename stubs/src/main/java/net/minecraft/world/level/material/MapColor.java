// Stand-in for Minecraft's MapColor: a block's map colour (id and RGB).
package net.minecraft.world.level.material;

public final class MapColor {
	public static final MapColor NONE = new MapColor(0, 0);
	public static final MapColor STONE = new MapColor(11, 0x707070);
	public static final MapColor WATER = new MapColor(12, 0x4040FF);
	public static final MapColor FIRE = new MapColor(4, 0xFF0000);
	public static final MapColor COLOR_GRAY = new MapColor(21, 0x4C4C4C);
	public static final MapColor TERRACOTTA_YELLOW = new MapColor(40, 0xBA8524);

	public final int id;
	public final int col;

	/**
	 * This constructor is public and unchecked here; Minecraft's is private and rejects ids
	 * outside 0..63.
	 */
	public MapColor(int id, int col) {
		this.id = id;
		this.col = col;
	}
}
