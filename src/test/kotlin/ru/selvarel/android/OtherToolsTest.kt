/*
 * Robolectric tests that drive the Other tab's tools through the real screens and check what they
 * show and what they leave behind: server state, saved preferences, started intents and toasts.
 * Each test starts from a fresh shop made in setUp, launches the signed-in main activity and
 * reaches a tool by tapping through the Other tab. Small helpers open the calculator, tap a
 * settings row by its preference key, open the notification filter and About, and pick a contact
 * option. Each helper settles or waits before the test reads the screen. Intents the app starts
 * are read from the activity shadow, not followed, except the web view and the filter screen,
 * which the tests enter.
 */
package ru.selvarel.android

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.CheckedTextView
import android.widget.DatePicker
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager2.widget.ViewPager2
import allterms.HomeSectionsLayout
import allterms.HomeSectionsLayoutProvider
import app.photoinput.PhotoAddMode
import app.photoinput.PhotoModeStore
import app.preferences.AppTheme
import app.preferences.ThemeManager
import app.products.AppSettingsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Locale
import java.util.zip.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.selvarel.android.ui.CalculatorActivity
import ru.selvarel.android.ui.WebViewActivity
import ru.selvarel.android.ui.home.HomeFragment
import ru.selvarel.android.ui.kit.SwitchOption
import ru.selvarel.android.ui.settings.NotificationsSectionsFilterActivity
import stubs.server.ShopServer
import stubs.server.notificationSectionsOf

/** The Other tab's tools: the calculator, the app settings, the notification filter, About and contacting the developer. */
@RunWith(AndroidJUnit4::class)
class OtherToolsTest {
    /**
     * Getters, so every access reads the current app and looks up the admin's shop id again,
     * rather than using a value fixed when the class was built.
     */
    private val app get() = SignedIn.app
    private val shopId get() = Server.shop.shopIdOf(ShopServer.ADMIN_LOGIN)

    @Before
    fun setUp() {
        MainScreens.newShop()
    }

    /**
     * Opens the calculator by its Other-tab label and fails at once if that row starts some other
     * activity.
     */
    private fun calculator(main: Activity) =
        OtherTab.open(app.getString(R.string.label_product_expiry_date_calculator), main).also { assertTrue(it is CalculatorActivity) }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * DatePicker months run from 0 to 11 while LocalDate's run from 1 to 12, hence the minus one.
     * Idling lets the calculator recompute before the test reads its labels.
     */
    private fun pick(calc: Activity, date: LocalDate) {
        calc.findViewById<DatePicker>(R.id.datePicker).updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        Screen.idle()
    }

