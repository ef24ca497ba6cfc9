/*
 * Converts the server's sync payload into the app's Sync model by mapping user info and shop
 * configuration separately, each through a private helper. The shop configuration hands billing to
 * ModelMapper and builds nested setup, feature and section rule objects. Its remaining values are
 * passed through unchanged, in constructor order.
 */
package app.mapper;

import app.model.ModelMapper;
import app.shop.Features;
import app.shop.SectionsRules;
import app.shop.SetupRequired;
import app.shop.ShopConfig;
import app.shop.Sync;
import app.shop.User;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import ru.selvarel.android.network.NetworkModels;

public final class SyncMapper {
    public static final SyncMapper INSTANCE = new SyncMapper();

    private SyncMapper() {
    }

    public final Sync mapSync(NetworkModels.Sync sync) {
        Intrinsics.checkNotNullParameter(sync, "sync");
        return new Sync(mapUserInfo(sync.getUserInfo()), mapShopConfig(sync.getShopConfig()));
    }

    private final User mapUserInfo(NetworkModels.UserInfo userInfo) {
        // Copies the six user fields in order. There is no null check here, so a missing userInfo
        // fails on the first getter.
        return new User(userInfo.getUserId(), userInfo.getLogin(), userInfo.getRole(), userInfo.getEmail(), userInfo.getName(), userInfo.getSurname());
    }

    private final ShopConfig mapShopConfig(NetworkModels.ShopConfig shopConfig) {
        // Arguments are positional and must follow the ShopConfig constructor's order. Setup
        // state, billing, features and section rules are converted; every other value is passed
        // through as received.
        return new ShopConfig(shopConfig.getShopId(), shopConfig.getShopName(), shopConfig.getNetworkId(), shopConfig.getEmail(), mapSetupRequired(shopConfig.getSetupRequired()), shopConfig.getQuantityEnabled(), shopConfig.getTakeOffBeforeInHours(), shopConfig.getMarkdownEnabled(), shopConfig.getArticleNaming(), shopConfig.getArticlesRequired(), shopConfig.getStoreRenamingAllowed(), shopConfig.getSearchInPublicDatabase(), ModelMapper.INSTANCE.toBilling(shopConfig.getBilling()), mapFeatures(shopConfig.getFeatures()), mapSectionsRules(shopConfig.getSectionsRules()));
    }

    private final SetupRequired mapSetupRequired(NetworkModels.SetupRequired setupRequired) {
        // Each server setup state maps to the app constant of the same name. A null value fails in
        // the switch.
        switch (setupRequired) {
            case NOT_REQUIRED:
                return SetupRequired.NOT_REQUIRED;
            case FOR_SHOP:
                return SetupRequired.FOR_SHOP;
            case FOR_SHOPS_NETWORK:
                return SetupRequired.FOR_SHOPS_NETWORK;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    private final Features mapFeatures(NetworkModels.Features features) {
        // Copies the eight feature values positionally, so the argument order must match the
        // Features constructor.
        return new Features(features.getMaxNumberOfAccounts(), features.getQualityHoursEnabled(), features.getPerformanceReportEnabled(), features.getBriefDailySummaryEnabled(), features.getTermsReportEnabled(), features.getTagsEnabled(), features.getDiscountAvailable(), features.getInvestigationAvailable());
    }

    private final SectionsRules mapSectionsRules(NetworkModels.SectionsRules sectionsRules) {
        SectionsRules.EditMode editMode;
        // Creating and deleting permissions pass straight through; only the edit mode string needs
        // interpretation.
        boolean creatingAllowed = sectionsRules.getCreatingAllowed();
        boolean deletingAllowed = sectionsRules.getDeletingAllowed();
        // areEqual compares null-safely and case-sensitively, so a null mode and "Off" both end up
        // as FULL.
        String editModeValue = sectionsRules.getEditMode();
        // Any value other than the two known ones means full editing
        if (Intrinsics.areEqual(editModeValue, "off")) {
            editMode = SectionsRules.EditMode.OFF;
        } else if (Intrinsics.areEqual(editModeValue, "discount_rules_only")) {
            editMode = SectionsRules.EditMode.DISCOUNT_RULES_ONLY;
        } else {
            editMode = SectionsRules.EditMode.FULL;
        }
        return new SectionsRules(creatingAllowed, deletingAllowed, editMode);
    }
}
