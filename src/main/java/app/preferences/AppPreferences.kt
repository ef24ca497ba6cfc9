/*
 * Stores the signed-in user, the synced shop configuration, and a set of per-device UI flags,
 * counters and timestamps in the app's default SharedPreferences. A Sync result enters through
 * saveSync, which splits it into one user edit and one shop edit. The getters read those keys back
 * with fixed defaults and turn sentinel values such as -1 or 0 into null where the return type is
 * nullable. clearSession removes only the user and shop keys, so tutorial flags, counters, tokens
 * and the device id survive it. Every write ends in either apply or commit, chosen per method or
 * by the doOnSharedPreferencesEditor helper at the bottom.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import app.shop.Features
import app.shop.SearchFilter
import app.shop.SectionsRules
import app.shop.ShopConfig
import app.shop.Sync
import app.shop.User
import app.shop.UserRole
import java.util.Locale
import ru.selvarel.android.R

/**
 * Wraps one SharedPreferences instance obtained from the given Context. The Context is otherwise
 * used only to load the fallback article label in getArticleNaming. Nothing is cached in fields,
 * so every getter reads the current stored value.
 */
class AppPreferences(private val context: Context) {

    /**
     * The string values below are the names stored on disk. Changing a value makes data saved
     * under the old name unreachable, so the values must stay stable even if a constant itself is
     * renamed.
     */
    companion object {
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USER_LOGIN = "user_login"
        private const val KEY_USER_ROLE = "user_role"
        private const val KEY_USER_EMAIL = "user_email"
        private const val KEY_USER_NAME = "user_name"
        private const val KEY_USER_SURNAME = "user_surname"

        private const val KEY_SHOP_ID = "shop_id"
        private const val KEY_SHOP_NAME = "shop_name"
        private const val KEY_NETWORK_ID = "network_id"
        private const val KEY_SHOP_EMAIL = "shop_email"
        private const val KEY_QUANTITY_ENABLED = "quantity_enabled"
        private const val KEY_DISCOUNT_ENABLED = "discount_enabled"
        private const val KEY_ARTICLE_NAMING = "article_naming"
        private const val KEY_ARTICLE_REQUIRED = "article_required"
        private const val KEY_STORE_RENAMING_ALLOWED = "store_renaming_allowed"
        private const val KEY_BILLING_AVAILABLE_FOR_SHOP = "billing_available_for_shop"
        private const val KEY_BILLING_STATUS_ANALYTICS_NAME = "billing_status_analytics_name"

        private const val KEY_MAX_NUMBER_OF_ACCOUNTS = "max_number_of_accounts"
        private const val KEY_QUALITY_HOURS_ENABLED = "quality_hours_enabled"
        private const val KEY_PERFORMANCE_REPORT_ENABLED = "performance_report_enabled"
        private const val KEY_BRIEF_DAILY_SUMMARY_ENABLED = "brief_daily_summary_enabled"
        private const val KEY_TERMS_REPORT_ENABLED = "terms_report_enabled"
        private const val KEY_TAGS_ENABLED = "tags_enabled"
        private const val KEY_DISCOUNT_AVAILABLE = "discount_available"
        private const val KEY_INVESTIGATION_AVAILABLE = "investigation_available"

        private const val KEY_SECTIONS_RULES_CREATING_ALLOWED = "sections_rules_creating_allowed"
        private const val KEY_SECTIONS_RULES_DELETING_ALLOWED = "sections_rules_deleting_allowed"
        private const val KEY_SECTIONS_RULES_EDIT_MODE = "sections_rules_edit_mode"

        private const val KEY_FIRST_APP_LAUNCH_TIME = "first_app_launch_time"
        private const val KEY_FIRST_APP_LAUNCH_VERSION_CODE = "first_app_launch_version_code"
        private const val KEY_FCM_TOKEN = "fcm_token"

        private const val KEY_SHOW_DELETE_PRODUCT_WARNING_DIALOG = "show_delete_product_warning_dialog"
        private const val KEY_SHOW_DELETE_SECTION_WARNING_DIALOG = "show_delete_section_warning_dialog"

        private const val KEY_ALL_TERMS_TAB_TUTORIAL_SHOWN = "all_terms_tab_tutorial_shown"
        private const val KEY_ADD_PRODUCT_TUTORIAL_HAS_BEEN_SHOWN = "add_product_tutorial_has_been_shown"
        private const val KEY_EDIT_MODE_TUTORIAL_SHOWN = "edit_mode_tutorial_shown"
        private const val KEY_TAGS_TUTORIAL_HAS_BEEN_SHOWN = "tags_tutorial_has_been_shown"
        private const val KEY_WORKERS_TUTORIAL_HAS_BEEN_SHOWN = "workers_tutorial_has_been_shown"
        private const val KEY_TERMS_FOR_PRODUCT_TUTORIAL_SHOWN = "terms_for_product_tutorial_shown"
        private const val KEY_DAILY_SUMMARY_TUTORIAL_HAS_BEEN_SHOWN = "daily_summary_tutorial_has_been_shown"
        private const val KEY_ALL_PRODUCTS_EDIT_PRODUCT_TUTORIAL_SHOWN = "all_products_edit_product_tutorial_shown"
        private const val KEY_CHANGE_PRODUCT_PHOTO_TUTORIAL_SHOWN = "change_product_photo_tutorial_shown"
        private const val KEY_BEFORE_ADDING_WORKERS_TUTORIAL_SHOWN = "before_adding_workers_tutorial_shown"
        private const val KEY_DELETE_TAG_WARNING_DIALOG_SHOWN = "delete_tag_warning_dialog_shown"
        private const val KEY_DELETE_WORKER_WARNING_DIALOG_SHOWN = "delete_worker_warning_dialog_shown"
        private const val KEY_RESET_WORKER_PASSWORD_TUTORIAL_SHOWN = "reset_worker_password_tutorial_shown"
        private const val KEY_INVESTIGATION_TUTORIAL_SHOWN = "investigation_tutorial_shown"
        private const val KEY_APP_TUTORIAL_SHOW_TIME = "app_tutorial_show_time"

        private const val KEY_ADDING_TERMS_FLOW_COUNT = "adding_terms_flow_count"
        private const val KEY_APP_LAUNCHES_COUNT = "app_launches_count"
        private const val KEY_HOME_SCREEN_LAUNCHES_COUNT = "home_screen_launches_count"
        private const val KEY_APP_SETTINGS_LAST_ENTER_TIMESTAMP = "app_settings_last_enter_timestamp"
        private const val KEY_EDIT_MODE_LAST_USAGE_TIMESTAMP = "edit_mode_last_usage_timestamp"
        private const val KEY_PUSH_TOKEN_PLATFORM = "push_token_platform"
        private const val KEY_LAST_GOOGLE_PLAY_REVIEW_API_CALL = "last_google_play_review_api_call"
        private const val KEY_DELETE_TERM_WARNING_DIALOG_SHOW_COUNT = "delete_term_warning_dialog_show_count"
        private const val KEY_TERM_ITEM_DISCOUNT_HINT_SHOW_COUNT = "term_item_discount_hint_show_count"

        /**
         * Only KEY_ACTUAL_TERMS_SORT is used as a preference key. The four constants after it are
         * the values stored under that key to encode the chosen SearchFilter.
         */
        private const val KEY_ACTUAL_TERMS_SORT = "actual_terms_sort"
        private const val KEY_ACTUAL_TERMS_SORT_DATE = "actual_terms_sort_by_date"
        private const val KEY_ACTUAL_TERMS_SORT_PRODUCT_NAME = "actual_terms_sort_by_product_name"
        private const val KEY_ACTUAL_TERMS_SORT_ARTICLE = "actual_terms_sort_by_article"
        private const val KEY_ACTUAL_TERMS_SORT_CREATION_DATE_DESC = "actual_terms_sort_by_creation_date_desc"

        private const val KEY_APPLICATION_TOKEN = "application_token"
        private const val KEY_CALCULATE_CHECK_DIGIT = "calculate_check_digit"
        private const val KEY_LAST_APP_UPDATE_DIALOG_SHOWN_TIME = "last_app_update_dialog_shown_time"
        private const val KEY_OVERRIDDEN_SERVER_BASE_URL = "overridden_server_base_url"
        private const val KEY_SWIPE_PHOTO_TO_CLOSE_HINT_LEARNT = "swipe_photo_to_close_hint_learnt"
        private const val KEY_INVESTIGATION_EMPTY_LIST_TUTORIAL_SHOW_COUNT = "investigation_empty_list_tutorial_show_count"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_TERMS_FOR_PRODUCT_IN_TOOLBAR_CLICKED = "terms_for_product_in_toolbar_clicked"
        private const val KEY_CONTINUAL_TERMS_TUTORIAL_SHOWN_COUNT = "continual_terms_tutorial_shown_count"
        private const val KEY_COUNTRY_CODE = "country_code"
        private const val KEY_ADDING_SECTION_MARKDOWN_RADIO_GROUP_HINT_ENABLED = "adding_section_markdown_radio_group_hint_enabled"
        private const val KEY_OPEN_SCANNER_WHILE_ADD_TERM = "open_scanner_while_add_term"
    }

