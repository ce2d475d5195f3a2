// Stand-in for NeoForge's PacketDistributor over the stand-in single-player connection: a payload is encoded at send
// time with its registered stream codec (unregistered or wrong-direction payloads fail there), then decoded and
// handed to its handler when the receiving side runs its network turn (runQueuedWork, called by the world host each
// tick); IPayloadContext.enqueueWork jobs run in that same turn, after the packets.
package net.neoforged.neoforge.network;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.jetbrains.annotations.Nullable;

public final class PacketDistributor {
	private static final ArrayDeque<Runnable> SERVER_INBOX = new ArrayDeque<>();
	private static final ArrayDeque<Runnable> CLIENT_INBOX = new ArrayDeque<>();
	private static final ArrayDeque<Runnable> SERVER_WORK = new ArrayDeque<>();
	private static final ArrayDeque<Runnable> CLIENT_WORK = new ArrayDeque<>();

	private PacketDistributor() {}

	public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
		send(false, payload, payloads);
	}

	/**
	 * Only the integrated server's single player can receive here, unlike NeoForge, which sends to
	 * every player of the level within the radius.
	 */
	public static void sendToPlayersNear(ServerLevel level, @Nullable ServerPlayer excluded, double x, double y, double z,
										 double radius, CustomPacketPayload payload, CustomPacketPayload... payloads) {
		ServerPlayer p = server().serverPlayer();
		if (p != null && p != excluded && p.level() == level && p.distanceToSqr(x, y, z) < radius * radius) {
			send(true, payload, payloads);
		} else {
			checkOnly(payload, payloads);
		}
	}

	public static void runQueuedWork(boolean client) {
		for (Runnable r : drain(client ? CLIENT_INBOX : SERVER_INBOX)) r.run();
		for (Runnable r : drain(client ? CLIENT_WORK : SERVER_WORK)) r.run();
	}

	public static synchronized void clear() {
		SERVER_INBOX.clear();
		CLIENT_INBOX.clear();
		SERVER_WORK.clear();
		CLIENT_WORK.clear();
	}

	private static synchronized List<Runnable> drain(ArrayDeque<Runnable> q) {
		List<Runnable> out = new ArrayList<>(q);
		q.clear();
		return out;
	}

	private static synchronized void offer(ArrayDeque<Runnable> q, Runnable r) {
		q.add(r);
	}

	private static IntegratedServer server() {
		IntegratedServer server = IntegratedServer.current();
		if (server == null) throw new IllegalStateException("No connection: no integrated server is running");
		return server;
	}

	private static void checkOnly(CustomPacketPayload payload, CustomPacketPayload... payloads) {
		NetworkRegistry.registration(payload, true);
		for (CustomPacketPayload p : payloads) NetworkRegistry.registration(p, true);
	}

	private static void send(boolean toClient, CustomPacketPayload payload, CustomPacketPayload... payloads) {
		List<CustomPacketPayload> all = new ArrayList<>();
		all.add(payload);
		all.addAll(List.of(payloads));
		IntegratedServer server = server();
		RegistryAccess senderAccess = toClient ? server.serverLevel().registryAccess() : server.clientLevel().registryAccess();
		for (CustomPacketPayload p : all) {
			NetworkRegistry.Registration<?> r = NetworkRegistry.registration(p, toClient);
			byte[] bytes = NetworkRegistry.encode(r, p, senderAccess);
			offer(toClient ? CLIENT_INBOX : SERVER_INBOX, () -> deliver(r, bytes, toClient));
		}
	}

	private static void deliver(NetworkRegistry.Registration<?> r, byte[] bytes, boolean client) {
		IntegratedServer server = server();
		RegistryAccess access = client ? server.clientLevel().registryAccess() : server.serverLevel().registryAccess();
		NetworkRegistry.receive(r, bytes, access, new Context(client));
	}

	private record Context(boolean client) implements IPayloadContext {
		@Override
		public Player player() {
			return client ? Minecraft.getInstance().player : server().serverPlayer();
		}

		@Override
		public CompletableFuture<Void> enqueueWork(Runnable task) {
			CompletableFuture<Void> f = new CompletableFuture<>();
			offer(client ? CLIENT_WORK : SERVER_WORK, () -> {
				try {
					task.run();
					f.complete(null);
				} catch (RuntimeException | Error e) {
					f.completeExceptionally(e);
					throw e;
				}
			});
			return f;
		}
	}
}
