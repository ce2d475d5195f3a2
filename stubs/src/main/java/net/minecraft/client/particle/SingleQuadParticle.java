// Stand-in for Minecraft's SingleQuadParticle: a particle drawn as one camera-facing quad of size quadSize.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class SingleQuadParticle extends Particle {
	protected float quadSize = 0.1f * (random.nextFloat() * 0.5f + 0.5f) * 2.0f;

	protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
		super(level, x, y, z);
	}

	protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
		super(level, x, y, z, xd, yd, zd);
	}

	public float getQuadSize(float partialTick) { return quadSize; }

	public SingleQuadParticle scale(float scale) {
		quadSize *= scale;
		return this;
	}

	@Override
	public void render(VertexConsumer buffer, Camera camera, float partialTick) {
		Vec3 cam = camera.getPosition();
		float px = (float) (xo + (x - xo) * partialTick - cam.x);
		float py = (float) (yo + (y - yo) * partialTick - cam.y);
		float pz = (float) (zo + (z - zo) * partialTick - cam.z);
		// Roll is ignored here; Minecraft also turns the quad about the view axis by the
		// interpolated roll.
		Quaternionf rotation = camera.rotation();
		float size = getQuadSize(partialTick);
		int light = getLightColor(partialTick);
		corner(buffer, rotation, px, py, pz, 1, -1, size, getU1(), getV1(), light);
		corner(buffer, rotation, px, py, pz, 1, 1, size, getU1(), getV0(), light);
		corner(buffer, rotation, px, py, pz, -1, 1, size, getU0(), getV0(), light);
		corner(buffer, rotation, px, py, pz, -1, -1, size, getU0(), getV1(), light);
	}

	private void corner(VertexConsumer buffer, Quaternionf rotation, float px, float py, float pz, float cx, float cy,
						float size, float u, float v, int light) {
		Vector3f c = new Vector3f(cx, cy, 0.0f).rotate(rotation).mul(size).add(px, py, pz);
		buffer.addVertex(c.x(), c.y(), c.z()).setUv(u, v).setColor(rCol, gCol, bCol, alpha).setLight(light);
	}

	protected abstract float getU0();
	protected abstract float getU1();
	protected abstract float getV0();
	protected abstract float getV1();
}