    /**
     * This is the default preferences file of the application package, so every key here shares
     * one namespace with anything else that writes to that file.
     */
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /*
       USER
    */

    fun saveSync(sync: Sync, commit: Boolean = false) {
        // User and shop are written as two separate editor transactions. With commit true, each
        // one is flushed to disk synchronously before the next starts; with false, both are
        // applied asynchronously.
        saveUser(sync.userInfo, commit)
        saveShop(sync.shopConfig, commit)
    }

    /**
     * Replaces the user keys in one edit. Email, name and surname are removed rather than stored
     * when null or blank, so their getters then return null instead of an empty string.
     */
    private fun saveUser(user: User, commit: Boolean) {
        prefs.edit()
            .putLong(KEY_USER_ID, user.id)
            .putString(KEY_USER_LOGIN, user.login)
            .putString(KEY_USER_ROLE, user.role)
            .putNullableString(KEY_USER_EMAIL, user.email)
            .putNullableString(KEY_USER_NAME, user.name)
            .putNullableString(KEY_USER_SURNAME, user.surname)
            .doOnSharedPreferencesEditor(commit)
    }

    /**
     * Writes every shop key plus the feature flags and section rules through a single editor, so
     * they are persisted together. markdownEnabled is stored under the discount-enabled key, and
     * the billing status is reduced to its analyticsName string.
     */
    private fun saveShop(shop: ShopConfig, commit: Boolean) {
        prefs.edit()
            .putLong(KEY_SHOP_ID, shop.shopId)
            .putString(KEY_SHOP_NAME, shop.shopName)
            .putLong(KEY_NETWORK_ID, shop.networkId)
            .putNullableString(KEY_SHOP_EMAIL, shop.email)
            .putBoolean(KEY_QUANTITY_ENABLED, shop.quantityEnabled)
            .putBoolean(KEY_DISCOUNT_ENABLED, shop.markdownEnabled)
            .putNullableString(KEY_ARTICLE_NAMING, shop.articleNaming)
            .putBoolean(KEY_ARTICLE_REQUIRED, shop.articlesRequired)
            .putBoolean(KEY_STORE_RENAMING_ALLOWED, shop.storeRenamingAllowed)
            .putBoolean(KEY_BILLING_AVAILABLE_FOR_SHOP, shop.billingShort.availableForShop)
            .putString(KEY_BILLING_STATUS_ANALYTICS_NAME, shop.billingShort.status.analyticsName)
            .putFeatureFlags(shop.features)
            .putSectionRules(shop.sectionsRules)
            .doOnSharedPreferencesEditor(commit)
    }

