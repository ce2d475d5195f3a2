// Stand-in for Minecraft's DataComponentType: a kind of item stack data, with an optional persistent
// Codec (saved with the stack) and an optional network StreamCodec.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.jetbrains.annotations.Nullable;

public final class DataComponentType<T> {
	@Nullable private final Codec<T> codec;
	@Nullable private final StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

	private DataComponentType(@Nullable Codec<T> codec, @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
		this.codec = codec;
		this.streamCodec = streamCodec;
	}

	public static <T> Builder<T> builder() { return new Builder<>(); }

	@Nullable public Codec<T> codec() { return codec; }

	/**
	 * Throws when no network codec was given, while Minecraft's builder derives one from the
	 * persistent codec and fails only when neither is set.
	 */
	public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
		if (streamCodec == null) throw new IllegalStateException(this + " is not network-synchronized");
		return streamCodec;
	}

	@Override public String toString() { return "DataComponentType[" + BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this) + "]"; }

	public static final class Builder<T> {
		@Nullable private Codec<T> codec;
		@Nullable private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

		public Builder<T> persistent(Codec<T> codec) { this.codec = codec; return this; }
		public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) { this.streamCodec = streamCodec; return this; }
		public DataComponentType<T> build() { return new DataComponentType<>(codec, streamCodec); }
	}
}
