// Stand-in for Catnip's LerpedFloat: a float that chases a target once per tick (exponential step) and is
// read between ticks by interpolating the previous and current value.
package net.createmod.catnip.animation;

public class LerpedFloat {
	protected float previousValue;
	protected float value;
	protected float chaseTarget;
	protected float chaseSpeed;
	protected Chaser chaseFunction = Chaser.IDLE;

	public static LerpedFloat linear() {
		return new LerpedFloat();
	}

	public LerpedFloat startWithValue(double value) {
		this.previousValue = this.value = this.chaseTarget = (float) value;
		return this;
	}

	public LerpedFloat chase(double target, double speed, Chaser chaser) {
		this.chaseTarget = (float) target;
		this.chaseSpeed = (float) speed;
		this.chaseFunction = chaser;
		return this;
	}

	public void setValue(double value) {
		this.previousValue = this.value;
		this.value = (float) value;
	}

	public boolean tickChaser() {
		previousValue = value;
		if (chaseFunction == null) return false;
		if (Math.abs(chaseTarget - value) < 1 / 128f) {
			value = chaseTarget;
			return false;
		}
		value = (float) chaseFunction.chase(value, chaseSpeed, chaseTarget);
		return true;
	}

	public float getValue() { return getValue(1); }
	public float getValue(float partialTicks) { return previousValue + (value - previousValue) * partialTicks; }
	public float getChaseTarget() { return chaseTarget; }

	@FunctionalInterface
	public interface Chaser {
		Chaser IDLE = (current, speed, target) -> current;
		Chaser EXP = (current, speed, target) -> current + (target - current) * speed;

		double chase(double current, double speed, double target);
	}
}