    /**
     * Null or blank values delete the key instead of storing it. Example: an email of "  " removes
     * KEY_USER_EMAIL, so getUserEmail returns null. The same editor is returned so that calls stay
     * chainable.
     */
    private fun SharedPreferences.Editor.putNullableString(key: String, value: String?): SharedPreferences.Editor {
        // isNullOrBlank treats null, empty and whitespace-only strings alike.
        if (value.isNullOrBlank()) {
            remove(key)
        } else {
            putString(key, value)
        }
        return this
    }

    /**
     * Adds the feature flags to the caller's editor without persisting it; the caller's
     * doOnSharedPreferencesEditor call does that. maxNumberOfAccounts is removed when null rather
     * than written as a sentinel number.
     */
    private fun SharedPreferences.Editor.putFeatureFlags(
        features: Features
    ): SharedPreferences.Editor {
        putNullableInt(
            KEY_MAX_NUMBER_OF_ACCOUNTS,
            features.maxNumberOfAccounts
        )
        putBoolean(KEY_QUALITY_HOURS_ENABLED, features.qualityHoursEnabled)
        putBoolean(KEY_PERFORMANCE_REPORT_ENABLED, features.performanceReportEnabled)
        putBoolean(KEY_BRIEF_DAILY_SUMMARY_ENABLED, features.briefDailySummaryEnabled)
        putBoolean(KEY_TERMS_REPORT_ENABLED, features.termsReportEnabled)
        putBoolean(KEY_TAGS_ENABLED, features.tagsEnabled)
        putBoolean(KEY_DISCOUNT_AVAILABLE, features.discountAvailable)
        putBoolean(KEY_INVESTIGATION_AVAILABLE, features.investigationAvailable)
        return this
    }

    /**
     * EditMode is stored by its enum name, which getSectionsRulesEditMode parses back with
     * valueOf. If an EditMode constant is renamed, values stored under the old name fall back to
     * FULL when read.
     */
    private fun SharedPreferences.Editor.putSectionRules(
        sectionsRules: SectionsRules
    ): SharedPreferences.Editor {
        putBoolean(KEY_SECTIONS_RULES_CREATING_ALLOWED, sectionsRules.creatingAllowed)
        putBoolean(KEY_SECTIONS_RULES_DELETING_ALLOWED, sectionsRules.deletingAllowed)
        putString(KEY_SECTIONS_RULES_EDIT_MODE, sectionsRules.editMode.name)
        return this
    }

    /**
     * Removing the key for null lets a reader tell "no value" apart from any stored number by
     * using contains.
     */
    private fun SharedPreferences.Editor.putNullableInt(
        key: String,
        value: Int?
    ): SharedPreferences.Editor {
        if (value == null) {
            remove(key)
        } else {
            putInt(key, value)
        }
        return this
    }

    /**
     * Always commits synchronously, so once this returns the user keys are gone from disk as well
     * as from memory.
     */
    private fun clearUser() {
        prefs.edit()
            .remove(KEY_USER_ID)
            .remove(KEY_USER_LOGIN)
            .remove(KEY_USER_ROLE)
            .remove(KEY_USER_EMAIL)
            .remove(KEY_USER_NAME)
            .remove(KEY_USER_SURNAME)
            .doOnSharedPreferencesEditor(commit = true)
    }

    /**
     * Removes the keys that saveShop writes, including those added by putFeatureFlags and
     * putSectionRules. A key newly added to saveShop must also be removed here, or it stays after
     * clearSession.
     */
    private fun clearShop() {
        prefs.edit()
            .remove(KEY_SHOP_ID)
            .remove(KEY_SHOP_NAME)
            .remove(KEY_NETWORK_ID)
            .remove(KEY_SHOP_EMAIL)
            .remove(KEY_QUANTITY_ENABLED)
            .remove(KEY_DISCOUNT_ENABLED)
            .remove(KEY_ARTICLE_NAMING)
            .remove(KEY_ARTICLE_REQUIRED)
            .remove(KEY_STORE_RENAMING_ALLOWED)
            .remove(KEY_BILLING_AVAILABLE_FOR_SHOP)
            .remove(KEY_BILLING_STATUS_ANALYTICS_NAME)
            .clearFeatureFlags()
            .clearSectionRules()
            .doOnSharedPreferencesEditor(commit = true)
    }

