// Stand-in for Minecraft's IntegratedServer, and the world host of this stand-in game: one JVM plays server and
// client as single-player does. It builds a server level mirrored into a client level, a server player and its
// local player, shows them in Minecraft, and runs the game tick in order:
// server level tick, Sable physics step, server-bound work, inventory sync, client-bound work, client tick.
package net.minecraft.client.server;

import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public class IntegratedServer extends MinecraftServer {
	private static @Nullable IntegratedServer current;

	private final ServerLevel serverLevel;
	private final ClientLevel clientLevel;
	private final ServerPlayer serverPlayer;
	private final LocalPlayer localPlayer;

	/**
	 * Takes no arguments and builds its own levels and players, unlike Minecraft's, which is given
	 * the game, a level storage access and other services.
	 */
	public IntegratedServer() {
		PacketDistributor.clear();
		serverLevel = new ServerLevel(this, Level.OVERWORLD);
		clientLevel = new ClientLevel(Level.OVERWORLD);
		serverLevel.setMirror(clientLevel);
		UUID id = UUID.nameUUIDFromBytes("Player".getBytes());
		serverPlayer = new ServerPlayer(serverLevel, id, "Player");
		localPlayer = new LocalPlayer(clientLevel, id, "Player");
		serverPlayer.setClient(localPlayer);
		serverLevel.addPlayer(serverPlayer);
		clientLevel.addPlayer(localPlayer);
		current = this;
		Minecraft.getInstance().setLevel(clientLevel, localPlayer);
	}

	public static @Nullable IntegratedServer current() { return current; }

	public ServerLevel serverLevel() { return serverLevel; }
	public ClientLevel clientLevel() { return clientLevel; }
	public ServerPlayer serverPlayer() { return serverPlayer; }
	public LocalPlayer localPlayer() { return localPlayer; }
	@Override public ServerLevel overworld() { return serverLevel; }
	@Override public List<ServerPlayer> getPlayers() { return serverLevel.players(); }

	/**
	 * Runs all server and client work on the calling thread in one call, whereas Minecraft's
	 * integrated server ticks on its own thread.
	 */
	public void tick() {
		tickCount++;
		syncClientInput();
		serverLevel.tick();
		SubLevelPhysicsSystem.stepAll(serverLevel);
		PacketDistributor.runQueuedWork(false);
		syncInventory();
		PacketDistributor.runQueuedWork(true);
		Minecraft.getInstance().tick();
	}

	public void tick(int n) {
		for (int i = 0; i < n; i++) tick();
	}

	public void syncClientInput() {
		serverPlayer.setPos(localPlayer.position());
		serverPlayer.setYRot(localPlayer.getYRot());
		serverPlayer.setXRot(localPlayer.getXRot());
		serverPlayer.setShiftKeyDown(localPlayer.isShiftKeyDown());
		serverPlayer.getInventory().selected = localPlayer.getInventory().selected;
	}

	/**
	 * Copies stacks straight into the local player's inventory, where Minecraft sends inventory
	 * contents to the client as network packets.
	 */
	public void syncInventory() {
		Inventory from = serverPlayer.getInventory();
		Inventory to = localPlayer.getInventory();
		for (int i = 0; i < Inventory.INVENTORY_SIZE; i++)
			if (!ItemStack.matches(to.items.get(i), from.items.get(i))) to.items.set(i, from.items.get(i).copy());
		if (!ItemStack.matches(to.offhand.get(0), from.offhand.get(0))) to.offhand.set(0, from.offhand.get(0).copy());
		localPlayer.getAbilities().copyFrom(serverPlayer.getAbilities());
	}

	public void handleUseItemOn(InteractionHand hand, BlockHitResult hit) {
		syncClientInput();
		serverPlayer.gameMode.useItemOn(serverPlayer, serverLevel, serverPlayer.getItemInHand(hand), hand, hit);
		syncInventory();
	}

	public boolean setBlock(BlockPos pos, BlockState state) { return serverLevel.setBlock(pos, state, 3); }

	public void give(ItemStack stack) {
		serverPlayer.getInventory().add(stack.copy());
		syncInventory();
	}

	public void hold(InteractionHand hand, ItemStack stack) {
		serverPlayer.setItemInHand(hand, stack.copy());
		syncInventory();
	}

	public void setCreative(boolean creative) {
		serverPlayer.setCreative(creative);
		syncInventory();
	}

	public void sneak(boolean sneaking) {
		localPlayer.setShiftKeyDown(sneaking);
		serverPlayer.setShiftKeyDown(sneaking);
	}

	public void movePlayer(Vec3 pos, float yRot, float xRot) {
		localPlayer.moveTo(pos.x, pos.y, pos.z, yRot, xRot);
		syncClientInput();
	}

	public BlockHitResult lookAt(BlockPos pos, Direction face) {
		Vec3 at = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
		return lookAt(new BlockHitResult(at, face, pos, false));
	}

	public BlockHitResult lookAt(BlockHitResult hit) {
		localPlayer.lookAt(hit.getLocation());
		syncClientInput();
		Minecraft.getInstance().hitResult = hit;
		return hit;
	}

	public void useOn(BlockPos pos, Direction face) {
		lookAt(pos, face);
		Minecraft.getInstance().startUseItem();
	}

	/**
	 * Has no Minecraft counterpart: it rebuilds server block entities from their saved tags, then
	 * gives the client fresh copies filled from update tags.
	 */
	public void saveAndReload() {
		RegistryAccess registries = serverLevel.registryAccess();
		record Saved(BlockPos pos, BlockState state, CompoundTag tag) {}
		List<Saved> saved = new ArrayList<>();
		for (BlockEntity be : serverLevel.blockEntities())
			saved.add(new Saved(be.getBlockPos(), serverLevel.getBlockState(be.getBlockPos()), be.saveWithFullMetadata(registries)));
		serverLevel.unloadBlockEntities();
		clientLevel.unloadBlockEntities();
		for (Saved s : saved) {
			BlockEntity be = BlockEntity.loadStatic(s.pos(), s.state(), s.tag(), registries);
			if (be == null && s.state().getBlock() instanceof EntityBlock eb) {
				be = eb.newBlockEntity(s.pos(), s.state());
				if (be != null) be.loadWithComponents(s.tag(), registries);
			}
			if (be != null) serverLevel.setBlockEntity(be);
		}
		for (BlockEntity be : serverLevel.blockEntities()) {
			BlockState state = clientLevel.getBlockState(be.getBlockPos());
			if (!(state.getBlock() instanceof EntityBlock eb)) continue;
			BlockEntity copy = eb.newBlockEntity(be.getBlockPos(), state);
			if (copy == null) continue;
			clientLevel.setBlockEntity(copy);
			copy.handleUpdateTag(be.getUpdateTag(registries), clientLevel.registryAccess());
		}
	}

	public void unload() {
		NeoForge.EVENT_BUS.post(new LevelEvent.Unload(clientLevel));
		NeoForge.EVENT_BUS.post(new LevelEvent.Unload(serverLevel));
		clientLevel.unloadBlockEntities();
		serverLevel.unloadBlockEntities();
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == clientLevel) mc.setLevel(null, null);
		if (current == this) current = null;
	}
}
