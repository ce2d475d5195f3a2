// Stand-in for DFU's RecordCodecBuilder: a record codec made of named fields (MapCodecs with getters)
// grouped and applied to the record's constructor. Groups of 1 to 6 fields.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.*;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
	private final Function<O, F> getter;
	private final MapCodec<F> codec;

	private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
		this.getter = getter;
		this.codec = codec;
	}

	public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
		return new RecordCodecBuilder<>(getter, codec);
	}

	public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
		return mapCodec(builder).codec();
	}

	public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
		RecordCodecBuilder<O, O> whole = builder.apply(new Instance<>());
		return whole.codec;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static <O> RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> ctor) {
		MapCodec<O> whole = new MapCodec<>() {
			@Override public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
				Object[] values = new Object[fields.size()];
				for (int i = 0; i < values.length; i++) {
					DataResult<?> r = fields.get(i).codec.decode(ops, input);
					// Decoding stops at the first field that fails and keeps only that field's
					// message, while DFU's record codecs decode every field and join the errors of
					// all of them.
					if (r.isError()) return DataResult.error(() -> r.error().get().message());
					values[i] = r.getOrThrow();
				}
				return DataResult.success(ctor.apply(values));
			}
			@Override public <T> DataResult<Map<String, T>> encode(O input, DynamicOps<T> ops, Map<String, T> out) {
				for (RecordCodecBuilder field : fields) {
					DataResult<Map<String, T>> r = field.codec.encode(field.getter.apply(input), ops, out);
					// Encoding also stops at the first field that fails, while DFU keeps encoding
					// the other fields and joins their errors.
					if (r.isError()) return r;
				}
				return DataResult.success(out);
			}
		};
		return new RecordCodecBuilder<>(Function.identity(), whole);
	}

	public static final class Instance<O> {
		/**
		 * Only groups of one to six fields exist here, while DFU's Instance.group takes up to
		 * sixteen.
		 */
		public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) { return new P1<>(List.of(f1)); }
		public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) { return new P2<>(List.of(f1, f2)); }
		public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) { return new P3<>(List.of(f1, f2, f3)); }
		public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) { return new P4<>(List.of(f1, f2, f3, f4)); }
		public <F1, F2, F3, F4, F5> P5<O, F1, F2, F3, F4, F5> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) { return new P5<>(List.of(f1, f2, f3, f4, f5)); }
		public <F1, F2, F3, F4, F5, F6> P6<O, F1, F2, F3, F4, F5, F6> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6) { return new P6<>(List.of(f1, f2, f3, f4, f5, f6)); }
	}

	private static class Group<O> {
		final List<RecordCodecBuilder<O, ?>> fields;
		Group(List<RecordCodecBuilder<O, ?>> fields) { this.fields = new ArrayList<>(fields); }
	}

	@SuppressWarnings("unchecked")
	public static final class P1<O, F1> extends Group<O> {
		P1(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }
		/**
		 * The instance argument is ignored: the group's fields are decoded in order and passed to
		 * f by index.
		 */
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<F1, O> f) { return build(fields, a -> f.apply((F1) a[0])); }
	}

	@SuppressWarnings("unchecked")
	public static final class P2<O, F1, F2> extends Group<O> {
		P2(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<F1, F2, O> f) { return build(fields, a -> f.apply((F1) a[0], (F2) a[1])); }
	}

	@SuppressWarnings("unchecked")
	public static final class P3<O, F1, F2, F3> extends Group<O> {
		P3(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<F1, F2, F3, O> f) { return build(fields, a -> f.apply((F1) a[0], (F2) a[1], (F3) a[2])); }
	}

	@SuppressWarnings("unchecked")
	public static final class P4<O, F1, F2, F3, F4> extends Group<O> {
		P4(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<F1, F2, F3, F4, O> f) { return build(fields, a -> f.apply((F1) a[0], (F2) a[1], (F3) a[2], (F4) a[3])); }
	}

	@SuppressWarnings("unchecked")
	public static final class P5<O, F1, F2, F3, F4, F5> extends Group<O> {
		P5(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function5<F1, F2, F3, F4, F5, O> f) { return build(fields, a -> f.apply((F1) a[0], (F2) a[1], (F3) a[2], (F4) a[3], (F5) a[4])); }
	}

	@SuppressWarnings("unchecked")
	public static final class P6<O, F1, F2, F3, F4, F5, F6> extends Group<O> {
		P6(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function6<F1, F2, F3, F4, F5, F6, O> f) { return build(fields, a -> f.apply((F1) a[0], (F2) a[1], (F3) a[2], (F4) a[3], (F5) a[4], (F6) a[5])); }
	}
}