    /**
     * Removes the keys written by putFeatureFlags and returns the editor for chaining; nothing is
     * persisted until the caller finishes the edit.
     */
    private fun SharedPreferences.Editor.clearFeatureFlags(): SharedPreferences.Editor {
        remove(KEY_MAX_NUMBER_OF_ACCOUNTS)
        remove(KEY_QUALITY_HOURS_ENABLED)
        remove(KEY_PERFORMANCE_REPORT_ENABLED)
        remove(KEY_BRIEF_DAILY_SUMMARY_ENABLED)
        remove(KEY_TERMS_REPORT_ENABLED)
        remove(KEY_TAGS_ENABLED)
        remove(KEY_DISCOUNT_AVAILABLE)
        remove(KEY_INVESTIGATION_AVAILABLE)
        return this
    }

    private fun SharedPreferences.Editor.clearSectionRules(): SharedPreferences.Editor {
        remove(KEY_SECTIONS_RULES_CREATING_ALLOWED)
        remove(KEY_SECTIONS_RULES_DELETING_ALLOWED)
        remove(KEY_SECTIONS_RULES_EDIT_MODE)
        return this
    }

    /**
     * Clears the user first and then the shop, as two synchronous commits. Keys outside these
     * groups, such as the application token, device id, tutorial flags and counters, are left in
     * place.
     */
    fun clearSession() {
        clearUser()
        clearShop()
    }

    /**
     * -1 marks a missing id. Example: with no saved user, getLong returns the -1 default and the
     * result is null; a saved id of 42 returns 42. A stored id of exactly -1 also reads as null.
     */
    fun getUserId(): Long? {
        val userId = prefs.getLong(KEY_USER_ID, -1)
        return if (userId != -1L) userId else null
    }

    /**
     * The role is kept as the raw string written by saveUser and is mapped through
     * UserRole.fromValue on every call; that function decides what an absent role becomes.
     */
    fun getUserRole(): UserRole = UserRole.fromValue(prefs.getString(KEY_USER_ROLE, ""))

    fun getUserEmail(): String? = prefs.getString(KEY_USER_EMAIL, null)

    fun getUserLogin(): String? = prefs.getString(KEY_USER_LOGIN, null)

    fun getUserName(): String? = prefs.getString(KEY_USER_NAME, null)

    fun getUserSurname(): String? = prefs.getString(KEY_USER_SURNAME, null)

    /**
     * Unlike getUserId, this returns the -1 sentinel itself when no shop has been saved, so
     * callers must compare against -1.
     */
    fun getShopId(): Long = prefs.getLong(KEY_SHOP_ID, -1)

    /**
     * Uses the same -1 sentinel as getUserId and maps it to null.
     */
    fun getNetworkId(): Long? {
        val networkId = prefs.getLong(KEY_NETWORK_ID, -1)
        return when (networkId) {
            -1L -> null
            else -> networkId
        }
    }

    /**
     * A saved shop naming is returned exactly as stored; lowercase affects only the fallback
     * resource string. Example: with nothing stored and lowercase true, a label such as "Article"
     * becomes "article", lowercased with the device's default locale.
     */
    fun getArticleNaming(lowercase: Boolean): String {
        val default = context.getString(R.string.article).let { if (lowercase) it.lowercase(Locale.getDefault()) else it }
        // The elvis operator covers a null result from getString and falls back to the same
        // default.
        return prefs.getString(KEY_ARTICLE_NAMING, default) ?: default
    }

    /**
     * Returns an empty string rather than null when no shop name has been saved.
     */
    fun getShopName(): String = prefs.getString(KEY_SHOP_NAME, "") ?: ""

    fun getShopEmail(): String? = prefs.getString(KEY_SHOP_EMAIL, null)

    /**
     * saveShop writes this value with plain putString, so a blank value can be stored. A blank
     * value is reported as null, the same as a missing key.
     */
    fun getBillingStatusAnalyticsName(): String? =
        prefs.getString(KEY_BILLING_STATUS_ANALYTICS_NAME, null)?.let {
            when {
                it.isBlank() -> null
                else -> it
            }
        }

    fun setFirstAppLaunchTime(time: Long) {
        prefs.edit().putLong(KEY_FIRST_APP_LAUNCH_TIME, time).apply()
    }

    fun setFirstAppLaunchVersionCode(versionCode: Int) {
        prefs.edit().putInt(KEY_FIRST_APP_LAUNCH_VERSION_CODE, versionCode).apply()
    }

    /**
     * Written with apply. clearSession does not remove this key, so the token persists across
     * sessions.
     */
    fun setFcmToken(token: String) {
        prefs.edit().putString(KEY_FCM_TOKEN, token).apply()
    }

    fun getFcmToken(): String? = prefs.getString(KEY_FCM_TOKEN, null)

    /**
     * Defaults to true when no shop configuration has been synced, or after clearSession.
     */
    fun isQuantityEnabled(): Boolean {
        return prefs.getBoolean(KEY_QUANTITY_ENABLED, true)
    }

