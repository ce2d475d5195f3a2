// Stand-in for Simulated Coasters' block registry: the anchorpoint block and its block entity type (plus the rivet
// block used to join sub-levels). Entries are built and registered under "simulatedcoasters:" on first get().
// Loading this class on the client side also does the coaster mod's client setup: hooks the track's wrench edit mode
// onto NeoForge.EVENT_BUS and supplies its Ponder schematic.
package dev.silvergold.simulatedcoasters;

import dev.silvergold.simulatedcoasters.client.track.BezierHandleEditMode;
import dev.silvergold.simulatedcoasters.ponder.CoasterPonderRestore;
import dev.silvergold.simulatedcoasters.rivet.RivetBlock;
import dev.silvergold.simulatedcoasters.rivet.RivetBlockEntity;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlock;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.fml.loading.FMLEnvironment;

public final class SimulatedCoastersBlocks {
	public static final String MOD_ID = "simulatedcoasters";

	public static final Entry<CoasterAnchorpointBlock> COASTER_ANCHORPOINT = new Entry<>("coaster_anchorpoint",
			BuiltInRegistries.BLOCK, () -> new CoasterAnchorpointBlock(BlockBehaviour.Properties.of().strength(2.0f).noOcclusion()));

	public static final Entry<BlockEntityType<CoasterAnchorpointBlockEntity>> COASTER_ANCHORPOINT_BE = new Entry<>(
			"coaster_anchorpoint", BuiltInRegistries.BLOCK_ENTITY_TYPE, () -> BlockEntityType.Builder.of(
					(pos, state) -> new CoasterAnchorpointBlockEntity(SimulatedCoastersBlocks.COASTER_ANCHORPOINT_BE.get(), pos, state),
					COASTER_ANCHORPOINT.get()).build(null));

	public static final Entry<RivetBlock> RIVET = new Entry<>("rivet",
			BuiltInRegistries.BLOCK, () -> new RivetBlock(BlockBehaviour.Properties.of().strength(1.0f)));

	public static final Entry<BlockEntityType<RivetBlockEntity>> RIVET_BE = new Entry<>("rivet",
			BuiltInRegistries.BLOCK_ENTITY_TYPE, () -> BlockEntityType.Builder.of(
					(pos, state) -> new RivetBlockEntity(SimulatedCoastersBlocks.RIVET_BE.get(), pos, state),
					RIVET.get()).build(null));

	static {
		if (FMLEnvironment.dist.isClient()) {
			BezierHandleEditMode.register();
			CoasterPonderRestore.registerSchematics();
		}
	}

	private SimulatedCoastersBlocks() {}

	public static final class Entry<T> implements Supplier<T> {
		private final ResourceLocation id;
		private final Registry<? super T> registry;
		private final Supplier<T> factory;
		private T value;

		Entry(String path, Registry<? super T> registry, Supplier<T> factory) {
			this.id = ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
			this.registry = registry;
			this.factory = factory;
		}

		@Override
		public synchronized T get() {
			if (value == null) {
				value = factory.get();
				registry.register(id, value);
			}
			return value;
		}
	}
}
