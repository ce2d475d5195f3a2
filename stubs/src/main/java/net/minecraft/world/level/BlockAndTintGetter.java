// Stand-in for Minecraft's BlockAndTintGetter: a block getter that light lookups take.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
