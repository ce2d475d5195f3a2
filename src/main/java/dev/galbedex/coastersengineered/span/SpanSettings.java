package dev.galbedex.coastersengineered.span;

import dev.galbedex.coastersengineered.CoastersEngineeredConfig;

public final class SpanSettings {
    private SpanSettings() {}

    public static int maxStepSpeed() {
        // Falls back to 100 through intOr when no configured value is used.
        return CoastersEngineeredConfig.intOr(CoastersEngineeredConfig.MAX_STEP_SPEED, 100);
    }
}
