// Stand-in for Minecraft's SoundType: the named sound set a block plays (volume and pitch kept).
package net.minecraft.world.level.block;

public class SoundType {
	public static final SoundType STONE = new SoundType("stone", 1.0f, 1.0f);
	public static final SoundType METAL = new SoundType("metal", 1.0f, 1.5f);
	public static final SoundType COPPER = new SoundType("copper", 1.0f, 1.0f);

	private final String name;
	public final float volume;
	public final float pitch;

	public SoundType(String name, float volume, float pitch) {
		this.name = name;
		this.volume = volume;
		this.pitch = pitch;
	}

	public float getVolume() { return volume; }
	public float getPitch() { return pitch; }

	@Override
	public String toString() { return "SoundType[" + name + "]"; }
}
