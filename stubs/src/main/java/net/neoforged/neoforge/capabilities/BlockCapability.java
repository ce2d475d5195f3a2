// Stand-in for NeoForge's BlockCapability: a named capability with a type and a context (usually a side) looked up on
// blocks through the providers registered in RegisterCapabilitiesEvent.
package net.neoforged.neoforge.capabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class BlockCapability<T, C> {
	private static final Map<ResourceLocation, BlockCapability<?, ?>> ALL = new ConcurrentHashMap<>();

	private final ResourceLocation name;
	private final Class<T> typeClass;
	private final Class<C> contextClass;

	private BlockCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
		this.name = name;
		this.typeClass = typeClass;
		this.contextClass = contextClass;
	}

	@SuppressWarnings("unchecked")
	public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
		BlockCapability<?, ?> cap = ALL.computeIfAbsent(name, n -> new BlockCapability<>(n, typeClass, contextClass));
		if (cap.typeClass != typeClass || cap.contextClass != contextClass) {
			throw new IllegalArgumentException("Capability " + name + " already exists with other classes");
		}
		return (BlockCapability<T, C>) cap;
	}

	public static <T> BlockCapability<T, @Nullable Direction> createSided(ResourceLocation name, Class<T> typeClass) {
		return create(name, typeClass, Direction.class);
	}

	public ResourceLocation name() { return name; }

	public Class<T> typeClass() { return typeClass; }

	public Class<C> contextClass() { return contextClass; }

	/**
	 * The state argument is never used, and only providers registered per block entity type
	 * answer; NeoForge also asks providers registered per block.
	 */
	public @Nullable T getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
		return CapabilityRegistry.lookup(this, level, pos, state, blockEntity, context);
	}

	@Override
	public String toString() { return "BlockCapability[" + name + "]"; }
}
