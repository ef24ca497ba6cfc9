/*
 * Read-mostly facade over AppPreferences that the app queries for role, feature flags, sort order,
 * shop data and the server base URL. Most getters delegate straight to the store, a few combine a
 * stored value with a role or availability flag, and scanner precision comes from
 * RemoteConfigValues instead. The store and BaseUrlSelector are built once per instance, and the
 * selector is given that same store. Writes made through setSortBy or the sync methods are
 * therefore seen by later reads on the same object.
 */
package app.preferences;

import app.shop.SearchFilter;
import app.shop.Sync;
import app.shop.UserRole;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AppSettings implements ArticleFormatter {

    private final AppPreferences store;
    private final BaseUrlSelector baseUrlSelector;

    public AppSettings(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.store = new AppPreferences(context);
        this.baseUrlSelector = new BaseUrlSelector(this.store);
    }

    @Override
    public String getArticleNaming(boolean lowercase) {
        return this.store.getArticleNaming(lowercase);
    }

    public boolean isQualityHoursEnabled() {
        return this.store.isQualityHoursEnabled();
    }

    public boolean isTagsEnabled() {
        return this.store.isTagsEnabled();
    }

    public String getBillingStatusAnalyticsName() {
        return this.store.getBillingStatusAnalyticsName();
    }

    public UserRole getAccountType() {
        return this.store.getUserRole();
    }

    public SearchFilter getSortOrder() {
        return this.store.getActualTermsSort();
    }

    public String getShopName() {
        return this.store.getShopName();
    }

    public int getTermItemDiscountHintShowCount() {
        return this.store.getTermItemDiscountHintShowCount();
    }

    public boolean isAdmin() {
        UserRole userRole = this.store.getUserRole();
        // A null role counts as not admin.
        return userRole != null && userRole.isAdmin();
    }

    public void incrementTermItemDiscountHintShowCount() {
        this.store.incrementTermItemDiscountHintShowCount();
    }

    public boolean isBriefDailySummaryEnabled() {
        return this.store.isBriefDailySummaryEnabled();
    }

    public boolean isCalculateCheckDigit() {
        return this.store.isCalculateCheckDigit();
    }

    public boolean isDemoMode() {
        return this.store.getUserRole() == UserRole.DEMO;
    }

    public Boolean getDiscountEnabled() {
        // Three-state result: null when the store holds no discount setting, otherwise true only
        // if the setting is on and discounts are also available. A stored true with no
        // availability therefore yields false.
        Boolean discountEnabled = this.store.isDiscountEnabled();
        if (discountEnabled != null) {
            return discountEnabled.booleanValue() && this.store.isDiscountAvailable();
        }
        return null;
    }

    public boolean isInvestigationEnabled() {
        // Needs both an admin role and the stored availability flag; either one being false gives
        // false.
        return isAdmin() && this.store.isInvestigationAvailable();
    }

    public int getScannerPrecision() {
        return RemoteConfigValues.INSTANCE.getScannerPrecision();
    }

    public boolean isPerformanceReportEnabled() {
        return this.store.isPerformanceReportEnabled();
    }

    public boolean isQuantityEnabled() {
        return this.store.isQuantityEnabled();
    }

    public boolean isRd() {
        return this.store.getUserRole() == UserRole.RD;
    }

    public String getBaseUrl() {
        return this.baseUrlSelector.getBaseUrl();
    }

    public boolean isTermsReportEnabled() {
        return this.store.isTermsReportEnabled();
    }

    public boolean isArticleRequired() {
        return this.store.isArticleRequired();
    }

    public void setSortBy(SearchFilter sortBy) {
        Intrinsics.checkNotNullParameter(sortBy, "sortBy");
        this.store.setActualTermsSort(sortBy);
    }

    public void saveSync(Sync sync) {
        Intrinsics.checkNotNullParameter(sync, "sync");
        // saveSync and commitSync differ only in the flag passed to the store: false here, true in
        // commitSync.
        this.store.saveSync(sync, false);
    }

    public void commitSync(Sync sync) {
        Intrinsics.checkNotNullParameter(sync, "sync");
        this.store.saveSync(sync, true);
    }

    public String getSupportEmail() {
        String string = this.store.getCountryCode();
        // A null or blank stored country code falls back to the fixed support address. Otherwise
        // the code must belong to some feedback_emails group in CountryRegistry:
        // findFeedbackCountry returns null for an unlisted code, and checkNotNull then throws
        // NullPointerException.
        if (string == null || StringsKt.isBlank(string)) {
            return "support@helpdesk.example";
        }
        CountryRegistry countryRegistry = CountryRegistry.INSTANCE;
        String findFeedbackCountry = countryRegistry.findFeedbackCountry(string);
        Intrinsics.checkNotNull(findFeedbackCountry);
        return findFeedbackCountry;
    }
}
