// Stand-in for Minecraft's Particle: a short-lived point with velocity, gravity, friction, a lifetime and a
// colour; it moves and stops against solid blocks, and is removed once its age passes its lifetime.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public abstract class Particle {
	protected final ClientLevel level;
	protected double xo, yo, zo;
	protected double x, y, z;
	protected double xd, yd, zd;
	protected boolean onGround;
	protected boolean hasPhysics = true;
	protected boolean removed;
	protected final RandomSource random = RandomSource.create();
	protected int age;
	protected int lifetime;
	protected float gravity;
	protected float friction = 0.98f;
	protected float rCol = 1.0f, gCol = 1.0f, bCol = 1.0f, alpha = 1.0f;
	protected float roll, oRoll;

	protected Particle(ClientLevel level, double x, double y, double z) {
		this.level = level;
		setPos(x, y, z);
		this.xo = x;
		this.yo = y;
		this.zo = z;
		this.lifetime = (int) (4.0f / (random.nextFloat() * 0.9f + 0.1f));
	}

	public Particle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
		this(level, x, y, z);
		this.xd = xSpeed + (random.nextDouble() * 2.0 - 1.0) * 0.4;
		this.yd = ySpeed + (random.nextDouble() * 2.0 - 1.0) * 0.4;
		this.zd = zSpeed + (random.nextDouble() * 2.0 - 1.0) * 0.4;
		double speed = (random.nextDouble() + random.nextDouble() + 1.0) * 0.15;
		double len = Math.sqrt(xd * xd + yd * yd + zd * zd);
		this.xd = xd / len * speed * 0.4;
		this.yd = yd / len * speed * 0.4 + 0.1;
		this.zd = zd / len * speed * 0.4;
	}

	public void tick() {
		xo = x;
		yo = y;
		zo = z;
		if (age++ >= lifetime) {
			remove();
			return;
		}
		yd -= 0.04 * gravity;
		move(xd, yd, zd);
		xd *= friction;
		yd *= friction;
		zd *= friction;
		if (onGround) {
			xd *= 0.7;
			zd *= 0.7;
		}
	}

	public void move(double dx, double dy, double dz) {
		if (!hasPhysics) {
			setPos(x + dx, y + dy, z + dz);
			return;
		}
		// Collision here tests only the block holding the moved point, one axis at a time in y, x,
		// z order, using canOcclude; Minecraft sweeps the particle's bounding box against block
		// collision shapes.
		double ny = solidAt(x, y + dy, z) ? y : y + dy;
		double nx = solidAt(x + dx, ny, z) ? x : x + dx;
		double nz = solidAt(nx, ny, z + dz) ? z : z + dz;
		onGround = dy < 0 && ny == y;
		if (ny == y && dy != 0) yd = 0;
		if (nx == x && dx != 0) xd = 0;
		if (nz == z && dz != 0) zd = 0;
		setPos(nx, ny, nz);
	}

	private boolean solidAt(double px, double py, double pz) {
		return level.getBlockState(BlockPos.containing(px, py, pz)).canOcclude();
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vec3 getPos() { return new Vec3(x, y, z); }

	public void setColor(float r, float g, float b) {
		this.rCol = r;
		this.gCol = g;
		this.bCol = b;
	}

	public float[] getColor() { return new float[] {rCol, gCol, bCol, alpha}; }
	public void remove() { removed = true; }
	public boolean isAlive() { return !removed; }
	public ClientLevel level() { return level; }

	protected int getLightColor(float partialTick) {
		return net.minecraft.client.renderer.LevelRenderer.getLightColor(level, BlockPos.containing(x, y, z));
	}

	public abstract void render(VertexConsumer buffer, Camera camera, float partialTick);

	public abstract ParticleRenderType getRenderType();

	@Override
	public String toString() {
		return getClass().getSimpleName() + ", Pos (" + x + "," + y + "," + z + "), RGBA (" + rCol + "," + gCol + ","
				+ bCol + "," + alpha + "), Age " + age;
	}
}
