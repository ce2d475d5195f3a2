/*
 * Records a stretch of one coaster path edge as its two endpoint positions plus a start and an end
 * parameter; the order of the parameters gives the travel direction. A segment whose two
 * parameters are equal marks a single point. Queries accept the edge in either orientation, and a
 * parameter is flipped to 1 minus its value when the endpoints are swapped. Two storage forms
 * exist that do not mix: a named-field codec paired with a network codec, and a separate NBT form
 * with packed positions and capitalised keys.
 */
package dev.galbedex.coastersengineered.span;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.silvergold.simulatedcoasters.track.graph.CoasterPathEdge;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record SpanSegment(BlockPos edgeFrom, BlockPos edgeTo, double tStart, double tEnd) {

    /**
     * Tolerance on parameters, so a point at the very end of a segment still counts as inside.
     */
    static final double EPS = 1e-5;

    public static final Codec<SpanSegment> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        BlockPos.CODEC.fieldOf("from").forGetter(SpanSegment::edgeFrom),
        BlockPos.CODEC.fieldOf("to").forGetter(SpanSegment::edgeTo),
        Codec.DOUBLE.fieldOf("t0").forGetter(SpanSegment::tStart),
        Codec.DOUBLE.fieldOf("t1").forGetter(SpanSegment::tEnd)
    ).apply(instance, SpanSegment::new));

    public static final StreamCodec<ByteBuf, SpanSegment> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, SpanSegment::edgeFrom,
        BlockPos.STREAM_CODEC, SpanSegment::edgeTo,
        ByteBufCodecs.DOUBLE, SpanSegment::tStart,
        ByteBufCodecs.DOUBLE, SpanSegment::tEnd,
        SpanSegment::new);

    public static SpanSegment point(final CoasterPathEdge edge, final double t) {
        return new SpanSegment(edge.from().immutable(), edge.to().immutable(), t, t);
    }

    public double pointOn(final CoasterPathEdge edge) {
        return pointOn(edge.from(), edge.to());
    }

    public double pointOn(final BlockPos from, final BlockPos to) {
        // Returns the point's parameter in the orientation asked for: a point at 0.3 from A to B
        // reads 0.7 when asked as B to A, and -1 for any other edge.
        if (this.edgeFrom.equals(from) && this.edgeTo.equals(to)) return this.tStart;
        if (this.edgeFrom.equals(to) && this.edgeTo.equals(from)) return 1.0 - this.tStart;
        return -1.0;
    }

    public static SpanSegment of(final CoasterPathGraphSpans.PathSegment segment) {
        final CoasterPathEdge edge = segment.edge();
        return new SpanSegment(edge.from().immutable(), edge.to().immutable(), segment.tStart(), segment.tEnd());
    }

    public boolean covers(final CoasterPathEdge edge) {
        return (this.edgeFrom.equals(edge.from()) && this.edgeTo.equals(edge.to()))
            || (this.edgeFrom.equals(edge.to()) && this.edgeTo.equals(edge.from()));
    }

    public int direction() {
        // A zero-length segment counts as forward.
        return this.tEnd >= this.tStart ? 1 : -1;
    }

    public double lowT() {
        return Math.min(this.tStart, this.tEnd);
    }

    public double highT() {
        return Math.max(this.tStart, this.tEnd);
    }

    public boolean contains(final CoasterPathEdge edge, final double t) {
        // The edge may match in either orientation, and t is compared against this segment's own
        // parameters without conversion.
        return covers(edge) && t >= lowT() - EPS && t <= highT() + EPS;
    }

    public boolean containsPoint(final SpanSegment point) {
        // When the point was recorded on the reversed edge, its parameter is flipped first, so 0.2
        // becomes 0.8 before the range test.
        return this.edgeFrom.equals(point.edgeFrom) && this.edgeTo.equals(point.edgeTo)
            ? within(point.tStart)
            : this.edgeFrom.equals(point.edgeTo) && this.edgeTo.equals(point.edgeFrom) && within(1.0 - point.tStart);
    }

    private boolean within(final double t) {
        return t >= lowT() - EPS && t <= highT() + EPS;
    }

    public CompoundTag save() {
        final CompoundTag tag = new CompoundTag();
        tag.putLong("From", this.edgeFrom.asLong());
        tag.putLong("To", this.edgeTo.asLong());
        tag.putDouble("T0", this.tStart);
        tag.putDouble("T1", this.tEnd);
        return tag;
    }

    public static SpanSegment load(final CompoundTag tag) {
        return new SpanSegment(BlockPos.of(tag.getLong("From")), BlockPos.of(tag.getLong("To")),
            tag.getDouble("T0"), tag.getDouble("T1"));
    }
}
