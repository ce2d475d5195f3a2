// Stand-in for Ponder's PonderElement: anything placed into a scene (world sections, overlays, custom elements).
package net.createmod.ponder.api.element;

public interface PonderElement {
	boolean isVisible();

	void setVisible(boolean visible);
}
