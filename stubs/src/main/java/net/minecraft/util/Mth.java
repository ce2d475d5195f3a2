// Stand-in for Minecraft's Mth: the math helpers (plain java.lang.Math underneath, no sine table).
package net.minecraft.util;

public final class Mth {
	public static final float PI = (float) Math.PI, DEG_TO_RAD = PI / 180f, RAD_TO_DEG = 180f / PI;

	private Mth() {}

	/**
	 * Uses exact Math.sin, whereas Minecraft's Mth.sin and Mth.cos read a 65536-entry lookup
	 * table, so results can differ slightly from the game's.
	 */
	public static float sin(float v) { return (float) Math.sin(v); }
	public static float cos(float v) { return (float) Math.cos(v); }
	public static float sqrt(float v) { return (float) Math.sqrt(v); }
	public static int floor(float v) { return (int) Math.floor(v); }
	public static int floor(double v) { return (int) Math.floor(v); }
	public static int ceil(float v) { return (int) Math.ceil(v); }
	public static int ceil(double v) { return (int) Math.ceil(v); }
	public static float abs(float v) { return Math.abs(v); }
	public static int abs(int v) { return Math.abs(v); }
	public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
	public static long clamp(long v, long min, long max) { return Math.min(Math.max(v, min), max); }
	public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
	public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
	public static float lerp(float t, float a, float b) { return a + t * (b - a); }
	public static double lerp(double t, double a, double b) { return a + t * (b - a); }
	public static float wrapDegrees(float deg) { float d = deg % 360f; if (d >= 180f) d -= 360f; if (d < -180f) d += 360f; return d; }
	public static double wrapDegrees(double deg) { double d = deg % 360.0; if (d >= 180.0) d -= 360.0; if (d < -180.0) d += 360.0; return d; }
}
