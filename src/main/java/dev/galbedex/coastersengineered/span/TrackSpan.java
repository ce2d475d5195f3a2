/*
 * An immutable, ordered list of edge segments that makes up one run. It is built from a library
 * span path, queried by edge and parameter, and stored in NBT under a Segments list.
 */
package dev.galbedex.coastersengineered.span;

import dev.silvergold.simulatedcoasters.track.graph.CoasterPathEdge;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public record TrackSpan(List<SpanSegment> segments) {

    public static final TrackSpan EMPTY = new TrackSpan(List.of());

    public static TrackSpan of(final CoasterPathGraphSpans.SpanPath path) {
        final List<SpanSegment> out = new ArrayList<>(path.segments().size());
        for (final CoasterPathGraphSpans.PathSegment segment : path.segments()) out.add(SpanSegment.of(segment));
        // Copied into an unmodifiable list, so the record cannot be changed through the list it
        // was built from.
        return new TrackSpan(List.copyOf(out));
    }

    public boolean isEmpty() {
        return this.segments.isEmpty();
    }

    public int directionAt(final CoasterPathEdge edge, final double t) {
        for (final SpanSegment segment : this.segments) {
            // The first matching segment wins, so where segments overlap, the earlier one sets the
            // direction; 0 means no segment covers the point.
            if (segment.contains(edge, t)) return segment.direction();
        }
        return 0;
    }

    public boolean covers(final CoasterPathEdge edge, final double t) {
        return directionAt(edge, t) != 0;
    }

    public boolean coversPoint(final SpanSegment point) {
        for (final SpanSegment segment : this.segments) {
            if (segment.containsPoint(point)) return true;
        }
        return false;
    }

    public CompoundTag save() {
        final CompoundTag tag = new CompoundTag();
        final ListTag list = new ListTag();
        for (final SpanSegment segment : this.segments) list.add(segment.save());
        tag.put("Segments", list);
        return tag;
    }

    public static TrackSpan load(final CompoundTag tag) {
        final List<SpanSegment> out = new ArrayList<>();
        // A missing or wrongly typed list reads as empty and non-compound entries are skipped,
        // giving an empty span instead of an error.
        for (final Tag t : tag.getList("Segments", Tag.TAG_COMPOUND)) {
            if (t instanceof CompoundTag c) out.add(SpanSegment.load(c));
        }
        return new TrackSpan(List.copyOf(out));
    }
}
