/*
 * Tests the two daily summaries from the Other tab against data set up on the server: one Milk
 * term, added twice today by the worker and taken off once yesterday by the admin. openRow
 * launches signed in, opens Other and taps a row given by its string id. The brief summary should
 * show only totals and page back day by day. The activity log should show counts for each account.
 */
package ru.selvarel.android

import android.app.Activity
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import ru.selvarel.android.daily_summary.DailySummaryFragmentHolder
import stubs.server.ShopServer
import stubs.server.logEvent
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/** The daily summary from the Other tab: the brief one and the activity log, one day a page. */
@RunWith(AndroidJUnit4::class)
class DailySummaryTest {
    private val app get() = SignedIn.app
    private val shopId get() = Server.shop.shopIdOf(ShopServer.ADMIN_LOGIN)
    /**
     * Id of the Milk term that the logged events point to.
     */
    private var term = 0L

    @Before
    fun setUp() {
        MainScreens.newShop()
        // An expiry five days ahead, so the term is still current.
        term = Server.shop.addTerm(Server.shop.addProduct(Server.shop.addSection(shopId, "Dairy"), "Milk"), LocalDateTime.now().plusDays(5))
        // The add-terms screen is not in this tree, and nothing is taken off yesterday from today:
        // both are logged as if done in the app.
        repeat(2) { Server.shop.logEvent(ShopServer.WORKER_LOGIN, "term_added", termId = term) }
        Server.shop.logEvent(ShopServer.ADMIN_LOGIN, "term_taken_off", termId = term, daysAgo = 1)
    }

    private fun openRow(row: Int): Activity {
        val main = SignedIn.launch()
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.navigation_other
        MainScreens.settle()
        MainScreens.tap(main, app.getString(row))
        return main
    }

    /**
     * Pages are titled with the long localized date, so the expected title follows the test's
     * locale.
     */
    private fun dayTitle(day: LocalDate) = day.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))

    @Test
    fun briefSummaryShowsTheShopsCountsDayByDay() {
        // The first open shows a tutorial that must be tapped through.
        val main = openRow(R.string.option_brief_summary)
        // The first time, a word on what the summary is.
        MainScreens.tap(main, app.getString(R.string.daily_summary_tutorial_text))
        MainScreens.tap(main, app.getString(R.string.dialog_button_text_ok))

        MainScreens.waitFor(main, dayTitle(LocalDate.now()))
        // Two term_added events today give added 2.
        MainScreens.waitFor(main, app.getString(R.string.investigation_added, "2"))
        // Taken off is 0 today, because the one take-off was logged a day ago.
        assertTrue(app.getString(R.string.investigation_taken_off, "0") in Screen.texts(main))
        // The brief summary lists no account names.
        assertTrue(ShopServer.WORKER_LOGIN !in Screen.texts(main))
        assertTrue(MainScreens.count("POST /app/v1/stat/daily_summary/brief/") > 0)

        // A page back: the day before.
        MainScreens.fragment(main, DailySummaryFragmentHolder::class.java)!!.requireView().let { it as ViewPager2 }.currentItem = 1
        // Page index 1 is the previous day.
        MainScreens.waitFor(main, dayTitle(LocalDate.now().minusDays(1)))
        // Yesterday's single take-off.
        MainScreens.waitFor(main, app.getString(R.string.investigation_taken_off, "1"))
    }

    @Test
    fun activityLogOpensTheFullSummaryWithEachAccountsCounts() {
        val main = openRow(R.string.option_activity_log)
        // The activity log row opens the nav_schedules destination.
        assertEquals(R.id.nav_schedules, MainScreens.destination(main))
        // Dismisses the first-time dialog before the list shows.
        MainScreens.tap(main, app.getString(R.string.dialog_button_text_ok))
        MainScreens.waitFor(main, ShopServer.WORKER_LOGIN)
        // Added 2 is expected to appear exactly twice on the screen.
        assertEquals(2, Screen.texts(main).count { it == app.getString(R.string.investigation_added, "2") })
        // The full summary posts to the daily_summary route without brief/.
        assertTrue(MainScreens.count("POST /app/v1/stat/daily_summary/") > 0)
    }
}
