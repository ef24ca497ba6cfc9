/*
 * Shows the app's settings screen from the app_settings preference XML and reports each user
 * change to the analytics logger. onCreate records the visit and stores the last-enter time. It
 * then finds preferences by key, attaches listeners, and hides those the device or account can't
 * use. Change listeners log the new value and return true so the preference library saves it.
 * Click listeners open system or in-app screens and return true to mark the click as handled.
 */
package app.products

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.analytics.AnalyticsEvents
import app.preferences.AndroidVersions.INSTANCE as AndroidVersions
import app.preferences.AppPreferences
import app.preferences.AppSettings
import app.preferences.AppTheme
import app.preferences.ThemeManager.INSTANCE as ThemeManager
import org.koin.android.ext.android.get
import ru.selvarel.android.ui.settings.NotificationsSectionsFilterActivity
import ru.selvarel.android.R

class AppSettingsFragment : PreferenceFragmentCompat() {
    /**
     * NONE skips lazy synchronization; the logger is first resolved from Koin during onCreate.
     */
    private val logger by lazy(LazyThreadSafetyMode.NONE) { get<AnalyticsEvents>() }
    
    /**
     * Both repositories need requireContext, so they must first be touched while the fragment is
     * attached, as onCreate does.
     */
    private val preferencesRepository by lazy { AppPreferences(requireContext()) }
    
