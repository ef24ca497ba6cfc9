/*
 * Immutable snapshot of one shop's configuration: ids, name, contact email, setup state, operating
 * switches, billing summary, feature set and section rules. It is built once through the
 * fifteen-argument constructor and only read afterwards, and Sync carries it next to a User.
 * Equality and hashing cover every field in constructor order and delegate to the equals and
 * hashCode of the nested BillingShort, Features and SectionsRules objects.
 */
package app.shop;

import app.model.BillingShort;

import kotlin.jvm.internal.Intrinsics;

public final class ShopConfig {
    /**
     * Nullable, unlike shopName. equals and hashCode handle it null-safely.
     */
    private final String articleNaming;
    /**
     * This is a primitive here, while NetworkSettings keeps a setting of the same name as a
     * nullable Boolean, so a null there has no direct counterpart in this class.
     */
    private final boolean articlesRequired;
    private final BillingShort billingShort;
    /**
     * Nullable, since the constructor does not check it.
     */
    private final String email;
    private final Features features;
    private final boolean markdownEnabled;
    /**
     * A primitive long with no range check. It is compared by value in equals and folded in with
     * Long.hashCode.
     */
    private final long networkId;
    private final boolean quantityEnabled;
    private final boolean searchInPublicDatabase;
    private final SectionsRules sectionsRules;
    private final SetupRequired setupRequired;
    private final long shopId;
    private final String shopName;
    private final boolean storeRenamingAllowed;
    /**
     * A plain int with no range check, so zero or negative values are stored as given.
     */
    private final int takeOffBeforeInHours;

    /**
     * Only shopName, setupRequired, billingShort, features and sectionsRules are null-checked, and
     * each failure throws an exception naming the parameter. email and articleNaming may be null,
     * and the ids are primitives, so they cannot be.
     */
    public ShopConfig(long shopId, String shopName, long networkId, String email, SetupRequired setupRequired, boolean quantityEnabled, int takeOffBeforeInHours, boolean markdownEnabled, String articleNaming, boolean articlesRequired, boolean storeRenamingAllowed, boolean searchInPublicDatabase, BillingShort billingShort, Features features, SectionsRules sectionsRules) {
        Intrinsics.checkNotNullParameter(shopName, "shopName");
        Intrinsics.checkNotNullParameter(setupRequired, "setupRequired");
        Intrinsics.checkNotNullParameter(billingShort, "billingShort");
        Intrinsics.checkNotNullParameter(features, "features");
        Intrinsics.checkNotNullParameter(sectionsRules, "sectionsRules");
        this.shopId = shopId;
        this.shopName = shopName;
        this.networkId = networkId;
        this.email = email;
        this.setupRequired = setupRequired;
        this.quantityEnabled = quantityEnabled;
        this.takeOffBeforeInHours = takeOffBeforeInHours;
        this.markdownEnabled = markdownEnabled;
        this.articleNaming = articleNaming;
        this.articlesRequired = articlesRequired;
        this.storeRenamingAllowed = storeRenamingAllowed;
        this.searchInPublicDatabase = searchInPublicDatabase;
        this.billingShort = billingShort;
        this.features = features;
        this.sectionsRules = sectionsRules;
    }

    public final String getArticleNaming() {
        return this.articleNaming;
    }

    public final boolean getArticlesRequired() {
        return this.articlesRequired;
    }

    public final BillingShort getBillingShort() {
        return this.billingShort;
    }

    public final String getEmail() {
        return this.email;
    }

