package dev.galbedex.coastersengineered.link;

import dev.galbedex.coastersengineered.controller.LinearMotorControllerIndex;
import dev.galbedex.coastersengineered.span.SpanSegment;
import dev.galbedex.coastersengineered.span.TrackOccupancy;
import dev.galbedex.coastersengineered.span.TrackSpanBehaviour;
import dev.silvergold.simulatedcoasters.track.graph.CoasterPathGraphSpans;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The rules for block items that must be linked to a target before they can be placed:
 * what each one aims at, when a target is refused, and the messages it shows.
 */
public enum PlacementLink {

	/**
	 * The name forms the middle of the per-link keys, e.g.
	 * coastersengineered.track_target.linear_motor_controller.set.
	 */
	MOTOR_RUN(Aim.ANCHOR, "linear_motor_controller") {
		@Override
		public Refusal check(Level level, LinkTarget target) {
			BlockPos anchor = target.anchor().orElse(null);
			// A target with no anchor is invalid here even if it carries a point.
			if (anchor == null)
				return Refusal.INVALID;
			TrackSpanBehaviour run = TrackSpanBehaviour.at(level, anchor);
			// The anchor must hold a span behaviour that has a span.
			if (run == null || !run.hasSpan())
				return Refusal.NO_MOTOR;
			// Another controller is already bound to this run.
			return LinearMotorControllerIndex.boundTo(level, anchor) != null ? Refusal.CONTROLLED : Refusal.NONE;
		}
	},

	TRACK_POINT(Aim.POINT, "coaster_observer") {
		@Override
		public Refusal check(Level level, LinkTarget target) {
			SpanSegment point = target.point().orElse(null);
			if (point == null)
				return Refusal.INVALID;
			CoasterPathGraphSpans.SpanPath footprint = TrackOccupancy.footprint(level, point);
			// A point with no footprint on the track is invalid rather than occupied.
			if (footprint == null)
				return Refusal.INVALID;
			// The track at this point is already occupied.
			return TrackOccupancy.occupied(level, footprint, null) ? Refusal.OCCUPIED : Refusal.NONE;
		}
	};

	/** What a link is aimed at: an anchor block or a point on the track. */
	public enum Aim {
		ANCHOR, POINT
	}

	/**
	 * Why a link was refused. {@link #NONE} means it was not refused and has no message.
	 */
	public enum Refusal {
		/**
		 * The null suffix is what refused() tests; key() is meaningful only when refused() is
		 * true, since NONE's would end in "null".
		 */
		NONE(null),
		INVALID("invalid"),
		OCCUPIED("occupied"),
		NO_MOTOR("no_motor"),
		CONTROLLED("controlled");

		@Nullable
		private final String suffix;

		Refusal(@Nullable String suffix) {
			this.suffix = suffix;
		}

		public boolean refused() {
			return suffix != null;
		}

		public String key() {
			// These keys are shared by every link, e.g. coastersengineered.track_target.occupied;
			// per-link keys come from key(String).
			return "coastersengineered.track_target." + suffix;
		}
	}

	private final Aim aim;
	private final String name;

	PlacementLink(Aim aim, String name) {
		this.aim = aim;
		this.name = name;
	}

	/** Checks whether the target may be linked; {@link Refusal#NONE} allows it. */
	public abstract Refusal check(Level level, LinkTarget target);

	public Aim aim() {
		return aim;
	}

	public String setKey() {
		return key("set");
	}

	public String missingKey() {
		return key("missing");
	}

	public String tooFarKey() {
		return key("too_far");
	}

	/** The target and the placement are on different sub-levels. */
	public String sublevelKey() {
		return key("sublevel");
	}

	public String successKey() {
		return key("success");
	}

	private String key(String suffix) {
		return "coastersengineered.track_target." + name + "." + suffix;
	}
}
