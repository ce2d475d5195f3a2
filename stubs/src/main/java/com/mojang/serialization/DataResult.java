// Stand-in for DFU's DataResult: either a value or an error message (with an optional partial value).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
	public record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) {
		public String message() { return messageSupplier.get(); }
	}

	private final R value;
	private final Error<R> error;

	private DataResult(R value, Error<R> error) {
		this.value = value;
		this.error = error;
	}

	public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }
	/**
	 * Errors are built only here and never carry a partial value, whereas DataFixerUpper also has
	 * error overloads that take one.
	 */
	public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, new Error<>(message, Optional.empty())); }

	public boolean isError() { return error != null; }
	public Optional<R> result() { return error == null ? Optional.ofNullable(value) : Optional.empty(); }
	public Optional<Error<R>> error() { return Optional.ofNullable(error); }

	public R getOrThrow() { return getOrThrow(IllegalStateException::new); }

	public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
		if (error != null) throw exception.apply(error.message());
		return value;
	}

	public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
		return error == null ? success(f.apply(value)) : new DataResult<>(null, new Error<>(error.messageSupplier(), error.partialValue().map(f)));
	}

	public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
		return error == null ? f.apply(value) : error(error.messageSupplier());
	}

	@Override public String toString() { return error == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error.message() + "']"; }
}
