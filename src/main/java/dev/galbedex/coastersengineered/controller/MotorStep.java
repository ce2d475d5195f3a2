package dev.galbedex.coastersengineered.controller;

import dev.galbedex.coastersengineered.CoastersEngineeredConfig;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.codecs.stream.CatnipStreamCodecBuilders;
import net.createmod.catnip.nbt.NBTHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * One step of a linear motor controller program: a {@link Kind}, a {@link Heading} and a value.
 */
public class MotorStep {

	/** What a step's value measures. */
	public enum Unit {
		NONE,
		SPEED,
		DISTANCE
	}

	/** What a step does once it is reached. */
	public enum Kind {
		LAUNCH("speed", Unit.SPEED, true, 200, 5, 20),
		TRIM("speed", Unit.SPEED, false, 200, 5, 10),
		COAST("", Unit.NONE, false, 0, 0, 0),
		STOP("position", Unit.DISTANCE, false, 1000, 5, 0),
		END("", Unit.NONE, false, 0, 0, 0);

		/** Suffix of the translation key that labels this kind's value. */
		public final String parameterKey;

		/** The unit this kind's value is given in. */
		public final Unit unit;

		/** False for kinds that take no value. */
		public final boolean hasValue;

		/** Whether this kind takes a heading of its own. */
		public final boolean hasHeading;
		/**
		 * Ceiling for the value before any config cap; maxValue() of the step applies the cap for
		 * speeds.
		 */
		public final int maxValue;
		public final int shiftStep;
		public final int defaultValue;

		Kind(String parameter, Unit unit, boolean hasHeading, int maxValue, int shiftStep, int defaultValue) {
			this.parameterKey = parameter;
			this.unit = unit;
			// Derived from the unit, so COAST and END, whose unit is NONE, take no value.
			this.hasValue = unit != Unit.NONE;
			this.hasHeading = hasHeading;
			this.maxValue = maxValue;
			this.shiftStep = shiftStep;
			this.defaultValue = defaultValue;
		}

		/** Whether this kind drives the train rather than leaving it alone. */
		public boolean drives() {
			// Only COAST and END leave the train alone; every other kind, STOP included, drives.
			return this != COAST && this != END;
		}

		/** The prefix of this kind's translation keys. */
		public String translationKey() {
			return "coastersengineered.gui.linear_motor_controller.step." + name().toLowerCase();
		}

		/** The key of this kind's description. */
		public String descriptionKey() {
			return translationKey() + ".descriptive";
		}

		/** The key that labels this kind's value. */
		public String valueKey() {
			return translationKey() + "." + parameterKey;
		}
	}

	/** The travel direction a step pushes in. */
	public enum Heading {
		FORWARD(1, "->"),
		BACKWARD(-1, "<-"),
		ROLLING(0, "<>");

		public final int sign;
		/** The literal arrow shown for this heading. */
		public final Component glyph;

		Heading(int sign, String glyph) {
			this.sign = sign;
			this.glyph = Component.literal(glyph);
		}

		/** The translation key of this heading's name. */
		public String translationKey() {
			return "coastersengineered.gui.linear_motor_controller.heading." + name().toLowerCase();
		}
	}

	/**
	 * Wire order is kind, heading, value, and decoding must read the same order.
	 */
	public static final StreamCodec<ByteBuf, MotorStep> STREAM_CODEC = StreamCodec.composite(
		CatnipStreamCodecBuilders.ofEnum(Kind.class), MotorStep::kind,
		CatnipStreamCodecBuilders.ofEnum(Heading.class), MotorStep::heading,
		ByteBufCodecs.VAR_INT, MotorStep::value,
		MotorStep::new
	);

	private Kind kind;
	private Heading heading;
	private int value;

	public MotorStep(Kind kind, Heading heading, int value) {
		this.kind = kind;
		this.heading = heading;
		this.value = value;
	}

	public MotorStep(Kind kind) {
		// A fresh step is ROLLING with its kind's default: LAUNCH starts at 20, TRIM at 10, STOP
		// at 0.
		this(kind, Heading.ROLLING, kind.defaultValue);
	}

