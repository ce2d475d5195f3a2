/*
 * Run from each chain-lift speed-match step, it tells every observer whose watched segment the
 * cart has just crossed how fast the cart is moving. CartCrossing works out the move from the
 * cart's edge and parameter t, and the speed is computed only once there is a move and at least
 * one observer in the level.
 */
package dev.galbedex.coastersengineered.observer;

import dev.galbedex.coastersengineered.CartCrossing;
import dev.galbedex.coastersengineered.CartSpeed;
import dev.galbedex.coastersengineered.span.SpanSegment;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathEdge;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame;

import java.util.List;

import net.minecraft.server.level.ServerLevel;

public final class CoasterObservers {
    private CoasterObservers() {
    }

    public static void sample(ServerSubLevel sub, ServerLevel level, SubLevelPhysicsSystem physics, CoasterPathTrackFrame.GraphHit graphHit) {
        CoasterPathEdge edge = graphHit.edge();
        if (edge == null) return;
        // A null move means nothing to test in this step, so no observer is told.
        CartCrossing move = CartCrossing.advance(sub, edge, graphHit.t());
        if (move == null) return;
        List<CoasterObserverBlockEntity> observers = CoasterObserverIndex.on(level);
        // Checked before the speed is computed, so levels without observers skip that work.
        if (observers.isEmpty()) return;
        double speed = CartSpeed.magnitude(sub, level, physics, graphHit);
        // NaN, infinite, zero and negative speeds are dropped, so reportCart only receives
        // positive finite values.
        if (!Double.isFinite(speed) || speed <= 0) return;
        for (CoasterObserverBlockEntity observer : observers) {
            SpanSegment target = observer.target();
            if (target != null && move.crossed(target)) {
                observer.reportCart(speed);
            }
        }
    }
}