    public final Features getFeatures() {
        return this.features;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ShopConfig)) {
            return false;
        }
        ShopConfig config = (ShopConfig) other;
        // The primitive id comparisons come first, so configs for different shops fail fast before
        // any nested object is compared.
        if (shopId != config.shopId) {
            return false;
        }
        if (!Intrinsics.areEqual(shopName, config.shopName)) {
            return false;
        }
        if (networkId != config.networkId) {
            return false;
        }
        if (!Intrinsics.areEqual(email, config.email)) {
            return false;
        }
        if (setupRequired != config.setupRequired) {
            return false;
        }
        if (quantityEnabled != config.quantityEnabled) {
            return false;
        }
        if (takeOffBeforeInHours != config.takeOffBeforeInHours) {
            return false;
        }
        if (markdownEnabled != config.markdownEnabled) {
            return false;
        }
        if (!Intrinsics.areEqual(articleNaming, config.articleNaming)) {
            return false;
        }
        if (articlesRequired != config.articlesRequired) {
            return false;
        }
        if (storeRenamingAllowed != config.storeRenamingAllowed) {
            return false;
        }
        if (searchInPublicDatabase != config.searchInPublicDatabase) {
            return false;
        }
        // These three checks delegate to the nested objects' own equals through the null-safe
        // Intrinsics.areEqual, so this class is exactly as strict as those classes define.
        if (!Intrinsics.areEqual(billingShort, config.billingShort)) {
            return false;
        }
        if (!Intrinsics.areEqual(features, config.features)) {
            return false;
        }
        if (!Intrinsics.areEqual(sectionsRules, config.sectionsRules)) {
            return false;
        }
        return true;
    }

    public final boolean getMarkdownEnabled() {
        return this.markdownEnabled;
    }

    public final long getNetworkId() {
        return this.networkId;
    }

    public final boolean getQuantityEnabled() {
        return this.quantityEnabled;
    }

    @Override
    public int hashCode() {
        // The hash is built in three stages, each ending in * 31 so the next field is added on
        // top: first the ids and the name, then email through markdownEnabled, then the rest. A
        // null email or articleNaming contributes 0. setupRequired is an enum and uses an identity
        // hash, so the value is stable within one run but not across runs.
        int result = ((Long.hashCode(shopId) * 31 + shopName.hashCode()) * 31 + Long.hashCode(networkId)) * 31;
        result = (((((result + (email == null ? 0 : email.hashCode())) * 31 + setupRequired.hashCode()) * 31
                + Boolean.hashCode(quantityEnabled)) * 31 + Integer.hashCode(takeOffBeforeInHours)) * 31
                + Boolean.hashCode(markdownEnabled)) * 31;
        return ((((((result + (articleNaming != null ? articleNaming.hashCode() : 0)) * 31
                + Boolean.hashCode(articlesRequired)) * 31 + Boolean.hashCode(storeRenamingAllowed)) * 31
                + Boolean.hashCode(searchInPublicDatabase)) * 31 + billingShort.hashCode()) * 31
                + features.hashCode()) * 31 + sectionsRules.hashCode();
    }

    public final boolean getSearchInPublicDatabase() {
        return this.searchInPublicDatabase;
    }

    public final SectionsRules getSectionsRules() {
        return this.sectionsRules;
    }

    public final SetupRequired getSetupRequired() {
        return this.setupRequired;
    }

    public final long getShopId() {
        return this.shopId;
    }

    public final String getShopName() {
        return this.shopName;
    }

    public final boolean getStoreRenamingAllowed() {
        return this.storeRenamingAllowed;
    }

    public final int getTakeOffBeforeInHours() {
        return this.takeOffBeforeInHours;
    }

    @Override
    public String toString() {
        // Lists all fifteen fields in constructor order, and the nested objects print through
        // their own toString.
        return "ShopConfig(shopId=" + shopId + ", shopName=" + shopName + ", networkId=" + networkId + ", email="
                + email + ", setupRequired=" + setupRequired + ", quantityEnabled=" + quantityEnabled
                + ", takeOffBeforeInHours=" + takeOffBeforeInHours + ", markdownEnabled=" + markdownEnabled
                + ", articleNaming=" + articleNaming + ", articlesRequired=" + articlesRequired
                + ", storeRenamingAllowed=" + storeRenamingAllowed + ", searchInPublicDatabase="
                + searchInPublicDatabase + ", billingShort=" + billingShort + ", features=" + features
                + ", sectionsRules=" + sectionsRules + ")";
    }
}
