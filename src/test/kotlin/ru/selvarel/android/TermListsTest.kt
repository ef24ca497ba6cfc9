/*
 * Tests Home's "All dates" list against the local ShopServer: paging, sorting, search, tag
 * filters, and the per-term options (delete, tags, move, photo, edit, the product's own terms).
 * Each test makes a new shop with a "Fruit" section, signs in as the admin, and opens the tab
 * through openAllTerms. It then reads rows from the adapter and, to check what was saved, the
 * server's request log or state. Checks that must survive a reload open the list again through
 * SignedIn.launchAgain.
 */
package ru.selvarel.android

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import allterms.AllActualTermsFragment
import app.itemlist.SelectableItemAdapter
import app.photoinput.PhotoAddMode
import app.photoinput.PhotoModeStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ru.selvarel.android.ui.EditTermActivity
import ru.selvarel.android.ui.SelectTagsDialog
import ru.selvarel.android.ui.TermsForProductFragment
import stubs.server.ShopServer
import java.io.File
import java.math.BigDecimal
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** The term lists Home shows, and what can be done with a term from them. */
@RunWith(AndroidJUnit4::class)
class TermListsTest {
    private val app get() = SignedIn.app
    private val shopId get() = Server.shop.shopIdOf(ShopServer.ADMIN_LOGIN)
    /**
     * Matches ShopServer's request log, which holds "METHOD path" without the query. The trailing
     * slash is part of the path the app requests.
     */
    private val allTerms = "GET /app/v1/term/actual/all/"
    /**
     * Set anew in setUp for each test, because the server hands out new ids.
     */
    private var fruit = 0L

    @Before
    fun setUp() {
        MainScreens.newShop()
        fruit = Server.shop.addSection(shopId, "Fruit")
    }

    /** Home's "All dates" tab, once its first page has shown [first]. */
    private fun openAllTerms(first: String = "Rice 1 kg", main: Activity = SignedIn.launch()): Activity {
        MainScreens.tap(main, app.getString(R.string.title_all_terms))
        MainScreens.waitFor(main, first)
        return main
    }

    private fun list(main: Activity): RecyclerView =
        MainScreens.fragment(main, AllActualTermsFragment::class.java)!!.requireView().findViewById(R.id.recycler)

    /**
     * The adapter's items are the rows that have been loaded so far, not the views on screen.
     */
    private fun items(list: RecyclerView) = (list.adapter as SelectableItemAdapter).items

    @Test
    fun allTermsLoadPageByPageAndStopAtTheLastPage() {
        val product = Server.shop.addProduct(fruit, "Apples")
        // 64 terms plus the rice term give 65. All of them expire 40 or more days out, after the
        // rice term. The assertions show that the first page holds 60 rows and one request.
        repeat(64) { Server.shop.addTerm(product, LocalDateTime.now().plusDays(40L + it)) }
        val main = openAllTerms()
        val list = list(main)
        MainScreens.waitUntil({ "60 rows, not ${items(list).size}" }) { items(list).size == 60 }
        assertEquals(1, MainScreens.count(allTerms))

        // Reaching the last loaded row asks for the next page, which brings the 5 remaining rows
        // (65) and a second request.
        list.scrollToPosition(59)
        MainScreens.waitUntil({ "65 rows, not ${items(list).size}" }) { items(list).size == 65 }
        assertEquals(2, MainScreens.count(allTerms))

        // The server reported no more items after 60 + 5 of 65. Scrolling past the end must
        // therefore make no third request and add no rows.
        list.scrollToPosition(64)
        MainScreens.settle()
        list.scrollBy(0, 10)
        MainScreens.settle()
        assertEquals(2, MainScreens.count(allTerms))
        assertEquals(65, items(list).size)
    }

    @Test
    fun allTermsSortByProductName() {
        Server.shop.addTerm(Server.shop.addProduct(fruit, "Apples"), LocalDateTime.now().plusDays(60))
        Server.shop.addTerm(Server.shop.addProduct(fruit, "Zucchini"), LocalDateTime.now().plusDays(2))
        val main = openAllTerms("Apples")
        val list = list(main)
        // The default order is by expiry date: Zucchini at 2 days, then the rice term, then Apples
        // at 60 days.
        assertEquals(listOf("Zucchini", "Rice 1 kg", "Apples"), items(list).map { it.productName })

        MainScreens.clickMenu(main, app.getString(R.string.action_sort))
        MainScreens.choose(app.getString(R.string.sort_by_product_name))
        // The first row changing to Apples is the sign that the sorted list has arrived.
        MainScreens.waitUntil({ "the list sorted by name" }) { items(list).firstOrNull()?.productName == "Apples" }
        assertEquals(listOf("Apples", "Rice 1 kg", "Zucchini"), items(list).map { it.productName })
    }

