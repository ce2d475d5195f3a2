// Stand-in for Ponder's WorldSectionElement: a shown part (selection) of the scene world.
package net.createmod.ponder.api.element;

import net.createmod.ponder.api.scene.Selection;

public interface WorldSectionElement extends AnimatedSceneElement {
	void queueRedraw();

	Selection getSelection();

	void set(Selection selection);

	void merge(Selection other);

	boolean isEmpty();
}