    private val sharedPreferencesRepository by lazy { AppSettings(requireContext()) }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) =
        setPreferencesFromResource(R.xml.app_settings, rootKey)

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate runs onCreatePreferences, so the preference tree exists before any
        // findPreference call below.
        super.onCreate(savedInstanceState)
        
        logger.logAppSettingsView()
        
        // Обновляем время последнего входа в настройки
        preferencesRepository.updateAppSettingsLastEnterTimestamp()
        
        // Устанавливаем обработчики на разделы
        bindSectionClicks()
        
        // The per-app language screen that openAppLocaleSettings opens exists only from Android
        // 13, so on older systems the entry is hidden instead.
        findPreference<androidx.preference.Preference>("app_language_pref")?.apply {
            // Устанавливаем обработчик нажатия только если текущая версия Android - 33 и выше
            if (AndroidVersions.isAndroid13OrLater()) {
                // Добавляем переход к настройкам
                setOnPreferenceClickListener { onAppLanguageClicked(it) }
            } else {
                isVisible = false
            }
        }
        // A missing key makes findPreference return null, and the listener is skipped.
        findPreference<CheckBoxPreference>("open_scanner_while_add_term")?.setOnPreferenceChangeListener { preference, value ->
            onOpenScannerChanged(preference, value)
        }
        findPreference<CheckBoxPreference>("calculate_check_digit")?.setOnPreferenceChangeListener { preference, value ->
            onCalculateCheckDigitChanged(preference, value)
        }
        findPreference<ListPreference>("home_screen_tabs_preference")?.setOnPreferenceChangeListener { preference, value ->
            onHomeScreenTabsChanged(preference, value)
        }
        findPreference<CheckBoxPreference>("tabs_swipe_enabled")?.setOnPreferenceChangeListener { preference, value ->
            onTabsSwipeChanged(preference, value)
        }
        val themePreference = findPreference<ListPreference>("app_theme_preference")
        // Without system theme support the theme list is hidden rather than offered.
        if (ThemeManager.supportsSystemTheme()) {
            themePreference?.setOnPreferenceChangeListener { preference, value ->
                onAppThemeChanged(preference, value)
            }
        } else {
            themePreference?.isVisible = false
        }

        findPreference<ListPreference>("how_to_add_photos_preference")?.setOnPreferenceChangeListener { preference, value ->
            onHowToAddPhotosChanged(preference, value)
        }
        // Unlike the others, this key is asserted with !!, so the XML must contain it or onCreate
        // throws. A discountEnabled of null counts as disabled and hides the entry.
        findPreference<Preference>("markdown_tab_bottom_sheet_key")!!.let {
            if (sharedPreferencesRepository.discountEnabled == true) {
                it.setOnPreferenceChangeListener { preference, value ->
                    onMarkdownTabChanged(preference, value)
                }
            } else {
                it.isVisible = false
            }
        }
        findPreference<Preference>("takeoff_tab_bottom_sheet_key")?.setOnPreferenceChangeListener { preference, value ->
            onTakeoffTabChanged(preference, value)
        }
    }

    private fun onAppLanguageClicked(preference: androidx.preference.Preference): Boolean {
        openAppLocaleSettings()
        return true
    }

    private fun onOpenScannerChanged(preference: androidx.preference.Preference, value: Any?): Boolean {
        // The cast relies on a CheckBoxPreference sending a Boolean; returning true lets the new
        // value be persisted.
        logger.logAppSettingsOpenScannerChangedAction(value as Boolean)
        return true
    }

    private fun onCalculateCheckDigitChanged(preference: androidx.preference.Preference, value: Any?): Boolean {
        logger.logAppSettingsCheckDigitChangedAction(value as Boolean)
        return true
    }

    private fun onHomeScreenTabsChanged(preference: androidx.preference.Preference, value: Any?): Boolean {
        // A ListPreference sends the selected entry value as a String.
        logger.logAppSettingsHomeTabsChangedAction(value as String)
        return true
    }

    private fun onTabsSwipeChanged(preference: androidx.preference.Preference, value: Any?): Boolean {
        logger.logAppSettingsTabsSwipeChangedAction(value as Boolean)
        return true
    }

    private fun onAppThemeChanged(preference: androidx.preference.Preference, value: Any?): Boolean {
        // The value must map to an AppTheme; an unknown one makes !! throw before anything is
        // logged or applied.
        val newTheme = AppTheme.fromValue(value as String)!!
        logger.logAppSettingsThemeChangedAction(newTheme)
        // The theme is applied right away, before the preference library stores the value.
        ThemeManager.setTheme(newTheme, requireContext())
        return true
    }
    
    private fun onMarkdownTabChanged(preference: androidx.preference.Preference, value: Any?): Boolean {
        // This listener is registered only when discounts are enabled and expects a Boolean value.
        logger.logSettingsMarkdownTabDoOnTermClickAction(value as Boolean)
        return true
    }
    
    private fun onTakeoffTabChanged(preference: androidx.preference.Preference, value: Any?): Boolean {
        logger.logSettingsTakeOffTabDoOnTermClickAction(value as Boolean)
        return true
    }

    private fun onHowToAddPhotosChanged(preference: androidx.preference.Preference, value: Any?): Boolean {
        logger.logAppSettingsHowToAddPhotoChangedAction(value as String)
        return true
    }

    /**
     * Открывает настройки языка приложения
     */
    private fun openAppLocaleSettings() {
        logger.logAppSettingsLanguageAction()
        
        val intent = Intent().apply {
            action = Settings.ACTION_APP_LOCALE_SETTINGS
            // A package URI naming this app tells the system screen whose language to show, e.g.
            // package:<packageName>.
            data = Uri.fromParts("package", requireContext().packageName, null)
        }
        startActivity(intent)
    }

    /**
     * Открывает экран настройки разделов уведомлений
     */
    private fun openNotificationsSectionsFilter() {
        // Unlike the other openers, this one does not log an analytics event.
        startActivity(Intent(requireContext(), NotificationsSectionsFilterActivity::class.java))
    }

    /**
     * Открывает настройки оповещений приложения
     */
    private fun openAppNotificationSettings() {

        logger.logAppSettingsNotificationCategoriesAction()

        val intent = Intent().apply {
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            // The notification settings screen takes the package as an extra rather than as a data
            // URI.
            putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
        }
        startActivity(intent)
    }

    private fun bindSectionClicks() {
        // Either entry may be absent from the XML; the ?. call then skips it.
        findPreference<androidx.preference.Preference>("notifications_categories_pref")?.setOnPreferenceClickListener { onNotificationsCategoriesClicked(it) }
        findPreference<androidx.preference.Preference>("notifications_sections_filter_pref")?.setOnPreferenceClickListener { onNotificationsSectionsFilterClicked(it) }
    }

    private fun onNotificationsCategoriesClicked(preference: androidx.preference.Preference): Boolean {
        // Returning true marks the click as handled.
        openAppNotificationSettings(); return true
    }

    private fun onNotificationsSectionsFilterClicked(preference: androidx.preference.Preference): Boolean {
        openNotificationsSectionsFilter(); return true
    }
}
