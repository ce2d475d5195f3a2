// Stand-in for Minecraft's Abilities: the player's game-mode flags.
package net.minecraft.world.entity.player;

public class Abilities {
	public boolean invulnerable;
	public boolean flying;
	public boolean mayfly;
	public boolean instabuild;
	public boolean mayBuild = true;

	public void copyFrom(Abilities other) {
		invulnerable = other.invulnerable;
		flying = other.flying;
		mayfly = other.mayfly;
		instabuild = other.instabuild;
		mayBuild = other.mayBuild;
	}
}