    @Test
    fun allTermsSearchAndFilterByTags() {
        val fresh = Server.shop.addTag(shopId, "Fresh", "#4CAF50")
        Server.shop.addTerm(Server.shop.addProduct(fruit, "Apples"), LocalDateTime.now().plusDays(60), setOf(fresh))
        Server.shop.addTerm(Server.shop.addProduct(fruit, "Zucchini"), LocalDateTime.now().plusDays(2))
        val main = openAllTerms("Apples")
        val list = list(main)
        // Waits for exactly these names in this order; on a timeout the message shows what the
        // list holds instead.
        fun shows(vararg names: String) = MainScreens.waitUntil({ "${names.toList()}, not ${items(list).map { it.productName }}" }) {
            items(list).map { it.productName } == names.toList()
        }

        val search = MainScreens.menuItem(main, app.getString(R.string.action_search_in_list)).actionView as SearchView
        // A lower-case fragment of the name, which still finds "Zucchini".
        search.setQuery("zucc", true)
        shows("Zucchini")
        // An empty query brings back all three rows in expiry order.
        search.setQuery("", false)
        shows("Zucchini", "Rice 1 kg", "Apples")

        MainScreens.clickMenu(main, app.getString(R.string.action_filter_by_tags))
        // The chooser's "Fresh", not the tag shown on the Apples row behind it.
        MainScreens.waitUntil({ "the tag chooser" }) { MainScreens.fragment(main, SelectTagsDialog::class.java)?.dialog?.isShowing == true }
        MainScreens.tap(main, "Fresh")
        MainScreens.tap(main, app.getString(R.string.dialog_button_text_ok))
        shows("Apples")
        MainScreens.clickMenu(main, app.getString(R.string.action_filter_by_tags))
        // The "without tags" choice keeps only the terms with no tag: Zucchini and the rice term.
        MainScreens.tap(main, app.getString(R.string.action_without_tags))
        shows("Zucchini", "Rice 1 kg")
    }

    @Test
    fun deletedTermIsGoneFromTheList() {
        val product = Server.shop.addProduct(fruit, "Apples")
        val term = Server.shop.addTerm(product, LocalDateTime.now().plusDays(5))
        val main = openAllTerms("Apples")
        // Tapping a row opens the term's options, from which delete is chosen and confirmed.
        MainScreens.tap(main, "Apples")
        MainScreens.tap(main, app.getString(R.string.option_delete))
        MainScreens.tap(main, app.getString(android.R.string.ok))

        val list = list(main)
        MainScreens.waitUntil({ "the row to go" }) { items(list).none { it.productName == "Apples" } }
        // The term must be gone on the server as well, not only from the adapter.
        assertFalse(term in Server.shop.termIdsOf(product))
        // Opened again, the list loaded from the server has no such term either.
        val again = openAllTerms(main = SignedIn.launchAgain())
        assertFalse("Apples" in Screen.texts(again))
    }

    @Test
    fun settingTagsOnATermShowsThemInItsRow() {
        Server.shop.addTag(shopId, "Fresh", "#4CAF50")
        val main = openAllTerms()
        MainScreens.tap(main, "Rice 1 kg")
        MainScreens.tap(main, app.getString(R.string.option_edit_tags))
        MainScreens.tap(main, "Fresh")
        MainScreens.tap(main, app.getString(R.string.dialog_button_text_ok))
        MainScreens.waitFor(main, "Fresh")
        // The row's term must carry exactly the one tag.
        assertEquals(listOf("Fresh"), items(list(main)).single { it.productName == "Rice 1 kg" }.tags.map { it.name })
        // The server keeps the tag: the list loaded anew shows it too.
        val again = openAllTerms(main = SignedIn.launchAgain())
        assertEquals(listOf("Fresh"), items(list(again)).single { it.productName == "Rice 1 kg" }.tags.map { it.name })
    }

    @Test
    fun movingSelectedTermsToAnotherSection() {
        Server.shop.addSection(shopId, "Pantry")
        val main = openAllTerms()
        // Climbs from the text to the row that takes long clicks, since a long click starts
        // selection mode.
        val row = Screen.find(main, "Rice 1 kg").let { var v: View = it; while (!v.isLongClickable) v = v.parent as View; v }
        row.performLongClick()
        MainScreens.settle()
        MainScreens.actionMode(main).let { mode ->
            val move = (0 until mode.menu.size()).map { mode.menu.getItem(it) }.single { it.title == app.getString(R.string.action_move_to_section) }
            // Runs the move action as a tap on that action-mode item would.
            mode.menu.performIdentifierAction(move.itemId, 0)
        }
        MainScreens.waitUntil({ "the sections to choose from" }) { "Pantry" in Screen.texts(main) }
        MainScreens.choose("Pantry")
        // The move has reached the server once its request appears in the log.
        MainScreens.waitUntil({ "the move" }) { "PUT /app/v2/products/move_to_section" in Server.shop.requests() }

        // Home's sections now show Pantry with the rice, and Groceries, left empty, no more.
        val again = SignedIn.launchAgain()
        MainScreens.waitFor(again, "Pantry")
        assertFalse("Groceries" in Screen.texts(again))
    }

