package dev.galbedex.coastersengineered.span;

import dev.galbedex.coastersengineered.CoastersEngineeredConfig;

public final class SpanSettings {
    private SpanSettings() {}

    public static int maxStepSpeed() {
        // Falls back to the value's default (100) while the config is not loaded yet.
        return CoastersEngineeredConfig.get(CoastersEngineeredConfig.MAX_STEP_SPEED);
    }
}
