/*
 * Immutable grouping of one catalog item with a list of terms, a separate count of terms, a total
 * quantity and a flag for more items. The constructor rejects null for the item, the list and the
 * quantity, so equals and hashCode use those fields without null checks. Equality compares all
 * five fields in constructor order.
 */
package app.shop;

import java.math.BigDecimal;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ProductWithTerms {
    private final boolean hasMoreItems;
    private final CatalogItem product;
    /**
     * This is a raw List, so its element type is not checked here. Equality relies on the list's
     * own equals, which for standard lists compares the elements in order.
     */
    private final List terms;
    /**
     * The count is passed in separately and is not derived from the size of terms, so the two can
     * differ.
     */
    private final int totalTermsCount;
    /**
     * BigDecimal equals is scale-sensitive: 1.0 and 1.00 differ, which makes otherwise identical
     * instances unequal.
     */
    private final BigDecimal totalQuantity;

    public ProductWithTerms(CatalogItem product, List terms, int totalTermsCount, BigDecimal totalQuantity, boolean hasMoreItems) {
        Intrinsics.checkNotNullParameter(product, "product");
        Intrinsics.checkNotNullParameter(terms, "terms");
        Intrinsics.checkNotNullParameter(totalQuantity, "totalQuantity");
        this.product = product;
        // Keeps the given list reference as is, so later changes to that list show through
        // getTerms, equals and hashCode.
        this.terms = terms;
        this.totalTermsCount = totalTermsCount;
        this.totalQuantity = totalQuantity;
        this.hasMoreItems = hasMoreItems;
    }

    public final boolean getHasMoreItems() {
        return this.hasMoreItems;
    }

    public final CatalogItem getProduct() {
        return this.product;
    }

    public final List getTerms() {
        return this.terms;
    }

    public final BigDecimal getTotalQuantity() {
        return this.totalQuantity;
    }

    public final int getTotalTermsCount() {
        return this.totalTermsCount;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProductWithTerms)) {
            return false;
        }
        ProductWithTerms productWithTerms = (ProductWithTerms) other;
        if (!Intrinsics.areEqual(product, productWithTerms.product)) {
            return false;
        }
        if (!Intrinsics.areEqual(terms, productWithTerms.terms)) {
            return false;
        }
        if (totalTermsCount != productWithTerms.totalTermsCount) {
            return false;
        }
        if (!Intrinsics.areEqual(totalQuantity, productWithTerms.totalQuantity)) {
            return false;
        }
        return hasMoreItems == productWithTerms.hasMoreItems;
    }

    @Override
    public int hashCode() {
        return (((product.hashCode() * 31 + terms.hashCode()) * 31 + Integer.hashCode(totalTermsCount)) * 31
                + totalQuantity.hashCode()) * 31 + Boolean.hashCode(hasMoreItems);
    }

    @Override
    public String toString() {
        return "ProductWithTerms(product=" + product + ", terms=" + terms + ", totalTermsCount=" + totalTermsCount
                + ", totalQuantity=" + totalQuantity + ", hasMoreItems=" + hasMoreItems + ")";
    }
}