    @Test
    fun settingAPhotoUploadsItForTheProduct() {
        // Gallery mode makes "set photo" start an ACTION_GET_CONTENT pick for a result, which the
        // test can answer.
        PhotoModeStore(app).setMode(PhotoAddMode.GALLERY)
        val main = openAllTerms()
        MainScreens.tap(main, "Rice 1 kg")
        MainScreens.tap(main, app.getString(R.string.option_set_photo))
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)

        val picked = File(app.cacheDir, "picked.jpg")
        // A real 40x30 JPEG, so the picked file holds decodable image data for the upload.
        picked.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Hands the picked file's Uri back as the picker's result would.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val list = list(main)
        // The row shows a photo once its item has an image URL.
        MainScreens.waitUntil({ "the photo on the row" }) { items(list).single { it.productName == "Rice 1 kg" }.imageUrl != null }
        assertTrue("POST /app/v1/photo/" in Server.shop.requests())
    }

    @Test
    fun editingATermsDateAndQuantitySavesThemAndShowsThemInTheList() {
        val main = openAllTerms()
        MainScreens.tap(main, "Rice 1 kg")
        MainScreens.tap(main, app.getString(R.string.option_edit_term))
        val intent = shadowOf(main).nextStartedActivityForResult
        assertEquals(EditTermActivity::class.java.name, intent.intent.component!!.className)
        // Robolectric only records the started intent, so the test starts the edit screen itself.
        val edit = Screen.start(intent.intent)

        val newDate = LocalDate.now().plusDays(90)
        // The date typed in the dd.MM.yy form, for example 90 days from today.
        edit.findViewById<EditText>(R.id.expiredAtDateInput).apply { requestFocus() }.setText(newDate.format(DateTimeFormatter.ofPattern("dd.MM.yy")))
        edit.findViewById<EditText>(R.id.etQuantity).apply { requestFocus() }.setText("12")
        MainScreens.tap(edit, app.getString(R.string.lbl_save))
        MainScreens.waitUntil({ "the edit screen to close" }) { edit.isFinishing }

        // Delivers the edit screen's result to the list screen, as the system would on return.
        shadowOf(main).receiveResult(intent.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        MainScreens.settle()
        val edited = items(list(main)).single { it.productName == "Rice 1 kg" }
        assertEquals(newDate, edited.expiredAt.toLocalDate())
        // compareTo ignores scale, so 12 and 12.00 both pass, where equals would not.
        assertEquals(0, BigDecimal("12").compareTo(edited.quantityAtStart))
        // The server keeps the change: the list loaded anew shows it too.
        val again = openAllTerms(main = SignedIn.launchAgain())
        val reloaded = items(list(again)).single { it.productName == "Rice 1 kg" }
        assertEquals(newDate, reloaded.expiredAt.toLocalDate())
        assertEquals(0, BigDecimal("12").compareTo(reloaded.quantityAtStart))
    }

    @Test
    fun productsTermsListOnlyThatProduct() {
        val apples = Server.shop.addProduct(fruit, "Apples")
        Server.shop.addTerm(apples, LocalDateTime.now().plusDays(5))
        Server.shop.addTerm(apples, LocalDateTime.now().plusDays(9))
        val main = openAllTerms("Apples")
        MainScreens.tap(main, "Apples")
        MainScreens.tap(main, app.getString(R.string.option_all_terms_for_product))

        MainScreens.waitUntil({ "the product's terms" }) { MainScreens.fragment(main, TermsForProductFragment::class.java) != null }
        // The navigation has moved to the product's terms screen, and the request below shows it
        // asked the server for this product only.
        assertEquals(R.id.termsForProductFragment, MainScreens.destination(main))
        assertTrue("GET /app/v2/terms/for_product/$apples" in Server.shop.requests())
        val list = MainScreens.fragment(main, TermsForProductFragment::class.java)!!.requireView().findViewById<RecyclerView>(R.id.recycler)
        MainScreens.waitUntil({ "2 rows, not ${items(list).map { it.productName }}" }) { items(list).size == 2 }
        assertEquals(listOf("Apples", "Apples"), items(list).map { it.productName })
    }
}
