/*
 * Robolectric tests of the signed-in main screen. Each test sets up the stub shop server and
 * preferences first, launches the signed-in activity, then drives it through the MainScreens
 * helpers. Those helpers move the main looper's clock and poll until a text, destination or
 * fragment shows. The checks cover the bottom navigation, Home's tabs and FAB, the sections list,
 * one section's terms and the first-run tutorial. Tutorial flags are set per test, not in setUp,
 * because two tests need the first-run tutorials to appear.
 */
package ru.selvarel.android

import android.Manifest
import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import androidx.test.ext.junit.runners.AndroidJUnit4
import allterms.AllActualTermsFragment
import allterms.HomeSectionsFragment
import app.preferences.AppPreferences
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.selvarel.android.ui.ActualTermsInSectionFragment
import ru.selvarel.android.ui.MainActivity
import ru.selvarel.android.ui.OptionsFragment
import ru.selvarel.android.ui.home.HomeFragment
import stubs.server.ShopServer
import java.time.LocalDateTime

/** The signed-in main screen: its shell, Home with its FAB and tabs, the sections and one section's terms. */
@RunWith(AndroidJUnit4::class)
class MainScreenTest {
    /**
     * Getters rather than stored values, so the app and the admin's shop id are looked up on each
     * use, after setUp has reset the server, not when the test class is built.
     */
    private val app get() = SignedIn.app
    private val shopId get() = Server.shop.shopIdOf(ShopServer.ADMIN_LOGIN)

    @Before
    fun setUp() {
        // Runs before every test. It resets the server stub and empties the Remote Config
        // defaults, so no test inherits the shop state or flags left by another. Unlike
        // MainScreens.newShop it marks no tutorial seen.
        Server.shop.reset()
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(emptyMap())
    }

    /**
     * The `!!` makes a test fail at once if no added HomeFragment exists yet.
     */
    private fun home(main: Activity) = MainScreens.fragment(main, HomeFragment::class.java)!!
    /**
     * Looked up afresh on every call through home(main), so a view rebuilt after a navigation is
     * still found.
     */
    private fun fab(main: Activity) = home(main).requireView().findViewById<FloatingActionButton>(R.id.addButton)

    /** Waits until the first sections load has answered, with the shop's billing in its sync. */
    private fun waitForSections(main: Activity) = MainScreens.waitFor(main, "Groceries")

    @Test
    fun mainShellShowsHomeWithTheBottomNavigation() {
        // Both tutorials are marked seen before signing in, so no welcome dialog or prompt covers
        // the shell.
        MainScreens.tutorialsSeen()
        SignedIn.signIn(ShopServer.ADMIN_LOGIN, ShopServer.ADMIN_PASSWORD)
        // The presenter offers an in-app update; without Google Play here it finds none, quietly.
        SignInFlow.config("in_app_update" to true)
        // The config is set before this launch, so the activity starts with the in-app update flag
        // on.
        val main = SignedIn.launchAgain()

        // The launched activity must be MainActivity and not be finishing, so no redirect to
        // sign-in or elsewhere took place.
        assertTrue(main is MainActivity)
        assertFalse(main.isFinishing)
        assertEquals(R.id.HomeFragment, MainScreens.destination(main))
        // Markdown is on in the shop's sync: the menu with the markdown tab.
        val bottomNav = main.findViewById<BottomNavigationView>(R.id.bottomNav)
        // Collects the item ids in menu order, so the comparison below checks both which tabs
        // exist and their order.
        val items = (0 until bottomNav.menu.size()).map { bottomNav.menu.getItem(it).itemId }
        assertEquals(
            listOf(R.id.navigation_home, R.id.navigation_terms, R.id.markdownTabFragment, R.id.navigation_statistics, R.id.navigation_other),
            items,
        )

        // Setting selectedItemId runs the navigation listener as a tap would. settle then lets the
        // fragment transaction finish before the destination is read.
        bottomNav.selectedItemId = R.id.navigation_other
        MainScreens.settle()
        assertEquals(R.id.navigation_other, MainScreens.destination(main))
        // The Other tab's destination id is its menu id, and it hosts OptionsFragment.
        assertNotNull(MainScreens.fragment(main, OptionsFragment::class.java))

        bottomNav.selectedItemId = R.id.navigation_home
        MainScreens.settle()
        assertEquals(R.id.HomeFragment, MainScreens.destination(main))
    }

