// Stand-in for Simulated Coasters' CoasterCartExtrasElement: carts drawn in a Ponder scene at block positions with a
// yaw. Headless: each render records what would be drawn (positions, yaw, fade).
package dev.silvergold.simulatedcoasters.ponder.elements;

import java.util.ArrayList;
import java.util.List;

import net.createmod.ponder.api.element.AnimatedSceneElement;
import net.createmod.ponder.api.level.PonderLevel;
import net.createmod.ponder.foundation.element.AnimatedSceneElementBase;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;

public final class CoasterCartExtrasElement extends AnimatedSceneElementBase implements AnimatedSceneElement {
	public record DrawnCart(BlockPos pos, float yaw, float fade) {}

	private final float yaw;
	private final List<BlockPos> positions;
	private final List<DrawnCart> drawn = new ArrayList<>();

	private CoasterCartExtrasElement(float yaw, List<BlockPos> positions) {
		this.yaw = yaw;
		this.positions = positions;
	}

	public static CoasterCartExtrasElement carts(float yaw, BlockPos... positions) {
		List<BlockPos> list = new ArrayList<>();
		for (BlockPos p : positions) list.add(p.immutable());
		return new CoasterCartExtrasElement(yaw, List.copyOf(list));
	}

	public List<BlockPos> positions() { return positions; }

	public float yaw() { return yaw; }

	public List<DrawnCart> drawn() { return List.copyOf(drawn); }

	@Override
	protected void renderLast(PonderLevel world, MultiBufferSource buffer, GuiGraphics graphics, float fade, float pt) {
		drawn.clear();
		if (fade <= 0f) return;
		for (BlockPos p : positions) drawn.add(new DrawnCart(p, yaw, fade));
	}
}
