/*
 * Client-side hooks that turn an interaction on an anchor or on a track curve into a request to
 * remove a track span instead of a chain lift. Each hook finds the matching TrackSpanBehaviour,
 * sends a SpanPayload remove message to the server, and sets the return value to true, which
 * cancels the original method. When no span matches, the hook returns without a value and the
 * original chain-lift removal runs unchanged.
 */
package dev.galbedex.coastersengineered.mixin.client;

import com.simibubi.create.AllItems;

import dev.galbedex.coastersengineered.span.SpanPayload;
import dev.galbedex.coastersengineered.span.TrackSpanAnchorIndex;
import dev.galbedex.coastersengineered.span.TrackSpanBehaviour;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "dev.silvergold.simulatedcoasters.client.track.BezierHandleEditMode", remap = false)
public abstract class BezierHandleEditModeMixin {

    @Inject(method = "tryRemoveChainLiftFromInteract", at = @At("HEAD"), cancellable = true)
    private static void coastersengineered$removeRunAtAnchor(Level level, Player player, BlockPos pos,
                                                              CallbackInfoReturnable<Boolean> cir) {
        TrackSpanBehaviour run = TrackSpanBehaviour.at(level, pos);
        // Without a span at this anchor the original chain-lift removal proceeds.
        if (run == null || !run.hasSpan()) return;
        send(player, pos, Vec3.atCenterOf(pos));
        cir.setReturnValue(true);
    }

    @Inject(method = "tryRemoveChainLiftFromCurveInteract", at = @At("HEAD"), cancellable = true)
    private static void coastersengineered$removeRunAtCurve(Level level, Player player,
                                                              CoasterPathTrackFrame.GraphHit hit,
                                                              CallbackInfoReturnable<Boolean> cir) {
        // A null hit falls through to the original method.
        if (hit == null) return;
        // Scans every indexed span owner; the first live one in this level whose span covers the
        // hit edge at parameter t gets the removal request, and later owners are not checked.
        for (BlockEntity be : TrackSpanAnchorIndex.owners()) {
            if (be.isRemoved() || be.getLevel() != level) continue;
            TrackSpanBehaviour run = TrackSpanBehaviour.of(be);
            if (run == null || !run.hasSpan() || !run.covers(hit.edge(), hit.t())) continue;
            // The sound plays at the hit point on the curve, not at the anchor's centre.
            send(player, be.getBlockPos(), hit.point());
            cir.setReturnValue(true);
            return;
        }
    }

    private static void send(Player player, BlockPos anchor, Vec3 soundPos) {
        // The main hand is reported when it holds a wrench; otherwise the off hand is sent,
        // whatever it holds.
        InteractionHand hand = AllItems.WRENCH.isIn(player.getMainHandItem())
                ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        // immutable() keeps a possibly mutable BlockPos from changing after it is placed in the
        // payload.
        PacketDistributor.sendToServer(SpanPayload.remove(anchor.immutable(), soundPos, hand));
    }
}