	public Kind kind() {
		return kind;
	}

	public Heading heading() {
		return heading;
	}

	public int value() {
		return value;
	}

	/** Distances may be zero; speeds start at one. */
	public int minValue() {
		return kind.unit == Unit.DISTANCE ? 0 : 1;
	}

	/**
	 * Speeds are capped by the config as well as by the kind's ceiling.
	 */
	public int maxValue() {
		// E.g. with the config cap at 150 a LAUNCH tops out at 150; at 300 it stops at its own
		// 200. Distances ignore the config, so STOP stays at 1000.
		return kind.unit == Unit.SPEED ? Math.min(kind.maxValue, CoastersEngineeredConfig.get(CoastersEngineeredConfig.MAX_STEP_SPEED)) : kind.maxValue;
	}

	/** A stop with no distance set reads as stopping anywhere. */
	public Component formatValue() {
		// Zero, STOP's default, shows the anywhere label instead of "0".
		return kind == Kind.STOP && value <= 0
			? Component.translatable("coastersengineered.gui.linear_motor_controller.step.stop.anywhere")
			: Component.literal(String.valueOf(value));
	}

	public void setKind(Kind kind) {
		this.kind = kind;
		// Changing kind drops the old value for the new kind's default, which is then clamped
		// since a default may exceed a lowered config speed cap.
		this.value = kind.defaultValue;
		clamp();
	}

	public void setHeading(Heading heading) {
		this.heading = heading;
	}

	public void setValue(int value) {
		this.value = value;
		clamp();
	}

	public void clamp() {
		// Keeps the value in 0..maxValue(); e.g. 250 on a TRIM capped at 200 becomes 200, and -3
		// becomes 0.
		this.value = Math.max(0, Math.min(this.value, maxValue()));
	}

	public static List<MotorStep> createDefault() {
		List<MotorStep> defaultSteps = new ArrayList<>();
		defaultSteps.add(new MotorStep(Kind.LAUNCH));
		defaultSteps.add(new MotorStep(Kind.END));
		return defaultSteps;
	}

	/** Whether two programs have the same steps in the same order. */
	public static boolean same(List<MotorStep> a, List<MotorStep> b) {
		// Programs of different lengths differ without comparing any step.
		if (a.size() != b.size())
			return false;
		for (int i = 0; i < a.size(); i++) {
			MotorStep stepA = a.get(i);
			MotorStep stepB = b.get(i);
			// Compares fields rather than identity, so separate copies of one program count as the
			// same.
			if (stepA.kind != stepB.kind || stepA.heading != stepB.heading || stepA.value != stepB.value)
				return false;
		}
		return true;
	}

	public static ListTag saveAll(List<MotorStep> steps) {
		ListTag list = new ListTag();
		steps.forEach(step -> list.add(step.save()));
		return list;
	}

	/** An empty list yields the default program. */
	public static List<MotorStep> loadAll(ListTag list) {
		// A program saved with no steps therefore loads back as LAUNCH then END, not empty.
		if (list.isEmpty())
			return createDefault();
		List<MotorStep> steps = new ArrayList<>();
		list.forEach(tag -> steps.add(load((CompoundTag) tag)));
		return steps;
	}

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		NBTHelper.writeEnum(tag, "Kind", kind);
		NBTHelper.writeEnum(tag, "Heading", heading);
		// Stored as-is; load passes it straight to the constructor, which does not clamp.
		tag.putInt("Value", value);
		return tag;
	}

	public static MotorStep load(CompoundTag tag) {
		return new MotorStep(
			NBTHelper.readEnum(tag, "Kind", Kind.class),
			NBTHelper.readEnum(tag, "Heading", Heading.class),
			tag.getInt("Value")
		);
	}

	public static ListTag listFrom(CompoundTag tag, String key) {
		// getList yields an empty list when the key is absent or holds no compounds, and loadAll
		// turns that into the default program.
		return tag.getList(key, Tag.TAG_COMPOUND);
	}
}
