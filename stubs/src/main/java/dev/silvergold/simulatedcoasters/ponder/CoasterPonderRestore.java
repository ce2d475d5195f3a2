// Stand-in for Simulated Coasters' CoasterPonderRestore: brings a Ponder scene's track back to life. The coaster
// mod's ponder schematic "simulatedcoasters:coaster_track/ponder_chainlift" (a 15x15 stone plate with anchorpoints at
// (3,1,7) and (11,1,7) joined by a straight curve) is supplied to Ponder through registerSchematics();
// applyDisplayedAnchorLayer makes sure the given anchors stand and are joined in order.
package dev.silvergold.simulatedcoasters.ponder;

import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import dev.silvergold.simulatedcoasters.SimulatedCoastersBlocks;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlock;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlockEntity;

import java.util.function.Consumer;

import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public final class CoasterPonderRestore {
	public static final ResourceLocation CHAINLIFT_SCHEMATIC =
			ResourceLocation.fromNamespaceAndPath(SimulatedCoastersBlocks.MOD_ID, "coaster_track/ponder_chainlift");
	public static final BlockPos SCHEMATIC_LEFT = new BlockPos(3, 1, 7);
	public static final BlockPos SCHEMATIC_RIGHT = new BlockPos(11, 1, 7);
	private static boolean registered;

	private CoasterPonderRestore() {}

	public static synchronized void registerSchematics() {
		if (registered) return;
		registered = true;
		PonderIndex.registerSchematic(CHAINLIFT_SCHEMATIC, CoasterPonderRestore::buildChainliftSchematic);
	}

	public static void buildChainliftSchematic(Level level) {
		for (int x = 0; x < 15; x++)
			for (int z = 0; z < 15; z++) level.setBlock(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState(), 3);
		restore(level, 1, 1, new BlockPos[] {SCHEMATIC_LEFT, SCHEMATIC_RIGHT});
	}

	public static void applyDisplayedAnchorLayer(CreateSceneBuilder scene, int minY, int maxY, BlockPos[] anchors) {
		BlockPos[] copy = anchors.clone();
		scene.addInstruction((Consumer<PonderScene>) ponderScene -> restore(ponderScene.getWorld(), minY, maxY, copy));
	}

	static void restore(Level level, int minY, int maxY, BlockPos[] anchors) {
		BlockPos previous = null;
		for (BlockPos pos : anchors) {
			if (pos.getY() < minY || pos.getY() > maxY) continue;
			if (!(level.getBlockEntity(pos) instanceof CoasterAnchorpointBlockEntity)) CoasterAnchorpointBlock.place(level, pos, 1);
			if (previous != null && level.getBlockEntity(previous) instanceof CoasterAnchorpointBlockEntity a
					&& !a.getAnchorPeerCurvesView().containsKey(pos)) CoasterAnchorpointBlockEntity.join(level, previous, pos);
			previous = pos;
		}
	}
}
