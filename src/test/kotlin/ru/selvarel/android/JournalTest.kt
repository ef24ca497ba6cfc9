/*
 * Checks the statistics tab's four journals against the shop server that Server.shop seeds. Each
 * test records shop activity, either through the app's own screens or by logging events on the
 * server directly, then opens the tab and reads what the journal pages show. openStatistics
 * switches the bottom navigation and waits for JournalFragment; list finds a page's RecyclerView,
 * and rows counts the items its StatRecordAdapter holds. The two paging tests rely on
 * StatPagesViewModel's pages of 30 and on the server's request log, counted by path, to tell how
 * many pages were fetched.
 */
package ru.selvarel.android

import android.app.Activity
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import adapters.StatRecordAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import ru.selvarel.android.ui.SetupSectionFragment
import ru.selvarel.android.ui.stat.DiscountsFragment
import ru.selvarel.android.ui.stat.JournalFragment
import ru.selvarel.android.ui.stat.StatFragment
import ru.selvarel.android.ui.stat.StatPrimaryFragment
import ru.selvarel.android.ui.stat.StatSecondaryFragment
import stubs.server.ShopServer
import stubs.server.logEvent
import java.time.LocalDateTime

/** The statistics tab: four journals of what happened in the shop, page by page. */
@RunWith(AndroidJUnit4::class)
class JournalTest {
    private val app get() = SignedIn.app
    /**
     * A getter, not a stored value: JUnit builds the test instance before setUp runs newShop, so
     * the id has to be looked up at each use.
     */
    private val shopId get() = Server.shop.shopIdOf(ShopServer.ADMIN_LOGIN)
    /**
     * Request-log prefix of the terms journal. Each page fetched adds one entry, which
     * aJournalPagesToItsEndAndThenStops counts.
     */
    private val termsStat = "GET /app/v1/stat/terms/"

    @Before
    fun setUp() {
        MainScreens.newShop()
    }

    private fun openStatistics(main: Activity): Activity {
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.navigation_statistics
        MainScreens.settle()
        // JournalFragment holds the four journal pages, so its presence shows that the tab has
        // opened.
        assertTrue(MainScreens.fragment(main, JournalFragment::class.java) != null)
        return main
    }

    private fun list(main: Activity, page: Class<out Fragment> = StatFragment::class.java): RecyclerView =
        MainScreens.fragment(main, page)!!.requireView().findViewById(R.id.listRecyclerView)

    /**
     * Counts what the adapter holds rather than the rows laid out, so rows scrolled off the screen
     * still count.
     */
    private fun rows(list: RecyclerView) = (list.adapter as StatRecordAdapter<*>).items().size

