/*
 * An immutable pair of an inserted flag and a non-null expiry time, with value equality over both.
 */
package app.terms;

import kotlin.jvm.internal.Intrinsics;

import java.time.LocalDateTime;

public final class TermForAdding {
    private final boolean hasBeenInserted;
    private final LocalDateTime expiredAt;

    public TermForAdding(boolean z, LocalDateTime localDateTime) {
        // A null expiry time fails here.
        Intrinsics.checkNotNullParameter(localDateTime, "expiredAt");
        this.hasBeenInserted = z;
        this.expiredAt = localDateTime;
    }

    public final LocalDateTime getExpiredAt() {
        return this.expiredAt;
    }

    /**
     * Returns the hasBeenInserted field; the getter and the field have different names but hold
     * the same flag.
     */
    public final boolean isInserted() {
        return this.hasBeenInserted;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TermForAdding)) {
            return false;
        }
        TermForAdding termForAdding = (TermForAdding) obj;
        if (this.hasBeenInserted == termForAdding.hasBeenInserted && Intrinsics.areEqual(this.expiredAt, termForAdding.expiredAt)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Example: a true flag contributes 1231 * 31 = 38161 before the expiry time's hash is
        // added; false contributes 1237 * 31 = 38347.
        return this.expiredAt.hashCode() + (Boolean.hashCode(this.hasBeenInserted) * 31);
    }

    public String toString() {
        boolean z = this.hasBeenInserted;
        return "TermForAdding(hasBeenInserted=" + z + ", expiredAt=" + this.expiredAt + ")";
    }
}
