/*
 * Immutable pair of lower and upper objects with value semantics. Both pairs of getters read the
 * same two fields, and equals, hashCode and toString each take both fields into account and accept
 * null in either one.
 */
package type.approximation;

import kotlin.jvm.internal.Intrinsics;

public final class ApproximationBounds {
    private final Object lower;

    private final Object upper;

    public ApproximationBounds(Object lower, Object upper) {
        this.lower = lower;
        this.upper = upper;
    }

    public final Object getLower() {
        return this.lower;
    }

    public final Object getUpper() {
        return this.upper;
    }

    /**
     * Returns the same field as getLower, so the two getters are interchangeable.
     */
    public final Object getLowerBound() {
        return this.lower;
    }

    public final Object getUpperBound() {
        return this.upper;
    }

    /**
     * Uses Intrinsics.areEqual for each field, which treats two nulls as equal and otherwise
     * delegates to equals on this object's value. Lower is compared before upper.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ApproximationBounds)) {
            return false;
        }
        ApproximationBounds approximationBounds = (ApproximationBounds) obj;
        if (!Intrinsics.areEqual(this.lower, approximationBounds.lower)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.upper, approximationBounds.upper)) {
            return false;
        }
        return true;
    }

    /**
     * Null fields contribute 0; e.g. with lower null and an upper hash of 5 the result is 0*31+5 =
     * 5, and with a lower hash of 2 and upper null it is 62.
     */
    public final int hashCode() {
        Object lower = this.lower;
        int hashCode = (lower == null ? 0 : lower.hashCode()) * 31;
        Object upper = this.upper;
        return hashCode + (upper != null ? upper.hashCode() : 0);
    }

    public final String toString() {
        return "ApproximationBounds(lower=" + this.lower + ", upper=" + this.upper + ')';
    }
}