    /**
     * Returns one of three states. It is null when the key is absent, because no shop has been
     * synced yet or the session was cleared; otherwise it is the stored markdownEnabled value. The
     * false default is never reached, because contains was checked first.
     */
    fun isDiscountEnabled(): Boolean? {
        return if (prefs.contains(KEY_DISCOUNT_ENABLED)) {
            prefs.getBoolean(KEY_DISCOUNT_ENABLED, false)
        } else {
            null
        }
    }

    /**
     * Defaults to true when absent, as quantity does. The renaming, billing and feature flags
     * below default to false.
     */
    fun isArticleRequired(): Boolean = prefs.getBoolean(KEY_ARTICLE_REQUIRED, true)

    fun isStoreRenamingAllowed(): Boolean = prefs.getBoolean(KEY_STORE_RENAMING_ALLOWED, false)

    /**
     * With the false defaults, every optional feature and billing flag reads as off after
     * clearSession until the next saveSync.
     */
    fun isBillingAvailableForShop() = prefs.getBoolean(KEY_BILLING_AVAILABLE_FOR_SHOP, false)

    fun isDiscountAvailable() = prefs.getBoolean(KEY_DISCOUNT_AVAILABLE, false)

    fun isQualityHoursEnabled() = prefs.getBoolean(KEY_QUALITY_HOURS_ENABLED, false)

    fun isPerformanceReportEnabled() = prefs.getBoolean(KEY_PERFORMANCE_REPORT_ENABLED, false)

    fun isBriefDailySummaryEnabled() = prefs.getBoolean(KEY_BRIEF_DAILY_SUMMARY_ENABLED, false)

    fun isTermsReportEnabled() = prefs.getBoolean(KEY_TERMS_REPORT_ENABLED, false)

    fun isTagsEnabled() = prefs.getBoolean(KEY_TAGS_ENABLED, false)

    fun isInvestigationAvailable() = prefs.getBoolean(KEY_INVESTIGATION_AVAILABLE, false)

    /**
     * Section creation and deletion default to true when absent, the opposite of the feature flags
     * above.
     */
    fun isSectionsRulesCreatingAllowed() = prefs.getBoolean(KEY_SECTIONS_RULES_CREATING_ALLOWED, true)

    fun isSectionsRulesDeletingAllowed() = prefs.getBoolean(KEY_SECTIONS_RULES_DELETING_ALLOWED, true)

    /**
     * Missing and unrecognised names both yield FULL. valueOf throws IllegalArgumentException for
     * an unknown name; that exception is caught and turned into null before the fallback applies.
     */
    fun getSectionsRulesEditMode(): SectionsRules.EditMode =
        prefs.getString(KEY_SECTIONS_RULES_EDIT_MODE, null)
            ?.let { try { SectionsRules.EditMode.valueOf(it) } catch (e: IllegalArgumentException) { null } }
            ?: SectionsRules.EditMode.FULL

    /*
       DIALOGS
    */

    fun isShowDeleteProductWarningDialog(): Boolean = prefs.getBoolean(KEY_SHOW_DELETE_PRODUCT_WARNING_DIALOG, false)

    /**
     * Dialog flags here only ever change from false to true; nothing in this class resets them.
     */
    fun setShowDeleteProductWarningDialog() {
        prefs.edit().putBoolean(KEY_SHOW_DELETE_PRODUCT_WARNING_DIALOG, true).apply()
    }

    fun isShowDeleteSectionWarningDialog(): Boolean = prefs.getBoolean(KEY_SHOW_DELETE_SECTION_WARNING_DIALOG, false)

    fun setShowDeleteSectionWarningDialog() {
        prefs.edit().putBoolean(KEY_SHOW_DELETE_SECTION_WARNING_DIALOG, true).apply()
    }

    /*
       TUTORIALS
    */

    fun isAppTutorialShown() = getAppTutorialShowTime() > 0L

    fun isAllTermsTabTutorialShown() = prefs.getBoolean(KEY_ALL_TERMS_TAB_TUTORIAL_SHOWN, false)

    fun isAddProductTutorialShown(): Boolean = prefs.getBoolean(KEY_ADD_PRODUCT_TUTORIAL_HAS_BEEN_SHOWN, false)

    fun isEditModeTutorialShown(): Boolean = prefs.getBoolean(KEY_EDIT_MODE_TUTORIAL_SHOWN, false)

    fun isTagsTutorialShown(): Boolean = prefs.getBoolean(KEY_TAGS_TUTORIAL_HAS_BEEN_SHOWN, false)

    fun isWorkersTutorialShown(): Boolean = prefs.getBoolean(KEY_WORKERS_TUTORIAL_HAS_BEEN_SHOWN, false)

    fun isTermsForProductTutorialShown(): Boolean = prefs.getBoolean(KEY_TERMS_FOR_PRODUCT_TUTORIAL_SHOWN, false)

    fun isDailySummaryTutorialShown(): Boolean = prefs.getBoolean(KEY_DAILY_SUMMARY_TUTORIAL_HAS_BEEN_SHOWN, false)

    fun isAllProductsEditProductTutorialShown(): Boolean = prefs.getBoolean(KEY_ALL_PRODUCTS_EDIT_PRODUCT_TUTORIAL_SHOWN, false)

