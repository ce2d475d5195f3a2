// Stand-in for Minecraft's Camera: a position and a yaw/pitch rotation, set from an entity's eyes.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
	private Vec3 position = Vec3.ZERO;
	private float xRot;
	private float yRot;
	private final Quaternionf rotation = new Quaternionf();

	public Vec3 getPosition() { return position; }
	public void setPosition(Vec3 position) { this.position = position; }
	public float getXRot() { return xRot; }
	public float getYRot() { return yRot; }
	public Quaternionf rotation() { return rotation; }

	public void setRotation(float yRot, float xRot) {
		this.yRot = yRot;
		this.xRot = xRot;
		rotation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180f), -xRot * ((float) Math.PI / 180f), 0.0f);
	}

	/**
	 * partialTick is ignored here, while Minecraft's Camera uses it to interpolate the entity's
	 * position.
	 */
	public void setup(Entity entity, float partialTick) {
		setPosition(entity.getEyePosition());
		setRotation(entity.getYRot(), entity.getXRot());
	}
}
