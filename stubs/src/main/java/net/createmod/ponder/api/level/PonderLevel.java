// Stand-in for Ponder's PonderLevel: the small client-side world a scene plays in (blocks and block entities in a
// Level of its own, ticked with the scene).
package net.createmod.ponder.api.level;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class PonderLevel extends Level {
	public static final ResourceKey<Level> PONDER =
		ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("ponder", "scene"));

	public PonderLevel() {
		super(true, PONDER);
	}

	@Override
	public List<? extends Player> players() {
		return List.of();
	}
}
