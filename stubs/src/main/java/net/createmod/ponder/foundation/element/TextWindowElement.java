// Stand-in for Ponder's TextWindowElement: a text box of a scene (lang key, the text the lang gives it, colour, where
// it points).
package net.createmod.ponder.foundation.element;

import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/**
 * Nothing is drawn in this stub, unlike Ponder's element, which renders the text box; the builder
 * here only stores the values so they can be read back.
 */
public class TextWindowElement extends PonderElementBase {
	private final PonderScene scene;
	private String key;
	private String text = "";
	private PonderPalette color = PonderPalette.WHITE;
	private Vec3 vec;
	private boolean nearScene;
	private int y;
	private boolean keyframe;

	public TextWindowElement(PonderScene scene) {
		this.scene = scene;
	}

	public String getKey() { return key; }
	public PonderPalette getColor() { return color; }
	public int getY() { return y; }
	public boolean isKeyframe() { return keyframe; }

	public class Builder {
		public Builder colored(PonderPalette color) { TextWindowElement.this.color = color; return this; }
		public Builder pointAt(Vec3 vec) { TextWindowElement.this.vec = vec; return this; }
		public Builder independent(int y) { TextWindowElement.this.y = y; return this; }
		public Builder placeNearTarget() { nearScene = true; return this; }
		public Builder attachKeyFrame() { keyframe = true; return this; }

		public Builder text(String defaultText) {
			key = scene.registerText(defaultText);
			text = Component.translatable(key).getString();
			return this;
		}
	}
}
