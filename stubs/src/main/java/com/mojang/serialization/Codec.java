// Stand-in for DFU's Codec: a two-way conversion between a value and any DynamicOps format (e.g. NbtOps).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
	<T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

	<T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

	default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
		return decode(ops, input).map(Pair::getFirst);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	static <A> Codec<A> of(BiFunction<DynamicOps<Object>, A, DataResult<Object>> enc,
						   BiFunction<DynamicOps<Object>, Object, DataResult<A>> dec) {
		return new Codec<>() {
			@Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
				return (DataResult<T>) (DataResult) enc.apply((DynamicOps<Object>) ops, input);
			}
			@Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
				return dec.apply((DynamicOps<Object>) ops, input).map(a -> Pair.of(a, ops.empty()));
			}
		};
	}

	private static <A> Codec<A> number(Function<Number, A> read, BiFunction<DynamicOps<Object>, A, Object> write) {
		return of((ops, v) -> DataResult.success(write.apply(ops, v)), (ops, t) -> ops.getNumberValue(t).map(read));
	}

	Codec<Boolean> BOOL = of((ops, v) -> DataResult.success(ops.createBoolean(v)), DynamicOps::getBooleanValue);
	Codec<Integer> INT = number(Number::intValue, DynamicOps::createInt);
	Codec<Long> LONG = number(Number::longValue, DynamicOps::createLong);
	Codec<Float> FLOAT = number(Number::floatValue, DynamicOps::createFloat);
	Codec<Double> DOUBLE = number(Number::doubleValue, DynamicOps::createDouble);
	Codec<String> STRING = of((ops, v) -> DataResult.success(ops.createString(v)), DynamicOps::getStringValue);

	static <A> Codec<A> unit(A value) { return unit(() -> value); }

	static <A> Codec<A> unit(Supplier<A> value) {
		return of((ops, v) -> DataResult.success(ops.createMap(java.util.Map.of())), (ops, t) -> DataResult.success(value.get()));
	}

	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
	}

	default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
		return flatXmap(to, s -> DataResult.success(from.apply(s)));
	}

	@SuppressWarnings("unchecked")
	default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
		Codec<A> self = this;
		return new Codec<>() {
			@Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S input) {
				return ((DataResult<A>) from.apply(input)).flatMap(a -> self.encodeStart(ops, a));
			}
			@Override public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
				return self.decode(ops, input).flatMap(p -> ((DataResult<S>) to.apply(p.getFirst())).map(s -> Pair.of(s, p.getSecond())));
			}
		};
	}

	default Codec<List<A>> listOf() {
		Codec<A> self = this;
		return new Codec<>() {
			@Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> input) {
				List<T> out = new ArrayList<>();
				for (A a : input) {
					DataResult<T> r = self.encodeStart(ops, a);
					if (r.isError()) return DataResult.error(() -> r.error().get().message());
					out.add(r.getOrThrow());
				}
				return DataResult.success(ops.createList(out.stream()));
			}
			@Override public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
				return ops.getStream(input).flatMap(stream -> {
					List<A> out = new ArrayList<>();
					for (T t : (Iterable<T>) stream::iterator) {
						DataResult<A> r = self.parse(ops, t);
						// Decoding stops at the first failing element and returns an error with no
						// partial list. DataFixerUpper's list codec instead reads every element
						// and keeps the decoded ones as a partial result.
						if (r.isError()) return DataResult.error(() -> r.error().get().message());
						out.add(r.getOrThrow());
					}
					return DataResult.success(Pair.of(List.copyOf(out), ops.empty()));
				});
			}
		};
	}

	default MapCodec<A> fieldOf(String name) {
		Codec<A> self = this;
		return new MapCodec<>() {
			@Override public <T> DataResult<A> decode(DynamicOps<T> ops, java.util.Map<String, T> input) {
				T t = input.get(name);
				return t == null ? DataResult.error(() -> "No key " + name + " in " + input.keySet()) : self.parse(ops, t);
			}
			@Override public <T> DataResult<java.util.Map<String, T>> encode(A input, DynamicOps<T> ops, java.util.Map<String, T> out) {
				return self.encodeStart(ops, input).map(t -> { out.put(name, t); return out; });
			}
		};
	}

	default MapCodec<Optional<A>> optionalFieldOf(String name) {
		Codec<A> self = this;
		return new MapCodec<>() {
			@Override public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, java.util.Map<String, T> input) {
				T t = input.get(name);
				return t == null ? DataResult.success(Optional.empty()) : self.parse(ops, t).map(Optional::of);
			}
			@Override public <T> DataResult<java.util.Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, java.util.Map<String, T> out) {
				if (input.isEmpty()) return DataResult.success(out);
				return self.encodeStart(ops, input.get()).map(t -> { out.put(name, t); return out; });
			}
		};
	}

	default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
			a -> java.util.Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
	}
}
