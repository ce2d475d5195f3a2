package dev.galbedex.coastersengineered;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathTrackFrame;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

/**
 * A cart's speed is its linear velocity resolved onto the track direction.
 */
public final class CartSpeed {

    private CartSpeed() {}

    /** Unit track direction at a graph hit, or null when the direction is degenerate. */
    @Nullable
    public static Vector3d tangent(ServerLevel level, CoasterPathTrackFrame.GraphHit hit) {
        Vec3 forward = CoasterPathTrackFrame.trackBasisAtHit(level, hit).forward();
        // A squared length below 1e-12 means a length below 1e-6, too small to normalize reliably.
        if (forward.lengthSqr() < 1.0e-12) return null;
        // Unit length, so the dot product gives speed in the velocity's own units.
        return new Vector3d(forward.x, forward.y, forward.z).normalize();
    }

    /** The cart's linear velocity as reported by the physics pipeline. */
    public static Vector3d velocity(SubLevelPhysicsSystem physics, ServerSubLevel cart) {
        // A fresh destination vector is used, so callers can keep the result.
        return physics.getPipeline().getLinearVelocity(cart, new Vector3d());
    }

    /** The signed velocity component along {@code direction}. */
    public static double along(SubLevelPhysicsSystem physics, ServerSubLevel cart, Vector3d direction) {
        // The sign tells direction relative to the track basis's forward vector.
        return velocity(physics, cart).dot(direction);
    }

    /** |velocity . tangent|, or 0 when the hit has no usable tangent. */
    public static double magnitude(
            ServerSubLevel cart,
            ServerLevel level,
            SubLevelPhysicsSystem physics,
            CoasterPathTrackFrame.GraphHit hit
    ) {
        Vector3d tangent = tangent(level, hit);
        // Direction is discarded. A degenerate tangent reads as standing still.
        return tangent == null ? 0.0 : Math.abs(along(physics, cart, tangent));
    }
}
