package dev.galbedex.coastersengineered;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The last cart-speed reading, its rounded rendering, and the timeout after which it clears.
 *
 * <p>The reading holds for {@link #SHOWS_FOR_TICKS} ticks after the last record, then blanks.
 */
public final class CartSpeedReadout {

    /**
     * 200 ticks is 10 seconds at 20 ticks per second.
     */
    private static final int SHOWS_FOR_TICKS = 200;

    private float speed;
    private int remaining;

    public boolean has() {
        return remaining > 0;
    }

    public float speed() {
        return speed;
    }

    /**
     * Store a fresh reading and (re)start the hold period. Returns whether the rounded figure
     * changed, or there was no reading before.
     */
    public boolean record(double speed) {
        // Stored as an unsigned float.
        float next = (float) Math.abs(speed);
        // Compares rounded figures. Going from 12.4 to 12.6 changes the display from 12 to 13 and
        // returns true. Going from 12.1 to 12.4 returns false.
        boolean shown = !has() || Math.round(next) != Math.round(this.speed);
        this.speed = next;
        // Every record restarts the full hold, even when the figure is unchanged.
        this.remaining = SHOWS_FOR_TICKS;
        return shown;
    }

    /** One tick. True exactly on the tick the hold period lapses. */
    public boolean tick() {
        // The pre-decrement makes this true once, when the count reaches 0. It stays false
        // afterwards.
        return remaining > 0 && --remaining == 0;
    }

    public MutableComponent label() {
        return has() ? format(speed) : Component.translatable("coastersengineered.cart_speed.none");
    }

    public static MutableComponent format(double speed) {
        return Component.translatable("coastersengineered.cart_speed", Math.round(speed));
    }

    public void write(CompoundTag tag, String key) {
        // Nothing is written when there is no reading, so read() then sees zeros.
        if (!has()) return;
        CompoundTag nested = new CompoundTag();
        nested.putFloat("Speed", speed);
        nested.putInt("Ticks", remaining);
        tag.put(key, nested);
    }

    /** A missing entry reads as no reading. */
    public void read(CompoundTag tag, String key) {
        // A missing key gives an empty compound whose getters return 0. Ticks at 0 therefore means
        // has() is false.
        CompoundTag nested = tag.getCompound(key);
        speed = nested.getFloat("Speed");
        // A saved tick count resumes the remaining part of the hold.
        remaining = nested.getInt("Ticks");
    }
}
