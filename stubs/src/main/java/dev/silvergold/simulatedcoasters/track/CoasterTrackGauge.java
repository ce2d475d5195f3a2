// Stand-in for Simulated Coasters' CoasterTrackGauge: track sizes and interaction ranges.
package dev.silvergold.simulatedcoasters.track;

public final class CoasterTrackGauge {
	public static final int MAX_CURVE_PACKET_RANGE = 16;

	private CoasterTrackGauge() {}

	public static int maxCoasterCurvePacketInteractionRangeBlocks() {
		return MAX_CURVE_PACKET_RANGE;
	}
}
