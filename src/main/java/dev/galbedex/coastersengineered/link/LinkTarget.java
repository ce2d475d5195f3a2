/*
 * Describes what a linked item aims at as two optionals, an anchor block or a track point, with
 * codecs for saving and for network transfer and a way to find its place in the world. The
 * factories fill exactly one side, but the constructor accepts any combination, and worldPosition
 * prefers the anchor when both are present.
 */
package dev.galbedex.coastersengineered.link;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.galbedex.coastersengineered.span.SpanSegment;
import dev.galbedex.coastersengineered.span.TrackOccupancy;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * What a {@link PlacementLink} is aimed at: either an anchor block or a point on the track.
 */
public record LinkTarget(Optional<BlockPos> anchor, Optional<SpanSegment> point) {

	/**
	 * Each side is an optional field, so an absent side is left out when saved and reads back as
	 * empty.
	 */
	public static final Codec<LinkTarget> CODEC = RecordCodecBuilder.create(instance -> instance.group(
		BlockPos.CODEC.optionalFieldOf("anchor").forGetter(LinkTarget::anchor),
		SpanSegment.CODEC.optionalFieldOf("point").forGetter(LinkTarget::point)
	).apply(instance, LinkTarget::new));

	/**
	 * On the wire each side is a presence flag followed by its value when it is present.
	 */
	public static final StreamCodec<ByteBuf, LinkTarget> STREAM_CODEC = StreamCodec.composite(
		ByteBufCodecs.optional(BlockPos.STREAM_CODEC), LinkTarget::anchor,
		ByteBufCodecs.optional(SpanSegment.STREAM_CODEC), LinkTarget::point,
		LinkTarget::new
	);

	public static LinkTarget ofAnchor(BlockPos pos) {
		// immutable() makes sure the stored target cannot change through a mutable position the
		// caller still holds.
		return new LinkTarget(Optional.of(pos.immutable()), Optional.empty());
	}

	public static LinkTarget ofPoint(SpanSegment point) {
		return new LinkTarget(Optional.empty(), Optional.of(point));
	}

	/**
	 * Where the target sits in the world: the anchor's centre, or the point's track position.
	 */
	@Nullable
	public Vec3 worldPosition(Level level) {
		// Yields null when neither side is present, or when TrackOccupancy gives null for the
		// point.
		return anchor.map(Vec3::atCenterOf)
			.orElseGet(() -> point.map(p -> TrackOccupancy.worldPosition(level, p)).orElse(null));
	}
}
