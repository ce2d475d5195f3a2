// Stand-in for Ponder's PonderSceneBuilder: queues a storyboard's calls as instructions on its PonderScene.
package net.createmod.ponder.foundation;

import java.util.function.Consumer;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.element.InputWindowElement;
import net.createmod.ponder.foundation.element.PonderElementBase;
import net.createmod.ponder.foundation.element.TextWindowElement;
import net.createmod.ponder.foundation.element.WorldSectionElementImpl;
import net.createmod.ponder.foundation.instruction.FadeIntoSceneInstruction;
import net.createmod.ponder.foundation.instruction.PonderInstruction;
import net.createmod.ponder.foundation.instruction.TickingInstruction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class PonderSceneBuilder implements SceneBuilder {
	public static final int SECTION_FADE_TICKS = 15;

	protected final PonderScene scene;
	private final PonderWorldInstructions world = new PonderWorldInstructions();
	private final PonderOverlayInstructions overlay = new PonderOverlayInstructions();
	private final PonderEffectInstructions effects = new PonderEffectInstructions();

	public PonderSceneBuilder(PonderScene scene) {
		this.scene = scene;
	}

	@Override public PonderScene getScene() { return scene; }
	@Override public PonderWorldInstructions world() { return world; }
	@Override public PonderOverlayInstructions overlay() { return overlay; }
	@Override public PonderEffectInstructions effects() { return effects; }

	@Override public void title(String sceneId, String title) { scene.setTitle(sceneId, title); }
	@Override public void configureBasePlate(int xOffset, int zOffset, int size) { scene.configureBasePlate(xOffset, zOffset, size); }
	@Override public void scaleSceneView(float factor) { scene.setScaleFactor(factor); }
	@Override public void setSceneOffsetY(float yOffset) { scene.setYOffset(yOffset); }

	@Override
	public void showBasePlate() {
		int x = scene.getBasePlateOffsetX(), z = scene.getBasePlateOffsetZ(), size = Math.max(1, scene.getBasePlateSize());
		world.showSection(Selection.cuboid(new BlockPos(x, 0, z), new BlockPos(x + size - 1, 0, z + size - 1)), Direction.UP);
	}

	@Override public void idle(int ticks) { addInstruction(new Delay(ticks)); }
	@Override public void markAsFinished() { addInstruction(s -> s.setFinished(true)); }
	@Override public void addInstruction(PonderInstruction instruction) { scene.addInstruction(instruction); }
	@Override public void addInstruction(Consumer<PonderScene> callback) { scene.addInstruction(PonderInstruction.simple(callback)); }

	static final class Delay extends TickingInstruction {
		Delay(int ticks) { super(true, ticks); }
	}

	static final class DisplayWorldSection extends FadeIntoSceneInstruction<WorldSectionElement> {
		private final boolean mergeIntoBase;

		DisplayWorldSection(Direction from, WorldSectionElement element, boolean mergeIntoBase) {
			super(SECTION_FADE_TICKS, from, element);
			this.mergeIntoBase = mergeIntoBase;
		}

		@Override protected Class<WorldSectionElement> getElementClass() { return WorldSectionElement.class; }

		@Override
		public void tick(PonderScene scene) {
			super.tick(scene);
			if (!isComplete() || !mergeIntoBase) return;
			WorldSectionElementImpl base = scene.getBaseWorldSection();
			// The first merged section becomes the base here; Ponder's scene makes its own empty
			// base section up front and merges every shown section into it.
			if (base == null && element instanceof WorldSectionElementImpl impl) {
				scene.setBaseWorldSection(impl);
			} else if (base != null && base != element) {
				base.merge(element.getSelection());
				scene.removeElement(element);
			}
		}
	}

	static final class OverlayInstruction extends TickingInstruction {
		private final PonderElementBase element;
		private final Selection outline;
		private final int colour;

		OverlayInstruction(PonderElementBase element, int duration, Selection outline, int colour) {
			super(false, duration);
			this.element = element;
			this.outline = outline;
			this.colour = colour;
		}

		@Override
		protected void firstTick(PonderScene scene) {
			scene.addElement(element);
			element.setVisible(true);
			if (element instanceof TextWindowElement text) {
				scene.recordText(text);
				if (text.isKeyframe()) scene.addKeyframe();
			} else if (element instanceof InputWindowElement input) {
				scene.recordControls(input);
			}
		}

		@Override
		public void tick(PonderScene scene) {
			super.tick(scene);
			if (outline != null && !outline.isEmpty()) {
				int c = element instanceof TextWindowElement text ? text.getColor().getColor() : colour;
				// Always one box around the bounds; Ponder outlines a non-cuboid selection as a
				// cluster of blocks.
				scene.getOutliner().showAABB(outline, outline.bounds()).colored(c).lineWidth(1 / 16f);
			}
			if (isComplete()) {
				element.setVisible(false);
				scene.removeElement(element);
			}
		}
	}

	static final class OutlineInstruction extends TickingInstruction {
		private final Object slot;
		private final AABB box;
		private final int colour;
		private final boolean chase;

		OutlineInstruction(Object slot, AABB box, int colour, int duration, boolean chase) {
			super(false, duration);
			this.slot = slot;
			this.box = box;
			this.colour = colour;
			this.chase = chase;
		}

		@Override
		protected void firstTick(PonderScene scene) {
			var outliner = scene.getOutliner();
			(chase ? outliner.chaseAABB(slot, box) : outliner.showAABB(slot, box)).colored(colour).lineWidth(1 / 16f);
		}

		@Override
		public void tick(PonderScene scene) {
			super.tick(scene);
			scene.getOutliner().keep(slot);
		}
	}

	public class PonderWorldInstructions implements WorldInstructions {
		@Override
		public void showSection(Selection selection, Direction fadeInDirection) {
			addInstruction(new DisplayWorldSection(fadeInDirection, new WorldSectionElementImpl(selection), true));
		}

		@Override
		public ElementLink<WorldSectionElement> showIndependentSection(Selection selection, Direction fadeInDirection) {
			DisplayWorldSection instruction = new DisplayWorldSection(fadeInDirection, new WorldSectionElementImpl(selection), false);
			addInstruction(instruction);
			return instruction.createLink(scene);
		}

		@Override
		public void setBlock(BlockPos pos, BlockState state, boolean spawnParticles) {
			setBlocks(Selection.cuboid(pos, pos), state, spawnParticles);
		}

		@Override
		public void setBlocks(Selection selection, BlockState state, boolean spawnParticles) {
			addInstruction(s -> {
				for (BlockPos pos : selection) {
					if (spawnParticles && !s.getWorld().getBlockState(pos).isAir()) s.recordEffect("destroy", pos);
					s.getWorld().setBlock(pos, state, 3);
				}
				s.forEach(WorldSectionElement.class, WorldSectionElement::queueRedraw);
			});
		}
	}

	public class PonderOverlayInstructions implements OverlayInstructions {
		@Override
		public TextWindowElement.Builder showText(int duration) {
			TextWindowElement text = new TextWindowElement(scene);
			addInstruction(new OverlayInstruction(text, duration, null, 0));
			return text.new Builder();
		}

		@Override
		public TextWindowElement.Builder showOutlineWithText(Selection selection, int duration) {
			TextWindowElement text = new TextWindowElement(scene);
			addInstruction(new OverlayInstruction(text, duration, selection, 0));
			return text.new Builder();
		}

		@Override
		public InputWindowElement.Builder showControls(Vec3 sceneSpace, Pointing direction, int duration) {
			InputWindowElement input = new InputWindowElement(sceneSpace, direction);
			addInstruction(new OverlayInstruction(input, duration, null, 0));
			return input.new Builder();
		}

		@Override
		public void chaseBoundingBoxOutline(PonderPalette color, Object slot, AABB boundingBox, int duration) {
			addInstruction(new OutlineInstruction(slot, boundingBox, color.getColor(), duration, true));
		}
	}

	public class PonderEffectInstructions implements EffectInstructions {
		@Override public void indicateSuccess(BlockPos pos) { addInstruction(s -> s.recordEffect("success", pos)); }
	}
}
