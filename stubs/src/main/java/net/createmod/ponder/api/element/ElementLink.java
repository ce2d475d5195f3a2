// Stand-in for Ponder's ElementLink: a handle, made while a scene is built, to an element that exists once it plays.
package net.createmod.ponder.api.element;

import java.util.UUID;

public final class ElementLink<T extends PonderElement> {
	private final Class<T> elementClass;
	private final UUID id;

	public ElementLink(Class<T> elementClass) {
		this(elementClass, UUID.randomUUID());
	}

	public ElementLink(Class<T> elementClass, UUID id) {
		this.elementClass = elementClass;
		this.id = id;
	}

	public UUID getId() { return id; }
	public Class<T> getElementClass() { return elementClass; }

	public T cast(PonderElement e) {
		return elementClass.cast(e);
	}
}