    @Test
    fun statisticsShowWhatHappenedOnEachOfTheirFourPages() {
        // Marked down 3 days before expiry.
        val fruit = Server.shop.addSection(shopId, "Fruit", 3)
        val apples = Server.shop.addProduct(fruit, "Apples")
        // The expiry two days ahead falls within the section's three-day window, which lets the
        // apples be picked on the markdown tab below.
        Server.shop.addTerm(apples, LocalDateTime.now().plusDays(2))
        // Logged on the server directly, this gives the products journal its added entry without
        // going through the add-product screens.
        Server.shop.logEvent(ShopServer.ADMIN_LOGIN, "product_added", productId = apples)
        val main = SignedIn.launch()
        // Deleting the rice's expiry date from Home's list of all terms.
        MainScreens.tap(main, app.getString(R.string.title_all_terms))
        MainScreens.tap(main, "Rice 1 kg")
        MainScreens.tap(main, app.getString(R.string.option_delete))
        MainScreens.tap(main, app.getString(android.R.string.ok))
        // Waits on the server's request log, not on the screen, so the deletion has reached the
        // server before the journal is read.
        MainScreens.waitUntil({ "the deletion" }) { Server.shop.requests().any { it.startsWith("DELETE /app/v1/term/") } }
        // Marking the apples down from the markdown tab.
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.markdownTabFragment
        MainScreens.settle()
        MainScreens.tap(main, "Fruit")
        MainScreens.tap(main, "Apples")
        MainScreens.waitUntil({ "the quantity prompt" }) { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.shelf_life_number_input_edit_text) != null }
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.shelf_life_number_input_edit_text).setText("4")
        MainScreens.tap(main, app.getString(android.R.string.ok))
        // Exactly one markdown request, for the four apples typed into the prompt.
        MainScreens.waitUntil({ "the markdown" }) { MainScreens.count("POST /app/v1/term/perform_markdown/") == 1 }
        // Renaming a section from the Other tab's sections.
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.navigation_other
        MainScreens.settle()
        MainScreens.tap(main, app.getString(R.string.title_sections))
        MainScreens.tap(main, "Groceries")
        MainScreens.choose(app.getString(R.string.shelf_action_edit))
        MainScreens.waitUntil({ "the section form" }) { MainScreens.fragment(main, SetupSectionFragment::class.java) != null }
        MainScreens.fragment(main, SetupSectionFragment::class.java)!!.requireView().let { form ->
            form.findViewById<EditText>(R.id.name_input).setText("Pantry")
            SignedIn.tap(form.findViewById(R.id.save_button))
        }
        MainScreens.waitFor(main, "Pantry")

        openStatistics(main)
        // Waits until a title and an entry show together. The action's string is formatted with an
        // empty argument and compared as a prefix of the shown texts, and the failure message
        // lists everything on the screen.
        fun shows(title: String, action: Int) = MainScreens.waitUntil({ "$title, ${app.getString(action, "")}…; the screen shows ${Screen.texts(main)}" }) {
            Screen.texts(main).let { texts -> title in texts && texts.any { it.startsWith(app.getString(action, "")) } }
        }
        // The terms page is the one shown first, so the rice's deletion is checked before any page
        // tab is tapped.
        shows("Rice 1 kg", R.string.investigation_deleted)
        MainScreens.tap(main, app.getString(R.string.common_products))
        shows("Apples", R.string.investigation_added)
        MainScreens.tap(main, app.getString(R.string.common_discounts))
        shows("Apples", R.string.investigation_marked_down)
        MainScreens.tap(main, app.getString(R.string.common_sections))
        shows("Pantry", R.string.investigation_changed)
        // The sections journal also shows the item title made with the section's old name, so the
        // entry keeps the name from before the rename.
        assertTrue(app.getString(R.string.item_dialog_title, "Groceries") in Screen.texts(main))
        // Each of the other three journals has asked the server for its entries at least once.
        listOf("products", "discounts", "sections").forEach { assertTrue(MainScreens.count("GET /app/v1/stat/$it/") > 0) }
    }

    @Test
    fun aJournalPagesToItsEndAndThenStops() {
        val apples = Server.shop.addProduct(Server.shop.addSection(shopId, "Fruit"), "Apples")
        val term = Server.shop.addTerm(apples, LocalDateTime.now().plusDays(3))
        // 65 entries against pages of 30: the first three fetches give 30, 30 and 5 rows, at
        // offsets 0, 30 and 60.
        repeat(65) { Server.shop.logEvent(ShopServer.ADMIN_LOGIN, "term_added", apples, term) }
        val main = openStatistics(SignedIn.launch())
        val list = list(main)
        MainScreens.waitUntil({ "30 rows, not ${rows(list)}" }) { rows(list) == 30 }

        // Scrolling to the last row makes the list ask for the next page.
        // StatPagesViewModel.loadPage fetches it at the offset after the rows loaded so far.
        list.scrollToPosition(29)
        MainScreens.waitUntil({ "60 rows, not ${rows(list)}" }) { rows(list) == 60 }
        list.scrollToPosition(59)
        MainScreens.waitUntil({ "65 rows, not ${rows(list)}" }) { rows(list) == 65 }
        // One more page comes back empty: the end, after which scrolling asks for nothing.
        list.scrollToPosition(64)
        // The fourth fetch, at offset 90, returns nothing. loadPage then posts an empty list with
        // the flag true, which ends the paging and leaves the 65 rows in place.
        MainScreens.waitUntil({ "a fourth page" }) { MainScreens.count(termsStat) == 4 }
        MainScreens.settle()
        list.scrollBy(0, 10)
        MainScreens.settle()
        // Still four: scrolling past the end asked the server for no further page.
        assertEquals(4, MainScreens.count(termsStat))
        assertEquals(65, rows(list))
    }

    @Test
    fun eachJournalPagesOnOnceItsPageIsShownAgain() {
        val fruit = Server.shop.addSection(shopId, "Fruit")
        val apples = Server.shop.addProduct(fruit, "Apples")
        val term = Server.shop.addTerm(apples, LocalDateTime.now().plusDays(3))
        for (kind in listOf("term_added", "product_added", "term_marked_down", "section_added")) {
            // 31 of each kind: a full page of 30 and a second page of one. 31 rows show that the
            // second page loaded and replaced the list rather than being added to it twice.
            repeat(31) { Server.shop.logEvent(ShopServer.ADMIN_LOGIN, kind, apples, term, fruit) }
        }
        val main = openStatistics(SignedIn.launch())
        // The pager keeps only the pages beside the one shown: on the way back each page's list is made anew.
        MainScreens.tap(main, app.getString(R.string.common_sections))
        MainScreens.tap(main, app.getString(R.string.common_terms))
        val pages = listOf(R.string.common_terms to StatFragment::class.java, R.string.common_products to StatPrimaryFragment::class.java,
            R.string.common_discounts to DiscountsFragment::class.java, R.string.common_sections to StatSecondaryFragment::class.java)
        for ((tab, page) in pages) {
            MainScreens.tap(main, app.getString(tab))
            val list = list(main, page)
            MainScreens.waitUntil({ "30 rows, not ${rows(list)}" }) { rows(list) == 30 }
            list.scrollToPosition(29)
            // Any repeated row would push the count past 31.
            MainScreens.waitUntil({ "the second page of ${app.getString(tab)}, not ${rows(list)} rows" }) { rows(list) == 31 }
        }
    }
}
