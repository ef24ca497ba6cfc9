/*
 * An immutable row of four strings (expiration date, author, action and an optional quantity),
 * with equality and hashing over all four.
 */
package app.terms;

import kotlin.jvm.internal.Intrinsics;

public final class InvestigationItemModel {
    private final String action;
    private final String author;
    private final String expirationDate;
    private final String quantity;

    /**
     * The first three arguments must be non-null or construction fails; quantity may be null.
     */
    public InvestigationItemModel(String str, String str2, String str3, String str4) {
        Intrinsics.checkNotNullParameter(str, "expirationDate");
        Intrinsics.checkNotNullParameter(str2, "author");
        Intrinsics.checkNotNullParameter(str3, "action");
        this.expirationDate = str;
        this.author = str2;
        this.action = str3;
        this.quantity = str4;
    }

    public final String getAction() {
        return this.action;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final String getExpirationDate() {
        return this.expirationDate;
    }

    public final String getQuantity() {
        return this.quantity;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InvestigationItemModel)) {
            return false;
        }
        InvestigationItemModel investigationItemModel = (InvestigationItemModel) obj;
        // Intrinsics.areEqual treats two nulls as equal, so two rows that both lack a quantity can
        // still match.
        if (Intrinsics.areEqual(this.expirationDate, investigationItemModel.expirationDate) && Intrinsics.areEqual(this.author, investigationItemModel.author) && Intrinsics.areEqual(this.action, investigationItemModel.action) && Intrinsics.areEqual(this.quantity, investigationItemModel.quantity)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Folds the three required strings with multiplier 31: for "a", "b", "c" it gives ((97 *
        // 31 + 98) * 31 + 99) * 31 = 2986974.
        int hashCode = (this.action.hashCode() + ((this.author.hashCode() + (this.expirationDate.hashCode() * 31)) * 31)) * 31;
        String str = this.quantity;
        // A null quantity adds 0, so the example above stays 2986974.
        return hashCode + (str == null ? 0 : str.hashCode());
    }

    public String toString() {
        String str = this.expirationDate;
        String str2 = this.author;
        String str3 = this.action;
        String str4 = this.quantity;
        // A missing quantity prints as null.
        return "InvestigationItemModel(expirationDate=" + str + ", author=" + str2 + ", action=" + str3 + ", quantity=" + str4 + ")";
    }
}