    fun isChangeProductPhotoTutorialShown(): Boolean = prefs.getBoolean(KEY_CHANGE_PRODUCT_PHOTO_TUTORIAL_SHOWN, false)

    fun isBeforeAddingWorkersTutorialShown(): Boolean = prefs.getBoolean(KEY_BEFORE_ADDING_WORKERS_TUTORIAL_SHOWN, false)

    fun isDeleteTagWarningDialogShown(): Boolean = prefs.getBoolean(KEY_DELETE_TAG_WARNING_DIALOG_SHOWN, false)

    fun isDeleteWorkerWarningDialogShown(): Boolean = prefs.getBoolean(KEY_DELETE_WORKER_WARNING_DIALOG_SHOWN, false)

    fun isResetWorkerPasswordTutorialShown(): Boolean = prefs.getBoolean(KEY_RESET_WORKER_PASSWORD_TUTORIAL_SHOWN, false)

    fun isInvestigationTutorialShown(): Boolean = prefs.getBoolean(KEY_INVESTIGATION_TUTORIAL_SHOWN, false)

    /**
     * Each set*Shown method writes true with apply. These flags are not touched by clearSession,
     * so they persist when a different user signs in.
     */
    fun setAllTermsTabTutorialShown() {
        prefs.edit().putBoolean(KEY_ALL_TERMS_TAB_TUTORIAL_SHOWN, true).apply()
    }

    fun setAddProductTutorialShown() {
        prefs.edit().putBoolean(KEY_ADD_PRODUCT_TUTORIAL_HAS_BEEN_SHOWN, true).apply()
    }

    fun setEditModeTutorialShown() {
        prefs.edit().putBoolean(KEY_EDIT_MODE_TUTORIAL_SHOWN, true).apply()
    }

    /**
     * Zero means never shown. isAppTutorialShown treats any positive timestamp as shown.
     */
    fun getAppTutorialShowTime(): Long = prefs.getLong(KEY_APP_TUTORIAL_SHOW_TIME, 0)

    /**
     * Records the current wall-clock time in milliseconds; each later call overwrites the earlier
     * time.
     */
    fun setAppTutorialShowTime() {
        prefs.edit().putLong(KEY_APP_TUTORIAL_SHOW_TIME, System.currentTimeMillis()).apply()
    }

    fun setTagsTutorialShown() {
        prefs.edit().putBoolean(KEY_TAGS_TUTORIAL_HAS_BEEN_SHOWN, true).apply()
    }

    fun setWorkersTutorialShown() {
        prefs.edit().putBoolean(KEY_WORKERS_TUTORIAL_HAS_BEEN_SHOWN, true).apply()
    }

    fun setTermsForProductTutorialShown() {
        prefs.edit().putBoolean(KEY_TERMS_FOR_PRODUCT_TUTORIAL_SHOWN, true).apply()
    }

    fun setDailySummaryTutorialShown() {
        prefs.edit().putBoolean(KEY_DAILY_SUMMARY_TUTORIAL_HAS_BEEN_SHOWN, true).apply()
    }

    fun setAllProductsEditProductTutorialShown() {
        prefs.edit().putBoolean(KEY_ALL_PRODUCTS_EDIT_PRODUCT_TUTORIAL_SHOWN, true).apply()
    }

    fun setChangeProductPhotoTutorialShown() {
        prefs.edit().putBoolean(KEY_CHANGE_PRODUCT_PHOTO_TUTORIAL_SHOWN, true).apply()
    }

    fun setBeforeAddingWorkersTutorialShown() {
        prefs.edit().putBoolean(KEY_BEFORE_ADDING_WORKERS_TUTORIAL_SHOWN, true).apply()
    }

    fun setDeleteTagWarningDialogShown() {
        prefs.edit().putBoolean(KEY_DELETE_TAG_WARNING_DIALOG_SHOWN, true).apply()
    }

    fun setDeleteWorkerWarningDialogShown() {
        prefs.edit().putBoolean(KEY_DELETE_WORKER_WARNING_DIALOG_SHOWN, true).apply()
    }

    fun setResetWorkerPasswordTutorialShown() {
        prefs.edit().putBoolean(KEY_RESET_WORKER_PASSWORD_TUTORIAL_SHOWN, true).apply()
    }

    fun setInvestigationTutorialShown() {
        prefs.edit().putBoolean(KEY_INVESTIGATION_TUTORIAL_SHOWN, true).apply()
    }

    /**
     * Counters read as 0 until their first increment.
     */
    fun getAddingTermsFlowCount(): Int = prefs.getInt(KEY_ADDING_TERMS_FLOW_COUNT, 0)

    /**
     * Reads the current count, 0 if absent, and writes back that value plus one with apply.
     * Example: the first call stores 1 and the second stores 2.
     */
    fun incrementAddingTermsFlowCount() {
        val oldCount = getAddingTermsFlowCount()
        prefs.edit().putInt(KEY_ADDING_TERMS_FLOW_COUNT, oldCount + 1).apply()
    }

    fun getAppLaunchesCount(): Int = prefs.getInt(KEY_APP_LAUNCHES_COUNT, 0)

    fun incrementAppLaunchesCount() {
        val oldCount = getAppLaunchesCount()
        prefs.edit().putInt(KEY_APP_LAUNCHES_COUNT, oldCount + 1).apply()
    }