    @Test
    fun withoutMarkdownTheBottomNavigationHasNoMarkdownTab() {
        // The flag is changed before launch, so the first sync already reads markdown as off.
        Server.shop.setMarkdownEnabled(shopId, false)
        MainScreens.tutorialsSeen()
        val main = SignedIn.launch()
        val bottomNav = main.findViewById<BottomNavigationView>(R.id.bottomNav)
        // The same order as the full menu with the markdown tab left out: four items instead of
        // five.
        assertEquals(
            listOf(R.id.navigation_home, R.id.navigation_terms, R.id.navigation_statistics, R.id.navigation_other),
            (0 until bottomNav.menu.size()).map { bottomNav.menu.getItem(it).itemId },
        )
    }

    @Test
    fun homeTabsFollowTheSetting() {
        MainScreens.tutorialsSeen()
        // commit() writes synchronously, so Home already reads the two-tab setting when it builds
        // its tabs at launch.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("home_screen_tabs_preference", "ALL_TERMS_SECTIONS").commit()
        val main = SignedIn.launch()
        MainScreens.settle()
        val tabs = home(main).requireView().findViewById<TabLayout>(R.id.tabs)
        // The tab labels must be exactly All terms then Sections, in that order.
        assertEquals(listOf(app.getString(R.string.title_all_terms), app.getString(R.string.title_sections)),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Waiting for the seeded term's text ensures the all-terms list has loaded before its
        // fragment is checked.
        MainScreens.waitFor(main, "Rice 1 kg")
        assertNotNull(MainScreens.fragment(main, AllActualTermsFragment::class.java))
    }

    @Test
    fun homeWithOneTabShowsNoTabStrip() {
        MainScreens.tutorialsSeen()
        // A single-tab setting. Home then shows only the sections, and the strip stays hidden.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("home_screen_tabs_preference", "SECTIONS_ONLY").commit()
        val main = SignedIn.launch()
        waitForSections(main)
        // isShown is false if the strip or any ancestor is not visible, so this holds however the
        // layout hides it.
        assertFalse(home(main).requireView().findViewById<TabLayout>(R.id.tabs).isShown)
    }

    @Test
    fun fabOpensTheScannerForAddingTermsWhenPaid() {
        // Billing is set to paid before launch, so the first sync already carries it.
        Server.shop.setBilling(shopId, "paid", "base")
        MainScreens.tutorialsSeen()
        val main = SignedIn.launch()
        waitForSections(main)

        // An extra settle after the sections answer, so the FAB has time to show before it is
        // checked and clicked.
        MainScreens.settle()
        assertTrue(fab(main).isShown)
        fab(main).performClick()
        MainScreens.settle()
        assertEquals(R.id.scannerFragment, MainScreens.destination(main))
    }

    @Test
    fun unpaidShopHidesTheFab() {
        MainScreens.tutorialsSeen()
        val main = SignedIn.launch()
        waitForSections(main)
        // Polls instead of asserting at once, since the FAB's visibility changes only after the
        // billing state arrives. It then requires GONE, not merely INVISIBLE.
        MainScreens.waitUntil({ "the FAB to hide" }) { !fab(main).isShown }
        assertEquals(View.GONE, fab(main).visibility)
    }

    @Test
    fun sectionsTabListsTheSectionsWithTermsAndOpensOne() {
        // Dairy gets one term three days ahead, and Empty shelf gets none. Only Dairy should be
        // listed, since the list shows sections with actual terms.
        val dairy = Server.shop.addSection(shopId, "Dairy")
        Server.shop.addSection(shopId, "Empty shelf")
        Server.shop.addTerm(Server.shop.addProduct(dairy, "Kefir"), LocalDateTime.now().plusDays(3))
        // Only the all-terms tutorial is marked seen, so the app's first-run tutorial still runs
        // on Home.
        MainScreens.allTermsTutorialSeen()
        // A new process: the app asks for notifications once per process.
        HomeSectionsFragment::class.java.getDeclaredField("notificationPermissionRequested").apply { isAccessible = true }.setBoolean(null, false)
        val main = SignedIn.launch()

        // First run: the tutorial asks first; declining it loads the sections and asks for notifications.
        MainScreens.waitFor(main, app.getString(R.string.terms_tutorial_dialog_title))
        // No sections request has been made while the tutorial dialog waits for an answer.
        assertEquals(0, MainScreens.count("GET /app/v1/section/with_actual_terms/"))
        // Cancelling the dialog is the user declining the tutorial.
        ShadowDialog.getLatestDialog().cancel()
        waitForSections(main)
        MainScreens.waitFor(main, "Dairy")
        assertFalse("Empty shelf" in Screen.texts(main))
        // Robolectric records the last permission request. It must include POST_NOTIFICATIONS.
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(main).lastRequestedPermission.requestedPermissions)

        MainScreens.tap(main, "Dairy")
        // Tapping a section navigates to the in-section terms destination.
        assertEquals(R.id.actualTermsInSectionFragment, MainScreens.destination(main))
        MainScreens.waitFor(main, "Kefir")
        // Rice 1 kg belongs to the seeded Groceries section, so it must not appear among Dairy's
        // terms.
        assertFalse("Rice 1 kg" in Screen.texts(main))
    }

