/*
 * An immutable result that holds a list of terms and a section server id, with value equality over
 * both.
 */
package app.terms;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AddTermsResult {
    private final List terms;
    private final long sectionServerId;

    public AddTermsResult(List terms, long sectionServerId) {
        // A null list fails here. The list is kept by reference, so later changes the caller makes
        // to it show through getTerms, equals and hashCode.
        Intrinsics.checkNotNullParameter(terms, "terms");
        this.terms = terms;
        this.sectionServerId = sectionServerId;
    }

    public final long getSectionServerId() {
        return this.sectionServerId;
    }

    public final List getTerms() {
        return this.terms;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AddTermsResult)) {
            return false;
        }
        AddTermsResult addTermsResult = (AddTermsResult) obj;
        if (Intrinsics.areEqual(this.terms, addTermsResult.terms) && this.sectionServerId == addTermsResult.sectionServerId) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Example: an empty list hashes to 1 and a section id of 5 hashes to 5, giving 1 * 31 + 5
        // = 36.
        return Long.hashCode(this.sectionServerId) + (this.terms.hashCode() * 31);
    }

    public String toString() {
        List list = this.terms;
        long j = this.sectionServerId;
        return "AddTermsResult(terms=" + list + ", sectionServerId=" + j + ")";
    }
}