    /**
     * Reads the count directly with default 0 and writes back one more, following the same pattern
     * as the other counters.
     */
    fun incrementHomeScreenLaunchesCount() {
        val oldCount = prefs.getInt(KEY_HOME_SCREEN_LAUNCHES_COUNT, 0)
        prefs.edit().putInt(KEY_HOME_SCREEN_LAUNCHES_COUNT, oldCount + 1).apply()
    }

    fun updateAppSettingsLastEnterTimestamp() {
        prefs.edit().putLong(KEY_APP_SETTINGS_LAST_ENTER_TIMESTAMP, System.currentTimeMillis()).apply()
    }

    fun updateEditModeLastUsageTimestamp() {
        prefs.edit().putLong(KEY_EDIT_MODE_LAST_USAGE_TIMESTAMP, System.currentTimeMillis()).apply()
    }

    /**
     * A 0 timestamp, meaning never recorded, is mapped to null.
     */
    fun getEditModeLastUsageTimestamp(): Long? = prefs.getLong(KEY_EDIT_MODE_LAST_USAGE_TIMESTAMP, 0).let {
        if (it != 0L) it else null
    }

    fun setPushTokenPlatform(platform: String) {
        prefs.edit().putString(KEY_PUSH_TOKEN_PLATFORM, platform).apply()
    }

    fun getPushTokenPlatform(): String? {
        return prefs.getString(KEY_PUSH_TOKEN_PLATFORM, null)
    }

    /**
     * Stores wall-clock milliseconds at the moment of the call.
     */
    fun updateLastGooglePlayReviewApiCall() {
        prefs.edit().putLong(KEY_LAST_GOOGLE_PLAY_REVIEW_API_CALL, System.currentTimeMillis()).apply()
    }

    /**
     * Returns 0 when no call has been recorded, so an elapsed-time check against it sees a very
     * large gap on the first check.
     */
    fun getLastGooglePlayReviewApiCall(): Long = prefs.getLong(KEY_LAST_GOOGLE_PLAY_REVIEW_API_CALL, 0)

    fun getDeleteTermWarningDialogShowCount(): Int = prefs.getInt(KEY_DELETE_TERM_WARNING_DIALOG_SHOW_COUNT, 0)

    /**
     * Increments the same way as incrementAddingTermsFlowCount: the stored value, 0 if absent,
     * plus one.
     */
    fun incrementDeleteTermWarningDialogShowCount() {
        val oldCount = getDeleteTermWarningDialogShowCount()
        prefs.edit().putInt(KEY_DELETE_TERM_WARNING_DIALOG_SHOW_COUNT, oldCount + 1).apply()
    }

    fun getTermItemDiscountHintShowCount(): Int = prefs.getInt(KEY_TERM_ITEM_DISCOUNT_HINT_SHOW_COUNT, 0)

    fun incrementTermItemDiscountHintShowCount() {
        val oldCount = getTermItemDiscountHintShowCount()
        prefs.edit().putInt(KEY_TERM_ITEM_DISCOUNT_HINT_SHOW_COUNT, oldCount + 1).apply()
    }

    /*
       OTHER
    */

    fun getActualTermsSort(): SearchFilter =
        when (prefs.getString(KEY_ACTUAL_TERMS_SORT, KEY_ACTUAL_TERMS_SORT_DATE)) {
            // Any stored value not matched by these branches, including the default date marker
            // and unknown strings, yields BY_EXPIRATION_DATE.
            KEY_ACTUAL_TERMS_SORT_PRODUCT_NAME -> SearchFilter.BY_PRODUCT_NAME
            KEY_ACTUAL_TERMS_SORT_ARTICLE -> SearchFilter.BY_ARTICLE
            KEY_ACTUAL_TERMS_SORT_CREATION_DATE_DESC -> SearchFilter.BY_CREATION_DATE_DESC
            else -> SearchFilter.BY_EXPIRATION_DATE
        }

    /**
     * The when is used as an argument expression, so it must be exhaustive over SearchFilter.
     * Adding a constant therefore requires a mapping here and a matching branch in
     * getActualTermsSort. BY_EXPIRATION_DATE is stored as the date marker.
     */
    fun setActualTermsSort(sortBy: SearchFilter) {
        val edit = prefs.edit()
            .putString(
                KEY_ACTUAL_TERMS_SORT, when (sortBy) {
                    SearchFilter.BY_PRODUCT_NAME -> KEY_ACTUAL_TERMS_SORT_PRODUCT_NAME
                    SearchFilter.BY_ARTICLE -> KEY_ACTUAL_TERMS_SORT_ARTICLE
                    SearchFilter.BY_CREATION_DATE_DESC -> KEY_ACTUAL_TERMS_SORT_CREATION_DATE_DESC
                    SearchFilter.BY_EXPIRATION_DATE -> KEY_ACTUAL_TERMS_SORT_DATE
                }
            )
        edit.apply()
    }

    fun getApplicationToken(): String? {
        return prefs.getString(KEY_APPLICATION_TOKEN, null)
    }

    /**
     * Committed synchronously, so the token is on disk before the call returns. clearSession
     * leaves it in place; only clearApplicationToken removes it.
     */
    fun setApplicationToken(token: String) {
        prefs.edit().putString(KEY_APPLICATION_TOKEN, token).commit()
    }