    @Test
    fun sectionTermsListAndUpReturnsHome() {
        MainScreens.tutorialsSeen()
        val main = SignedIn.launch()
        // Groceries is in the seeded data, and its list holds Rice 1 kg.
        MainScreens.tap(main, "Groceries")
        MainScreens.waitFor(main, "Rice 1 kg")
        assertNotNull(MainScreens.fragment(main, ActualTermsInSectionFragment::class.java))
        // The section's terms came from the server, through at least one actual-terms request.
        assertTrue(MainScreens.count("GET /app/v1/term/actual/") > 0)

        // android.R.id.home is the action bar's Up button.
        shadowOf(main).clickMenuItem(android.R.id.home)
        MainScreens.settle()
        assertEquals(R.id.HomeFragment, MainScreens.destination(main))
    }

    @Test
    fun firstRunTutorialLeadsThroughASampleSection() {
        // Only the all-terms tutorial is seen, so the welcome dialog and its prompts appear in
        // turn.
        MainScreens.allTermsTutorialSeen()
        val main = SignedIn.launch()

        // Home: the welcome dialog, then a prompt on the FAB, which opens the add-terms screen.
        MainScreens.tap(main, app.getString(R.string.terms_tutorial_dialog_button_accept))
        MainScreens.tapPrompt(main, app.getString(R.string.sign_terms_popup_title))
        assertEquals(R.id.scannerFragment, MainScreens.destination(main))
        (main as FragmentActivity).onBackPressedDispatcher.onBackPressed()
        MainScreens.settle()

        // Back home: a sample section, and a prompt on it that opens it.
        MainScreens.waitFor(main, app.getString(R.string.trial_section))
        MainScreens.tapPrompt(main, app.getString(R.string.section_actual_terms_popup_title))
        assertEquals(R.id.actualTermsInSectionFragment, MainScreens.destination(main))

        // The section's tutorial: a sample term, a dialog, three prompts on its row, a last dialog.
        MainScreens.waitFor(main, app.getString(R.string.trial_product))
        MainScreens.tap(main, app.getString(R.string.dialog_button_text_ok))
        MainScreens.tapPrompt(main, app.getString(R.string.addOosLabelTutTitle))
        MainScreens.tapPrompt(main, app.getString(R.string.addOosPriceTutTitle))
        MainScreens.tapPrompt(main, app.getString(R.string.addOosFromCohort))
        MainScreens.waitFor(main, app.getString(R.string.scanResultBody))
        // The tutorial is recorded as shown before its last dialog is dismissed.
        assertTrue(AppPreferences(app).isAppTutorialShown())
        MainScreens.tap(main, app.getString(R.string.dialog_button_text_ok))
        // Confirming the last dialog returns to Home.
        assertEquals(R.id.HomeFragment, MainScreens.destination(main))
        // The sample section's terms never came from the server: no actual-terms request was made.
        assertEquals(0, MainScreens.count("GET /app/v1/term/actual/"))
    }
}
