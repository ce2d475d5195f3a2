// Stand-in for Simulated Coasters' BezierHandleEditMode: the wrench edit mode of the track. A sneaking use-click with a
// wrench on an anchorpoint, or on a hovered curve, removes the chain lift there (the coaster mod asks its server to do
// it; in this one-JVM host the server level's anchor is changed directly). The two remove entry points run the
// loader's mixins at HEAD (cancellable: a set return value replaces the original).
package dev.silvergold.simulatedcoasters.client.track;

import com.simibubi.create.AllItems;

import dev.silvergold.simulatedcoasters.client.track.graph.CoasterPathGraphManagerClient;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlock;
import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlockEntity;
import dev.silvergold.simulatedcoasters.track.chainlift.ChainLiftSpanQuery;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathEdge;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphManager;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.fml.loading.MixinApplier;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class BezierHandleEditMode {
	private static boolean registered;

	private BezierHandleEditMode() {}

	public static synchronized void register() {
		if (registered) return;
		registered = true;
		NeoForge.EVENT_BUS.addListener(InputEvent.InteractionKeyMappingTriggered.class, BezierHandleEditMode::onUseItemKey);
	}

	public static void onUseItemKey(InputEvent.InteractionKeyMappingTriggered event) {
		if (!event.isUseItem()) return;
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == null || mc.level == null || !mc.player.isShiftKeyDown()) return;
		if (!AllItems.WRENCH.isIn(mc.player.getItemInHand(event.getHand()))) return;
		if (handleWrenchClick(mc)) {
			event.setCanceled(true);
			event.setSwingHand(true);
		}
	}

	public static boolean handleWrenchClick(Minecraft mc) {
		if (mc.hitResult instanceof BlockHitResult bhr && mc.hitResult.getType() == HitResult.Type.BLOCK
				&& mc.level.getBlockState(bhr.getBlockPos()).getBlock() instanceof CoasterAnchorpointBlock) {
			return tryRemoveChainLiftFromInteract(mc.level, mc.player, bhr.getBlockPos());
		}
		CoasterTrackOpenEndpointOutlineClient.HoveredCoasterCurve hovered = CoasterTrackOpenEndpointOutlineClient.resolveHoveredCoasterCurve(mc);
		if (hovered == null) return false;
		List<CoasterPathEdge> edges = CoasterPathGraphManager.edgesForBezier(CoasterPathGraphManagerClient.get(mc.level), hovered.bc());
		CoasterPathTrackFrame.GraphHit hit = edges.isEmpty() ? null
				: CoasterPathTrackFrame.nearestGraphHit(mc.level, edges, hovered.hoverWorld(), 4096.0, 0.0);
		return hit != null && tryRemoveChainLiftFromCurveInteract(mc.level, mc.player, hit);
	}

	public static boolean tryRemoveChainLiftFromInteract(Level level, Player player, BlockPos pos) {
		CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("tryRemoveChainLiftFromInteract", true);
		MixinApplier.inject(BezierHandleEditMode.class, "tryRemoveChainLiftFromInteract", "HEAD", null, cir, level, player, pos);
		if (cir.isCancelled()) return Boolean.TRUE.equals(cir.getReturnValue());
		Level server = serverSide(level);
		return server != null && server.getBlockEntity(pos) instanceof CoasterAnchorpointBlockEntity anchor && anchor.clearChainLift();
	}

	public static boolean tryRemoveChainLiftFromCurveInteract(Level level, Player player, CoasterPathTrackFrame.GraphHit hit) {
		CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("tryRemoveChainLiftFromCurveInteract", true);
		MixinApplier.inject(BezierHandleEditMode.class, "tryRemoveChainLiftFromCurveInteract", "HEAD", null, cir, level, player, hit);
		if (cir.isCancelled()) return Boolean.TRUE.equals(cir.getReturnValue());
		Level server = serverSide(level);
		if (server == null || hit == null) return false;
		for (CoasterAnchorpointBlockEntity anchor : CoasterPathGraphManager.graphOf(server).anchors()) {
			if (!anchor.isRemoved() && ChainLiftSpanQuery.graphHitOnSpan(anchor.chainLiftPath(), hit)) return anchor.clearChainLift();
		}
		return false;
	}

	@Nullable
	private static Level serverSide(Level level) {
		if (!level.isClientSide()) return level;
		IntegratedServer server = IntegratedServer.current();
		return server == null ? null : server.serverLevel();
	}
}
