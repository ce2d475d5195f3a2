/*
 * Lists track kinds, each tying a stored name to an Applicator; storageKey prepends that name to a
 * field, as "Motor" + field, before passing it to CoastersEngineered.storageKey.
 */
package dev.galbedex.coastersengineered;

public enum TrackKind {
    MOTOR("Motor", Applicator.MOTOR);

    private final String storageName;
    private final Applicator applicator;

    TrackKind(String storageName, Applicator applicator) {
        this.storageName = storageName;
        this.applicator = applicator;
    }

    public String storageKey(String field) {
        return CoastersEngineered.storageKey(storageName + field);
    }

    public Applicator applicator() {
        return applicator;
    }
}
