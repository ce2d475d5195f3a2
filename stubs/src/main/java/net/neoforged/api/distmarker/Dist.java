// Stand-in for NeoForge's Dist: which side of the game a JVM plays.
package net.neoforged.api.distmarker;

public enum Dist {
	CLIENT, DEDICATED_SERVER;

	public boolean isClient() { return this == CLIENT; }
}
