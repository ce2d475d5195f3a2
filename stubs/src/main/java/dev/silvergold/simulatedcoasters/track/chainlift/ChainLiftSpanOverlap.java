// Stand-in for Simulated Coasters' ChainLiftSpanOverlap: does a candidate span overlap a chain lift already on the
// track (any anchor's chain-lift span in the level except the candidate's own start anchor). Two spans overlap when
// they cover a common stretch of positive length on the same curve. The loader's mixins run at RETURN.
package dev.silvergold.simulatedcoasters.track.chainlift;

import dev.silvergold.simulatedcoasters.track.anchor.CoasterAnchorpointBlockEntity;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphManager;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.MixinApplier;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class ChainLiftSpanOverlap {
	private static final double EPS = 1e-6;

	private ChainLiftSpanOverlap() {}

	public static boolean overlapsAnyExisting(Level level, CoasterPathGraphSpans.SpanPath candidate,
											  @Nullable BlockPos newStartAnchor, double partialTickForRender) {
		boolean result = false;
		for (CoasterAnchorpointBlockEntity anchor : CoasterPathGraphManager.graphOf(level).anchors()) {
			if (anchor.isRemoved() || anchor.getBlockPos().equals(newStartAnchor)) continue;
			CoasterPathGraphSpans.SpanPath existing = anchor.chainLiftPath();
			if (existing != null && spansOverlap(candidate, existing)) {
				result = true;
				break;
			}
		}
		CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("overlapsAnyExisting", true, result);
		MixinApplier.inject(ChainLiftSpanOverlap.class, "overlapsAnyExisting", "RETURN", null, cir,
				level, candidate, newStartAnchor, partialTickForRender);
		return cir.getReturnValueZ();
	}

	public static boolean spansOverlap(CoasterPathGraphSpans.SpanPath a, CoasterPathGraphSpans.SpanPath b) {
		if (a == null || b == null) return false;
		for (CoasterPathGraphSpans.PathSegment sa : a.segments()) {
			for (CoasterPathGraphSpans.PathSegment sb : b.segments()) {
				if (!sa.edge().sameCurve(sb.edge())) continue;
				boolean same = sa.edge().from().equals(sb.edge().from());
				double lo = same ? sb.lowT() : 1.0 - sb.highT();
				double hi = same ? sb.highT() : 1.0 - sb.lowT();
				if (Math.min(sa.highT(), hi) - Math.max(sa.lowT(), lo) > EPS) return true;
			}
		}
		return false;
	}
}
