// Stand-in for Minecraft's Entity: a UUID, a level, a position and a look direction (yaw/pitch, degrees).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
	private static int nextId;

	private final int id = ++nextId;
	protected UUID uuid;
	private Level level;
	private Vec3 position = Vec3.ZERO;
	private float yRot;
	private float xRot;
	private boolean shiftKeyDown;
	private boolean removed;

	protected Entity(Level level, UUID uuid) {
		this.level = level;
		this.uuid = uuid;
	}

	public int getId() { return id; }
	public Level level() { return level; }
	public void setLevel(Level level) { this.level = level; }

	public Vec3 position() { return position; }
	public double getX() { return position.x; }
	public double getY() { return position.y; }
	public double getZ() { return position.z; }
	public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }
	public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
	public void setPos(Vec3 pos) { position = pos; }
	public void moveTo(double x, double y, double z, float yRot, float xRot) {
		setPos(x, y, z);
		setYRot(yRot);
		setXRot(xRot);
	}

	public float getYRot() { return yRot; }
	public float getXRot() { return xRot; }
	public void setYRot(float yRot) { this.yRot = yRot; }
	public void setXRot(float xRot) { this.xRot = Mth.clamp(xRot, -90.0f, 90.0f); }

	public void lookAt(Vec3 target) {
		Vec3 eye = getEyePosition();
		double dx = target.x - eye.x, dy = target.y - eye.y, dz = target.z - eye.z;
		double flat = Math.sqrt(dx * dx + dz * dz);
		setXRot(Mth.wrapDegrees((float) -(Math.atan2(dy, flat) * 180.0 / Math.PI)));
		setYRot(Mth.wrapDegrees((float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f));
	}

	/**
	 * Fixed at 1.62 for every entity, whereas Minecraft derives eye height from the entity's type
	 * and pose.
	 */
	public float getEyeHeight() { return 1.62f; }
	public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }

	public Vec3 getLookAngle() {
		double pitch = Math.toRadians(xRot);
		double yaw = Math.toRadians(-yRot);
		double cosPitch = Math.cos(pitch);
		return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
	}

	/**
	 * Ignores partialTick; Minecraft interpolates between the previous and current rotation.
	 */
	public Vec3 getViewVector(float partialTick) { return getLookAngle(); }

	public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }
	public double distanceToSqr(double x, double y, double z) { return distanceToSqr(new Vec3(x, y, z)); }

	public boolean isShiftKeyDown() { return shiftKeyDown; }
	public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

	/**
	 * Always false: nothing here sets removed, unlike Minecraft's remove methods.
	 */
	public boolean isRemoved() { return removed; }

	public void tick() {}
}
