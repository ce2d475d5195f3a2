/*
 * Checks that the mod's block state survives a save and reload and is dropped when the server
 * unloads. Setup joins anchors D–A and A–B, commits a motor run from A to the middle of A–B, then
 * links and places a controller with two LAUNCH steps. It also links an observer to the D–A edge
 * and scrolls its setting. give() ticks before and after each hand-over so earlier packets settle.
 * indexes() reaches the mod's static indexes by reflection, so the unload test can check that none
 * still holds entries from this world.
 */
package dev.galbedex.coastersengineered.span;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueHandler;

import dev.galbedex.coastersengineered.BlockEntityIndex;
import dev.galbedex.coastersengineered.CartAssembly;
import dev.galbedex.coastersengineered.CoastersEngineered;
import dev.galbedex.coastersengineered.CoastersEngineeredRegistry;
import dev.galbedex.coastersengineered.controller.ConfigureLinearMotorControllerPayload;
import dev.galbedex.coastersengineered.controller.LinearMotorControllerBlockEntity;
import dev.galbedex.coastersengineered.controller.LinearMotorControllerIndex;
import dev.galbedex.coastersengineered.controller.MotorStep;
import dev.galbedex.coastersengineered.observer.CoasterObserverBlockEntity;
import dev.galbedex.coastersengineered.observer.CoasterObserverIndex;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlock;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlockEntity;
import dev.silvergold.simulatedcoasters.track.chainlift.ChainLiftSpanOverlap;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphLookup;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame.GraphHit;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PersistenceTest {
	private static final BlockPos D = new BlockPos(-8, 1, 0), A = new BlockPos(0, 1, 0), B = new BlockPos(16, 1, 0);
	/**
	 * The controller stands on stone at (2, 0, 2) and the observer on stone at (-4, 0, 2), each
	 * placed by using the block below.
	 */
	private static final BlockPos CONTROLLER = new BlockPos(2, 1, 2), OBSERVER = new BlockPos(-4, 1, 2);
	/**
	 * Outline key shown while a span is selected with the motor item in hand.
	 */
	private static final String SELECTED = "coastersengineered_span_selected";
	private IntegratedServer server;
	private ServerLevel level;

	@BeforeEach
	void buildRunControllerAndObserver() {
		ModLoader.load(CoastersEngineered.MOD_ID);
		server = new IntegratedServer();
		level = server.serverLevel();
		server.setBlock(CONTROLLER.below(), Blocks.STONE.defaultBlockState());
		server.setBlock(OBSERVER.below(), Blocks.STONE.defaultBlockState());
		for (BlockPos anchor : List.of(D, A, B)) CoasterAnchorpointBlock.place(level, anchor, 1);
		CoasterAnchorpointBlockEntity.join(level, D, A);
		CoasterAnchorpointBlockEntity.join(level, A, B);
		server.movePlayer(new Vec3(0, 1, 4), 180, 30);
		server.tick();
		give(CoastersEngineeredRegistry.LINEAR_MOTOR.get());
		PacketDistributor.sendToServer(SpanPayload.commit(A, hit(A, B, 0.5), Vec3.atCenterOf(A), InteractionHand.MAIN_HAND));
		give(CoastersEngineeredRegistry.LINEAR_MOTOR_CONTROLLER.get());
		// The controller item is linked to anchor A here and placed on CONTROLLER's stone by the
		// next use.
		server.useOn(A, Direction.UP);
		server.tick();
		server.useOn(CONTROLLER.below(), Direction.UP);
		// No tick follows this packet directly. The ticks inside the next give() let the server
		// process it.
		PacketDistributor.sendToServer(new ConfigureLinearMotorControllerPayload(CONTROLLER, List.of(
				new MotorStep(MotorStep.Kind.LAUNCH, MotorStep.Heading.FORWARD, 10),
				new MotorStep(MotorStep.Kind.LAUNCH, MotorStep.Heading.FORWARD, 12))));
		give(CoastersEngineeredRegistry.COASTER_OBSERVER.get());
		// Aims at the rail at x -3.5, on the D–A edge between x -8 and 0.
		server.lookAt(new BlockHitResult(new Vec3(-3.5, 1.5, 0.5), Direction.UP, new BlockPos(-4, 1, 0), false));
		Minecraft.getInstance().startUseItem();
		server.tick();
		server.useOn(OBSERVER.below(), Direction.UP);
		// A single scroll of three steps, aimed 0.47 above the block centre, near its top face.
		ScrollValueHandler.onScroll(level, OBSERVER, Vec3.atCenterOf(OBSERVER).add(0, .47, 0), 3);
		server.tick();
	}

	@AfterEach
	void stop() {
		server.unload();
	}

	@Test
	void aWorldSavedMidProgramLoadsTheSameAndDrivesAsBefore() {
		// After the first cart on D–A and then a reverse cart four ticks before the save, the
		// controller is mid-sequence and the observer powered. The full saved tags of the anchor,
		// controller and observer are captured for comparison.
		ServerSubLevel.spawnOnTrack(level, D, A, 0.4, 500, 8);
		server.tick(40);
		ServerSubLevel.spawnOnTrack(level, A, D, 0.4, 500, 8);
		server.tick(4);
		assertTrue(((LinearMotorControllerBlockEntity) level.getBlockEntity(CONTROLLER)).isMidSequence());
		assertTrue(((CoasterObserverBlockEntity) level.getBlockEntity(OBSERVER)).getPower() > 0);
		var saved = Stream.of(A, CONTROLLER, OBSERVER).map(this::saved).toList();

		server.saveAndReload();
		assertEquals(saved, Stream.of(A, CONTROLLER, OBSERVER).map(this::saved).toList());
		GraphHit onRun = hit(A, B, 0.25);
		// Right after reload the run lookup at 0.25 of A–B is empty. One tick later it returns the
		// same behaviour that sits at A.
		assertNull(TrackSpanIndex.runAt(level, onRun.edge(), onRun.t()));
		server.tick();
		assertSame(TrackSpanBehaviour.at(level, A), TrackSpanIndex.runAt(level, onRun.edge(), onRun.t()));
		// The restored run still blocks a span from B, and a fresh cart near A on A–B reaches more
		// than 3 in speed within 10 ticks.
		assertTrue(overlapsFromB(0.4));
		ServerSubLevel cart = ServerSubLevel.spawnOnTrack(level, A, B, 0.05, 500, 1);
		server.tick(10);
		assertTrue(cart.trackSpeed() > 3);
	}

	@Test
	void unloadDropsTheLevelFromTheIndexesAndThePlacementState() throws ReflectiveOperationException {
		// Using a motor on B shows the selection outline. Each index must hold an entry from this
		// world before unload and none after, and the outline must be gone. A new server with a
		// motor in hand must not show it again.
		give(CoastersEngineeredRegistry.LINEAR_MOTOR.get());
		server.useOn(B, Direction.UP);
		server.tick();
		assertTrue(Outliner.getInstance().isShown(SELECTED));
		assertTrue(indexes().allMatch(entries -> entries.stream().anyMatch(this::ofThisWorld)));

		server.saveAndReload();
		server.tick();
		server.unload();
		assertTrue(indexes().allMatch(entries -> entries.stream().noneMatch(this::ofThisWorld)));
		assertFalse(Outliner.getInstance().isShown(SELECTED));
		server = new IntegratedServer();
		CoasterAnchorpointBlock.place(server.serverLevel(), B, 1);
		give(CoastersEngineeredRegistry.LINEAR_MOTOR.get());
		server.tick();
		assertFalse(Outliner.getInstance().isShown(SELECTED));
	}

	private Stream<Collection<?>> indexes() throws ReflectiveOperationException {
		return Stream.of(held(TrackSpanIndex.class, "BY_RUN"), held(LinearMotorControllerIndex.class, "INDEX"),
				TrackSpanAnchorIndex.owners(), held(CoasterObserverIndex.class, "INDEX"), held(CartAssembly.class, "RIVETED"));
	}

	private static Collection<?> held(Class<?> owner, String name) throws ReflectiveOperationException {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		// A Map field is checked through its keys, and any other field is read as a
		// BlockEntityIndex through all().
		return field.get(null) instanceof Map<?, ?> map ? map.keySet() : ((BlockEntityIndex<?>) field.get(null)).all();
	}

	private boolean ofThisWorld(Object entry) {
		// A behaviour maps to its block entity's level and a block entity to its own level. Any
		// other entry is compared as it is, to match a dimension key.
		Object of = entry instanceof BlockEntityBehaviour b ? b.blockEntity.getLevel() : entry instanceof BlockEntity be ? be.getLevel() : entry;
		return of == level || of == server.clientLevel() || of == level.dimension();
	}

	private void give(ItemLike item) {
		server.tick();
		server.give(new ItemStack(item));
		server.tick();
	}

	private CompoundTag saved(BlockPos pos) {
		return level.getBlockEntity(pos).saveWithFullMetadata(level.registryAccess());
	}

	private GraphHit hit(BlockPos from, BlockPos to, double t) {
		var edge = CoasterPathGraphLookup.get(level).edgeBetween(from, to);
		// Flips the fraction when the edge starts at the other anchor, so t is always measured
		// from the anchor given first.
		return new GraphHit(Vec3.ZERO, edge, edge.from().equals(from) ? t : 1 - t);
	}

	private boolean overlapsFromB(double t) {
		// Builds a span path from B to the point at fraction t from A and asks whether it overlaps
		// an existing run.
		var path = CoasterPathGraphSpans.spanPathFromAnchor(level, CoasterPathGraphLookup.get(level), B, hit(A, B, t), 0);
		return ChainLiftSpanOverlap.overlapsAnyExisting(level, path, B, 0);
	}
}