    /**
     * Builds the label the calculator should show, formatting the date as day, short month and
     * year in the default locale. Calendar months are zero-based like the picker's, and only the
     * date fields are set, because the format drops the time of day.
     */
    private fun expires(date: LocalDate) = app.getString(R.string.label_calculated_expiry_date,
        SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Calendar.getInstance().apply { set(date.year, date.monthValue - 1, date.dayOfMonth) }.time))

    @Test
    fun calculatorGivesDaysLeftAndTheDateWithHelpOnTheFirstThreeVisits() {
        val main = SignedIn.launch()
        val made = LocalDate.now().minusDays(3)
        // The plural text for six days left, which both visits must show.
        val sixDaysLeft = app.resources.getQuantityString(R.plurals.time_warning_daysleft, 6, 6)
        var calc = calculator(main)
        pick(calc, made)
        OtherTab.type(calc.findViewById(R.id.nameEdit), "10")
        // Made three days ago, ten days' shelf life: it expires at the start of the seventh day from now.
        assertEquals("$sixDaysLeft*", text(calc, R.id.labelSecond))
        assertEquals(expires(made.plusDays(10)), text(calc, R.id.labelThird))
        // labelFirst is the help text. On this first visit it shows, and the days-left line ends
        // with an asterisk.
        assertTrue(calc.findViewById<View>(R.id.labelFirst).isShown)

        // Three more openings make this the fourth visit, past the three that show the help, so
        // the asterisk and labelFirst are gone.
        repeat(3) { calc = calculator(main) }
        pick(calc, made)
        OtherTab.type(calc.findViewById(R.id.nameEdit), "10")
        assertEquals(sixDaysLeft, text(calc, R.id.labelSecond))
        assertFalse(calc.findViewById<View>(R.id.labelFirst).isShown)
    }

    @Test
    fun calculatorAddsAMonthToTheMonthsEnd() {
        val calc = calculator(SignedIn.launch())
        // Position 1 makes the typed 1 count in months, as the expected date shows: 31 January
        // plus one month clamps to 29 February, the last day of that leap-year February.
        calc.findViewById<Spinner>(R.id.categorySpinner).setSelection(1)
        pick(calc, LocalDate.of(2024, 1, 31))
        OtherTab.type(calc.findViewById(R.id.nameEdit), "1")
        assertEquals(expires(LocalDate.of(2024, 2, 29)), text(calc, R.id.labelThird))
        // Past days count whole, a part day as one more.
        val ago = ChronoUnit.DAYS.between(LocalDate.of(2024, 2, 29), LocalDate.now()).toInt() + 1
        // Example: three days after that end date, between gives 3 and the label reads four days
        // ago.
        assertEquals(app.resources.getQuantityString(R.plurals.time_warning_daysago, ago, ago), text(calc, R.id.labelSecond))
    }

    /**
     * Finds the settings screen's AppSettingsFragment among its fragments; first throws if none is
     * attached.
     */
    private fun settingsFragment(settings: Activity) =
        (settings as FragmentActivity).supportFragmentManager.fragments.first { it is AppSettingsFragment } as AppSettingsFragment

    /** Taps the settings row [key], as the user does (a list row opens its choices). */
    private fun tapSetting(settings: Activity, key: String) {
        // Clicks the preference itself, so its own click handling runs: a list preference opens
        // its choices, a switch toggles and an intent row starts its activity.
        settingsFragment(settings).findPreference<Preference>(key)!!.performClick()
        MainScreens.settle()
    }

    @Test
    fun settingsChoicesAreWhatTheAppThenReads() {
        val main = SignedIn.launch()
        val settings = OtherTab.open(app.getString(R.string.option_app_settings), main)

        tapSetting(settings, "home_screen_tabs_preference")
        MainScreens.choose(app.getString(R.string.tabs_all_terms_sections))
        assertEquals(HomeSectionsLayout.ALL_TERMS_AND_SECTIONS, HomeSectionsLayoutProvider.layoutFor(app))
        // The tap toggles the swipe switch. The relaunched Home below checks that swiping is then
        // off.
        tapSetting(settings, "tabs_swipe_enabled")
        tapSetting(settings, "how_to_add_photos_preference")
        MainScreens.choose(app.getString(R.string.action_choose_from_gallery))
        assertEquals(PhotoAddMode.GALLERY, PhotoModeStore(app).getMode())

        // The system's screens for the app's language and its notification categories.
        tapSetting(settings, "app_language_pref")
        // The shadow only records the started activity, so the test reads the action and the
        // package URI the app put in it.
        val language = shadowOf(settings).nextStartedActivity
        assertEquals(Settings.ACTION_APP_LOCALE_SETTINGS, language.action)
        assertEquals(Uri.fromParts("package", app.packageName, null), language.data)
        tapSetting(settings, "notifications_categories_pref")
        val categories = shadowOf(settings).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, categories.action)
        assertEquals(app.packageName, categories.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        tapSetting(settings, "app_theme_preference")
        MainScreens.choose(app.getString(R.string.theme_dark))
        // Choosing dark applies it to AppCompat's night mode at once and also saves it in
        // ThemeManager.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(AppTheme.DARK, ThemeManager.INSTANCE.getSavedTheme(app))

        // Home, opened anew, shows all dates first and no longer swipes between its tabs.
        val again = SignedIn.launchAgain()
        MainScreens.settle()
        val home = MainScreens.fragment(again, HomeFragment::class.java)!!.requireView()
        assertFalse(home.findViewById<ViewPager2>(R.id.pager).isUserInputEnabled)
        // The all-terms title comes before the sections title in the screen's text order, the
        // layout chosen above.
        assertTrue(Screen.texts(again).indexOf(app.getString(R.string.title_all_terms)) < Screen.texts(again).indexOf(app.getString(R.string.title_sections)))
    }

    /**
     * Opens the filter screen from its settings row and waits until the added section Fresh has
     * loaded, so the ticks are final before the test reads them.
     */
    private fun openFilter(settings: Activity): Activity {
        tapSetting(settings, "notifications_sections_filter_pref")
        return Screen.next(settings).also {
            assertTrue(it is NotificationsSectionsFilterActivity)
            MainScreens.waitFor(it, "Fresh")
        }
    }

    /**
     * A section's row is a CheckedTextView found by its text, and its tick is the saved choice.
     */
    private fun ticked(filter: Activity, section: String) = (Screen.find(filter, section) as CheckedTextView).isChecked

    @Test
    fun notificationFilterSavesTheTickedSectionsAndShowsThemNextTime() {
        // A second section besides Groceries, which the new shop already has.
        Server.shop.addSection(shopId, "Fresh")
        val settings = OtherTab.open(app.getString(R.string.option_app_settings))
        var filter = openFilter(settings)
        // With nothing saved yet, every section is ticked and new sections are switched on.
        assertTrue(ticked(filter, "Groceries") && ticked(filter, "Fresh"))
        val newSections = filter.findViewById<SwitchOption>(R.id.switchOption)
        assertTrue(newSections.isChecked)

        SignedIn.tap(Screen.find(filter, "Groceries"))
        SignedIn.tap(Screen.find(filter, app.getString(R.string.label_new_sections_enabled)))
        MainScreens.tap(filter, app.getString(R.string.lbl_save))
        MainScreens.waitUntil({ "the filter to be saved" }) { filter.isFinishing }
        // Unticking Groceries and switching off new sections saves exactly Fresh, with the flag
        // false, on the server; the result is read as a pair.
        assertEquals(listOf("Fresh") to false, Server.shop.notificationSectionsOf(ShopServer.ADMIN_LOGIN))

        // Reopening shows the saved choice rather than the all-on default.
        filter = openFilter(settings)
        assertFalse(ticked(filter, "Groceries"))
        assertTrue(ticked(filter, "Fresh"))
        assertFalse(filter.findViewById<SwitchOption>(R.id.switchOption).isChecked)
    }

    /** Signs in, with Remote Config holding the links About shows, then opens About from the Other tab. */
    private fun openAbout(terms: String, privacy: String): Activity {
        // Sign-in comes first, the config second and then a fresh launch, so the main screen
        // starts with both in place.
        SignedIn.signIn(ShopServer.ADMIN_LOGIN, ShopServer.ADMIN_PASSWORD)
        SignInFlow.config("terms_of_use_url" to terms, "privacy_policy_url" to privacy)
        val main = SignedIn.launchAgain()
        // Selecting the bottom-navigation item switches to the Other tab, as a tap on it would.
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.navigation_other
        MainScreens.tap(main, app.getString(R.string.title_about))
        return main
    }

    @Test
    fun aboutOpensTheTermsOfUseInTheWebView() {
        // The terms link points at the stub server, so the web view's loaded URL can be compared
        // exactly.
        val terms = Server.shop.baseUrl + "terms"
        val main = openAbout(terms, Server.shop.baseUrl + "privacy")
        // The secondary card button shows here, and the next test checks that it hides without
        // billing.
        assertTrue(main.findViewById<View>(R.id.cardSecondaryButton).isShown)
        MainScreens.tap(main, app.getString(R.string.title_terms_of_use))
        val web = Screen.next(main)
        assertTrue(web is WebViewActivity)
        // The shadow records the last URL given to loadUrl; nothing is fetched.
        assertEquals(terms, shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun aboutHidesTheLinksWhileTheShopHasNoBilling() {
        // With billing off for the shop, About must hide both link buttons.
        Server.shop.setBillingAvailable(shopId, false)
        val main = openAbout(Server.shop.baseUrl + "terms", Server.shop.baseUrl + "privacy")
        // Waiting for the app name lets About finish loading, so the checks see the state after
        // loading.
        MainScreens.waitFor(main, app.getString(R.string.app_name))
        assertEquals(View.GONE, main.findViewById<View>(R.id.cardPrimaryButton).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.cardSecondaryButton).visibility)
    }

    /** Taps the Other tab's contact row and chooses [option]. */
    private fun contact(main: Activity, option: Int) {
        // Opens the contact dialog, then taps the option by its string.
        MainScreens.tap(main, app.getString(R.string.title_contact_developer))
        MainScreens.choose(app.getString(option))
    }

    /**
     * Launches the main screen and switches to the Other tab, settled so its rows can be tapped.
     */
    private fun otherTab(): Activity = SignedIn.launch().also {
        it.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.navigation_other
        MainScreens.settle()
    }

    @Test
    fun contactingTheDeveloperByMailWithTheLogsOrOnTheWebsite() {
        val main = otherTab()
        contact(main, R.string.action_contact_email)
        val mail = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // A bare mailto URI with the recipient in EXTRA_EMAIL, so only mail apps take the intent.
        assertEquals("mailto:", mail.dataString)
        assertEquals(listOf("help@shop.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())

        // The app's own log, zipped from the folder its logger writes.
        contact(main, R.string.action_contact_email_with_data)
        val logs = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, logs.action)
        assertEquals("application/zip", logs.type)
        // The archive sits in filesDir, named after the logs-folder string plus .zip. The shared
        // URI's last part must match that name.
        val zip = File(app.filesDir, app.getString(R.string.feedback_logs_folder) + ".zip")
        assertTrue(logs.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.toString().endsWith(zip.name))
        // The archive must hold app.log with some text in it, so a real log was written and
        // zipped.
        ZipFile(zip).use { z -> assertTrue(z.getInputStream(z.getEntry("app.log")).reader().readText().isNotBlank()) }

        contact(main, R.string.action_feedback_website)
        val site = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, site.action)
        // The website option opens the feedback page with ACTION_VIEW.
        assertEquals(SignInFlow.feedbackPage, site.dataString)
    }

    @Test
    fun contactingWithNoAppToTakeItShowsAToast() {
        val main = otherTab()
        // With activity checks on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent, as on a device with no matching app. Each option must then answer
        // with its own toast.
        shadowOf(app as Application).checkActivities(true)
        contact(main, R.string.action_contact_email)
        assertEquals(app.getString(R.string.error_no_email_app), ShadowToast.getTextOfLatestToast())
        contact(main, R.string.action_contact_email_with_data)
        // Sending the logs has its own message, different from the plain mail option's.
        assertEquals(app.getString(R.string.error_no_primary_email), ShadowToast.getTextOfLatestToast())
        contact(main, R.string.action_feedback_website)
        assertEquals(app.getString(R.string.error_no_browser), ShadowToast.getTextOfLatestToast())
    }
}
