// Stand-in for Minecraft's BlockPos: an immutable block position with Minecraft's long packing
// (26 bits x, 26 bits z, 12 bits y) and its codecs.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
	public static final BlockPos ZERO = new BlockPos(0, 0, 0);

	/**
	 * This codec writes a list of ints, whereas Minecraft's BlockPos codec uses an int stream,
	 * which becomes an int array in NBT rather than a list.
	 */
	public static final Codec<BlockPos> CODEC = Codec.INT.listOf().comapFlatMap(
		l -> l.size() == 3 ? DataResult.success(new BlockPos(l.get(0), l.get(1), l.get(2)))
			: DataResult.error(() -> "Input is not a list of 3 elements: " + l),
		p -> List.of(p.getX(), p.getY(), p.getZ()));
	public static final StreamCodec<ByteBuf, BlockPos> STREAM_CODEC = StreamCodec.of(
		(buf, pos) -> buf.writeLong(pos.asLong()), buf -> BlockPos.of(buf.readLong()));

	private static final int PACKED_X_LENGTH = 26, PACKED_Z_LENGTH = 26, PACKED_Y_LENGTH = 12;
	private static final long PACKED_X_MASK = (1L << PACKED_X_LENGTH) - 1, PACKED_Y_MASK = (1L << PACKED_Y_LENGTH) - 1,
		PACKED_Z_MASK = (1L << PACKED_Z_LENGTH) - 1;
	private static final int Z_OFFSET = PACKED_Y_LENGTH, X_OFFSET = PACKED_Y_LENGTH + PACKED_Z_LENGTH;

	public BlockPos(int x, int y, int z) { super(x, y, z); }
	public BlockPos(Vec3i v) { this(v.getX(), v.getY(), v.getZ()); }

	public static long asLong(int x, int y, int z) {
		return ((long) x & PACKED_X_MASK) << X_OFFSET | ((long) y & PACKED_Y_MASK) | ((long) z & PACKED_Z_MASK) << Z_OFFSET;
	}

	public static int getX(long packed) { return (int) (packed << 64 - X_OFFSET - PACKED_X_LENGTH >> 64 - PACKED_X_LENGTH); }
	public static int getY(long packed) { return (int) (packed << 64 - PACKED_Y_LENGTH >> 64 - PACKED_Y_LENGTH); }
	public static int getZ(long packed) { return (int) (packed << 64 - Z_OFFSET - PACKED_Z_LENGTH >> 64 - PACKED_Z_LENGTH); }

	public static BlockPos of(long packed) { return new BlockPos(getX(packed), getY(packed), getZ(packed)); }

	public static BlockPos containing(double x, double y, double z) { return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z)); }

	public static BlockPos containing(Position p) { return containing(p.x(), p.y(), p.z()); }

	public long asLong() { return asLong(getX(), getY(), getZ()); }

	@Override public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(getX() + dx, getY() + dy, getZ() + dz); }
	@Override public BlockPos offset(Vec3i o) { return offset(o.getX(), o.getY(), o.getZ()); }
	@Override public BlockPos subtract(Vec3i o) { return offset(-o.getX(), -o.getY(), -o.getZ()); }

	public BlockPos relative(Direction d) { return relative(d, 1); }
	@Override public BlockPos relative(Direction d, int n) { return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n); }
	public BlockPos relative(Direction.Axis axis, int n) {
		return offset(axis == Direction.Axis.X ? n : 0, axis == Direction.Axis.Y ? n : 0, axis == Direction.Axis.Z ? n : 0);
	}

	public BlockPos above() { return relative(Direction.UP); }
	public BlockPos above(int n) { return relative(Direction.UP, n); }
	public BlockPos below() { return relative(Direction.DOWN); }
	public BlockPos below(int n) { return relative(Direction.DOWN, n); }
	public BlockPos north() { return relative(Direction.NORTH); }
	public BlockPos north(int n) { return relative(Direction.NORTH, n); }
	public BlockPos south() { return relative(Direction.SOUTH); }
	public BlockPos south(int n) { return relative(Direction.SOUTH, n); }
	public BlockPos west() { return relative(Direction.WEST); }
	public BlockPos west(int n) { return relative(Direction.WEST, n); }
	public BlockPos east() { return relative(Direction.EAST); }
	public BlockPos east(int n) { return relative(Direction.EAST, n); }

	public BlockPos immutable() { return this; }

}
