/*
 * Immutable set of feature switches plus an optional account limit, built once through the
 * constructor and then read through one getter per field. Equality and hashing cover all eight
 * fields in the same order as the constructor, so two instances match only when every switch and
 * the limit agree. ShopConfig holds one instance and folds its hash into its own.
 */
package app.shop;

import kotlin.jvm.internal.Intrinsics;

public final class Features {
    private final boolean briefDailySummaryEnabled;
    private final boolean discountAvailable;
    private final boolean investigationAvailable;
    /**
     * Nullable. A null limit is stored as is and compared null-safely in equals, where null
     * matches only null.
     */
    private final Integer maxNumberOfAccounts;
    private final boolean performanceReportEnabled;
    private final boolean qualityHoursEnabled;
    private final boolean tagsEnabled;
    private final boolean termsReportEnabled;

    /**
     * Nothing is validated here, so any Integer, including null or a negative number, is stored
     * unchanged.
     */
    public Features(Integer maxNumberOfAccounts, boolean qualityHoursEnabled, boolean performanceReportEnabled, boolean briefDailySummaryEnabled, boolean termsReportEnabled, boolean tagsEnabled, boolean discountAvailable, boolean investigationAvailable) {
        this.maxNumberOfAccounts = maxNumberOfAccounts;
        this.qualityHoursEnabled = qualityHoursEnabled;
        this.performanceReportEnabled = performanceReportEnabled;
        this.briefDailySummaryEnabled = briefDailySummaryEnabled;
        this.termsReportEnabled = termsReportEnabled;
        this.tagsEnabled = tagsEnabled;
        this.discountAvailable = discountAvailable;
        this.investigationAvailable = investigationAvailable;
    }

    public final boolean getBriefDailySummaryEnabled() {
        return this.briefDailySummaryEnabled;
    }

    public final boolean getDiscountAvailable() {
        return this.discountAvailable;
    }

    public final boolean getInvestigationAvailable() {
        return this.investigationAvailable;
    }

    public final Integer getMaxNumberOfAccounts() {
        return this.maxNumberOfAccounts;
    }

    public final boolean getPerformanceReportEnabled() {
        return this.performanceReportEnabled;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Features)) {
            return false;
        }
        Features features = (Features) other;
        // Intrinsics.areEqual is a null-safe equals, so two null limits match, and null never
        // matches a number.
        if (!Intrinsics.areEqual(maxNumberOfAccounts, features.maxNumberOfAccounts)) {
            return false;
        }
        // The remaining seven flags are primitives and are compared directly. The first mismatch
        // returns false without checking the rest.
        if (qualityHoursEnabled != features.qualityHoursEnabled) {
            return false;
        }
        if (performanceReportEnabled != features.performanceReportEnabled) {
            return false;
        }
        if (briefDailySummaryEnabled != features.briefDailySummaryEnabled) {
            return false;
        }
        if (termsReportEnabled != features.termsReportEnabled) {
            return false;
        }
        if (tagsEnabled != features.tagsEnabled) {
            return false;
        }
        if (discountAvailable != features.discountAvailable) {
            return false;
        }
        return investigationAvailable == features.investigationAvailable;
    }

    public final boolean getQualityHoursEnabled() {
        return this.qualityHoursEnabled;
    }

    public final boolean getTagsEnabled() {
        return this.tagsEnabled;
    }

    public final boolean getTermsReportEnabled() {
        return this.termsReportEnabled;
    }

    @Override
    public int hashCode() {
        // Folds the fields as a base-31 polynomial in constructor order, and Boolean.hashCode
        // gives 1231 for true and 1237 for false. A null limit contributes 0, the same as a limit
        // of 0, so those two hash alike while equals still tells them apart. Reordering the terms
        // changes every hash but not equality.
        return (((((((maxNumberOfAccounts == null ? 0 : maxNumberOfAccounts.hashCode()) * 31
                + Boolean.hashCode(qualityHoursEnabled)) * 31 + Boolean.hashCode(performanceReportEnabled)) * 31
                + Boolean.hashCode(briefDailySummaryEnabled)) * 31 + Boolean.hashCode(termsReportEnabled)) * 31
                + Boolean.hashCode(tagsEnabled)) * 31 + Boolean.hashCode(discountAvailable)) * 31
                + Boolean.hashCode(investigationAvailable);
    }

    @Override
    public String toString() {
        return "Features(maxNumberOfAccounts=" + maxNumberOfAccounts + ", qualityHoursEnabled=" + qualityHoursEnabled
                + ", performanceReportEnabled=" + performanceReportEnabled
                + ", briefDailySummaryEnabled=" + briefDailySummaryEnabled + ", termsReportEnabled=" + termsReportEnabled
                + ", tagsEnabled=" + tagsEnabled + ", discountAvailable=" + discountAvailable
                + ", investigationAvailable=" + investigationAvailable + ")";
    }
}
