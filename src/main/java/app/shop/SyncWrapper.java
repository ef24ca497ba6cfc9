/*
 * Immutable pairing of a required Sync with an optional value of any type.
 */
package app.shop;

import kotlin.jvm.internal.Intrinsics;

public final class SyncWrapper {
    private final Sync sync;
    /**
     * Declared as Object, so a caller has to cast it back to use it. Null is allowed and counts as
     * a value of its own in equals and hashCode.
     */
    private final Object value;

    public SyncWrapper(Sync sync, Object value) {
        Intrinsics.checkNotNullParameter(sync, "sync");
        this.sync = sync;
        this.value = value;
    }

    public final Sync getSync() {
        return this.sync;
    }

    public final Object getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SyncWrapper)) {
            return false;
        }
        SyncWrapper wrapper = (SyncWrapper) other;
        if (!Intrinsics.areEqual(sync, wrapper.sync)) {
            return false;
        }
        // Uses the value's own equals, so for a type that keeps identity equality, two wrappers
        // only match when they hold the same object.
        if (!Intrinsics.areEqual(value, wrapper.value)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null value contributes 0, so the hash is then sync.hashCode() * 31.
        int result = sync.hashCode() * 31;
        return result + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return "SyncWrapper(sync=" + sync + ", value=" + value + ")";
    }
}