    fun clearApplicationToken() {
        // Also commits synchronously, so a read right after this call finds no token, even from a
        // new process.
        prefs.edit().remove(KEY_APPLICATION_TOKEN).commit()
    }

    /**
     * Defaults to true when the key has never been written.
     */
    fun isCalculateCheckDigit(): Boolean = prefs.getBoolean(KEY_CALCULATE_CHECK_DIGIT, true)

    /**
     * Zero or negative stored times, including the 0 default, read as null.
     */
    fun getLastAppUpdateDialogShownTime(): Long? {
        val time = prefs.getLong(KEY_LAST_APP_UPDATE_DIALOG_SHOWN_TIME, 0)
        return if (time > 0) time else null
    }

    fun setLastAppUpdateDialogShownTime(time: Long) {
        prefs.edit().putLong(KEY_LAST_APP_UPDATE_DIALOG_SHOWN_TIME, time).apply()
    }

    fun getOverriddenServerBaseUrl(): String? = prefs.getString(KEY_OVERRIDDEN_SERVER_BASE_URL, null)

    /**
     * A null url is passed to putString, which in SharedPreferences removes the key, so
     * getOverriddenServerBaseUrl then returns null. The write is committed synchronously.
     */
    fun setOverriddenServerBaseUrl(url: String?) {
        prefs.edit().putString(KEY_OVERRIDDEN_SERVER_BASE_URL, url).commit()
    }

    /**
     * Defaults to true when the key has never been written.
     */
    fun isOpenScannerWhileAddTerm(): Boolean = prefs.getBoolean(KEY_OPEN_SCANNER_WHILE_ADD_TERM, true)

    /**
     * Inverted flag: this returns true until setSwipePhotoToCloseHintLearnt stores true, and false
     * after that.
     */
    fun getShouldShowSwipePhotoToCloseHint(): Boolean = !prefs.getBoolean(KEY_SWIPE_PHOTO_TO_CLOSE_HINT_LEARNT, false)

    fun setSwipePhotoToCloseHintLearnt() {
        prefs.edit().putBoolean(KEY_SWIPE_PHOTO_TO_CLOSE_HINT_LEARNT, true).apply()
    }

    fun getInvestigationEmptyListTutorialShowCount(): Int = prefs.getInt(KEY_INVESTIGATION_EMPTY_LIST_TUTORIAL_SHOW_COUNT, 0)

    /**
     * Increments with the same read-then-write pattern as the other counters, using apply.
     */
    fun incrementInvestigationEmptyListTutorialShowCount() {
        val oldCount = getInvestigationEmptyListTutorialShowCount()
        prefs.edit().putInt(KEY_INVESTIGATION_EMPTY_LIST_TUTORIAL_SHOW_COUNT, oldCount + 1).apply()
    }

    fun getDeviceId(): String? = prefs.getString(KEY_DEVICE_ID, null)

    /**
     * Committed synchronously. clearSession does not remove the device id, so it persists across
     * sign-ins.
     */
    fun setDeviceId(id: String) {
        prefs.edit().putString(KEY_DEVICE_ID, id).commit()
    }

    fun setTermsForProductInToolbarClicked() {
        prefs.edit().putBoolean(KEY_TERMS_FOR_PRODUCT_IN_TOOLBAR_CLICKED, true).apply()
    }

    fun getContinualTermsTutorialShownCount(): Int = prefs.getInt(KEY_CONTINUAL_TERMS_TUTORIAL_SHOWN_COUNT, 0)

    /**
     * Inlines the getter read (0 if absent) and writes back one more with apply.
     */
    fun incrementContinualTermsTutorialShownCount() {
        prefs.edit().putInt(KEY_CONTINUAL_TERMS_TUTORIAL_SHOWN_COUNT, getContinualTermsTutorialShownCount() + 1).apply()
    }

    fun getCountryCode(): String? {
        return prefs.getString(KEY_COUNTRY_CODE, null)
    }

    /**
     * Committed synchronously, like the device id and application token.
     */
    fun setCountryCode(code: String) {
        prefs.edit().putString(KEY_COUNTRY_CODE, code).commit()
    }

    /**
     * Defaults to true. disableAddingSectionMarkdownRadioGroupHint writes false, and nothing in
     * this class sets it back to true.
     */
    fun getAddingSectionMarkdownRadioGroupHintEnabled(): Boolean {
        return prefs.getBoolean(KEY_ADDING_SECTION_MARKDOWN_RADIO_GROUP_HINT_ENABLED, true)
    }

    fun disableAddingSectionMarkdownRadioGroupHint() {
        prefs.edit().putBoolean(KEY_ADDING_SECTION_MARKDOWN_RADIO_GROUP_HINT_ENABLED, false).apply()
    }
}

/**
 * Private to this file and used by saveUser, saveShop, clearUser and clearShop. commit writes to
 * disk on the calling thread and returns a success flag, which is discarded here. apply updates
 * memory at once and writes to disk in the background. The suppression silences the lint warning
 * about choosing commit over apply.
 */
private inline fun SharedPreferences.Editor.doOnSharedPreferencesEditor(commit: Boolean) {
    if (commit) {
        @Suppress("ApplySharedPref")
        commit()
    } else {
        apply()
    }
}
