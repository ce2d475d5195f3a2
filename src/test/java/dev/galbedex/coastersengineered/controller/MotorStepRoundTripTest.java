/*
 * Checks that a motor step program comes back unchanged from both NBT and the configure payload's
 * stream codec, and that decoding fails for one step more than MAX_STEPS. program() returns a
 * fresh list on each call, with each step kind and heading, so the source and the decoded copy are
 * never the same object and are compared with MotorStep.same.
 */
package dev.galbedex.coastersengineered.controller;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

class MotorStepRoundTripTest {

	private static List<MotorStep> program() {
		return new ArrayList<>(List.of(
				new MotorStep(MotorStep.Kind.LAUNCH, MotorStep.Heading.BACKWARD, 40),
				new MotorStep(MotorStep.Kind.TRIM, MotorStep.Heading.ROLLING, 12),
				new MotorStep(MotorStep.Kind.STOP, MotorStep.Heading.FORWARD, 7),
				new MotorStep(MotorStep.Kind.COAST),
				new MotorStep(MotorStep.Kind.END)));
	}

	@Test
	void programSurvivesNbtAndTheWire() {
		CompoundTag tag = new CompoundTag();
		// The list is stored under "Steps" and read back from the same key.
		tag.put("Steps", MotorStep.saveAll(program()));
		assertTrue(MotorStep.same(program(), MotorStep.loadAll(MotorStep.listFrom(tag, "Steps"))));

		ByteBuf buf = Unpooled.buffer();
		ConfigureLinearMotorControllerPayload.STREAM_CODEC.encode(buf,
				new ConfigureLinearMotorControllerPayload(new BlockPos(3, -60, 12), program()));
		ConfigureLinearMotorControllerPayload back = ConfigureLinearMotorControllerPayload.STREAM_CODEC.decode(buf);
		assertTrue(back.pos().equals(new BlockPos(3, -60, 12)) && MotorStep.same(program(), back.steps()));
	}

	@Test
	void aProgramOfThirtyThreeStepsFailsToDecode() {
		List<MotorStep> tooMany = new ArrayList<>();
		for (int i = 0; i < ConfigureLinearMotorControllerPayload.MAX_STEPS + 1; i++)
			tooMany.add(new MotorStep(MotorStep.Kind.COAST));
		ByteBuf buf = Unpooled.buffer();
		// The encoder enforces the same bound as the decoder, so the count is written by hand.
		BlockPos.STREAM_CODEC.encode(buf, new BlockPos(0, 0, 0));
		net.minecraft.network.codec.ByteBufCodecs.VAR_INT.encode(buf, tooMany.size());
		tooMany.forEach(step -> MotorStep.STREAM_CODEC.encode(buf, step));
		assertThrows(RuntimeException.class, () -> ConfigureLinearMotorControllerPayload.STREAM_CODEC.decode(buf));
	}
}
