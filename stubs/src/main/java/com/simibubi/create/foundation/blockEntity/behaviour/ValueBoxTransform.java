// Stand-in for Create's ValueBoxTransform: where a value box sits on a block (local offset + rotation) and hit testing.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public abstract class ValueBoxTransform {
	protected float scale = getScale();

	public abstract Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state);

	public abstract void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms);

	public void transform(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms) {
		Vec3 offset = getLocalOffset(level, pos, state);
		if (offset == null) return;
		ms.translate(offset.x, offset.y, offset.z);
		rotate(level, pos, state, ms);
		ms.scale(scale, scale, scale);
	}

	public boolean testHit(LevelAccessor level, BlockPos pos, BlockState state, Vec3 localHit) {
		Vec3 offset = getLocalOffset(level, pos, state);
		return offset != null && localHit.distanceTo(offset) < scale / 2;
	}

	public float getScale() {
		return .5f;
	}
}
