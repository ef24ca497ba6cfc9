/*
 * Covers the product catalogue and the screens around it, against the shop server that Server.shop
 * seeds: paging and searching the catalogue, deleting, adding from a scan, editing and name
 * conflicts, the barcode viewer, term photos, the add-term screen's remembered shelf life, the
 * trim of the device's product store and the investigation history. setUp gives each test a new
 * shop with a Fruit section and paid billing. Helpers launch the signed-in app, send a DataWedge
 * scan broadcast, answer a gallery pick or a camera, and read both classic views and Compose
 * semantics nodes. Results are checked on screen, on the server and, for the device store, through
 * the Koin-provided ProductDao.
 */
package ru.selvarel.android

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import androidx.appcompat.widget.SearchView
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager2.widget.ViewPager2
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.itemlist.DetailAdapter
import app.model.Product
import app.photoinput.PhotoAddMode
import app.photoinput.PhotoModeStore
import app.product.dao.ProductDao
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.selvarel.android.ui.AllProductsFragment
import ru.selvarel.android.ui.ShelfLifeFragment
import stubs.server.ShopServer
import stubs.server.addBarcode
import stubs.server.barcodesOf
import stubs.server.logEvent
import stubs.server.productNamed
import stubs.server.productNames
import stubs.server.setPhoto
import stubs.server.setShelfLife
import stubs.server.termsOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.math.BigDecimal
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** The product catalogue, adding, editing and deleting products, the barcode viewer, the photo and the investigation. */
@RunWith(AndroidJUnit4::class)
class ProductsTest {
    private val app get() = SignedIn.app
    /**
     * Looked up at each use, since setUp creates the shop after JUnit has built the test instance.
     */
    private val shopId get() = Server.shop.shopIdOf(ShopServer.ADMIN_LOGIN)
    private fun s(id: Int, vararg args: Any): String = app.getString(id, *args)
    /**
     * Id of the Fruit section, set anew in setUp for each test.
     */
    private var fruit = 0L

    @Before
    fun setUp() {
        MainScreens.newShop()
        fruit = Server.shop.addSection(shopId, "Fruit")
        Server.shop.setBilling(shopId, "paid", "base")
    }

    /** The Other tab's products row: the catalogue, once it lists [shown]. */
    private fun catalogue(shown: String = "Rice 1 kg", beforeOpening: () -> Unit = {}): Activity {
        val main = SignedIn.launch()
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.navigation_other
        MainScreens.settle()
        // Runs on the Other tab before the products row is tapped, so a test can change the server
        // before the catalogue's first load, as catalogueShowsAnErrorAndRetries does by taking the
        // server down.
        beforeOpening()
        MainScreens.tap(main, s(R.string.common_products))
        // shown defaults to Rice 1 kg, a product the new shop already has.
        MainScreens.waitFor(main, shown)
        return main
    }

    private fun list(main: Activity): RecyclerView =
        MainScreens.fragment(main, AllProductsFragment::class.java)!!.requireView().findViewById(R.id.recyclerView)

    /**
     * Names of the products the adapter holds, including loaded rows beyond the screen.
     */
    private fun rows(main: Activity): List<String> = ((list(main).adapter as DetailAdapter).items() as List<*>).map { (it as Product).name }

    /** Scrolls the catalogue to its last row, as the user does to see the next page. */
    private fun scrollDown(main: Activity) {
        // Scrolls to the last position held, so the list asks for the next page.
        list(main).scrollToPosition(list(main).adapter!!.itemCount - 1)
        MainScreens.settle()
    }

    /** The row's options in the catalogue: the dialog, then [option]. */
    private fun rowOption(main: Activity, product: String, option: Int) {
        MainScreens.tap(main, product)
        MainScreens.choose(s(option))
        MainScreens.settle()
    }

    /**
     * Looks the id up in the whole activity, so it reaches the field of whichever screen is on
     * top.
     */
    private fun field(main: Activity, id: Int): EditText = main.findViewById(id)

    /** Home, once its first load has answered. */
    private fun home(): Activity = SignedIn.launch().also { MainScreens.waitFor(it, "Groceries") }

    /** A Zebra device's scanner reads [barcode] while Home shows. */
    private fun zebra(barcode: String) {
        // A broadcast with the app's DataWedge action and DataWedge's data_string extra carries
        // the barcode, as a scan on such a device would.
        app.sendBroadcast(Intent("ru.selvarel.android.datawedge_scanner").putExtra("com.symbol.datawedge.data_string", barcode))
        MainScreens.settle()
    }

    /** The add-product form's name, section and the first visit's tutorial. */
    private fun fillNewProduct(main: Activity, name: String) {
        MainScreens.waitUntil({ "the add-product screen" }) { MainScreens.destination(main) == R.id.addProductFragment }
        // The add-product tutorial shows on the first visit and is closed with OK before the name
        // is typed.
        MainScreens.waitFor(main, s(R.string.dialog_add_product_tutorial_title))
        MainScreens.tap(main, s(R.string.dialog_button_text_ok))
        field(main, R.id.productConfirmInput).setText(name)
        // The section button takes taps once the sections have loaded.
        MainScreens.waitUntil({ "the sections to load" }) { main.findViewById<View>(R.id.helpButton).isEnabled }
        // Fruit is the section that setUp made.
        MainScreens.tap(main, s(R.string.section))
        MainScreens.choose("Fruit")
    }

    /** The shelf-life step after a save: valid for [days] days. */
    private fun shelfLifeFor(main: Activity, days: Int) {
        // The step's view exists only once the fragment is shown, so the test waits for it before
        // touching its fields.
        MainScreens.waitUntil({ "the shelf-life step" }) { MainScreens.fragment(main, ShelfLifeFragment::class.java)?.view != null }
        val step = MainScreens.fragment(main, ShelfLifeFragment::class.java)!!.requireView()
        step.findViewById<RadioButton>(R.id.femaleRadio).performClick()
        // These days later show up as the add-term screen's shelf life and as the product's
        // shelf_life_info on the server.
        step.findViewById<EditText>(R.id.noteInput).setText("$days")
        step.findViewById<View>(R.id.saveButton).performClick()
        MainScreens.settle()
    }

    /** The image the user picks in the gallery app for the request the screen just sent. */
    private fun pickFromGallery(main: Activity) {
        // The gallery request that the screen just started; the test delivers its result itself.
        val pick = shadowOf(main).nextStartedActivityForResult
        val picked = File(app.cacheDir, "picked.jpg")
        // A 40 by 30 JPEG written to the cache is the picked file.
        picked.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // RESULT_OK with the file's URI as data, the way a gallery app returns it.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        MainScreens.settle()
    }

    /** An EAN-13 barcode as ZXing draws it, black on white. */
    private fun ean13(digits: String): Bitmap {
        // ZXing's BitMatrix, at least 400 by 160, in which a set entry is a black pixel.
        val matrix = MultiFormatWriter().encode(digits, BarcodeFormat.EAN_13, 400, 160)
        // Row-major fill: index it maps to column it % width and row it / width. With a width of
        // 400, index 401 is column 1 of row 1.
        val pixels = IntArray(matrix.width * matrix.height) { if (matrix[it % matrix.width, it / matrix.width]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888).apply { setPixels(pixels, 0, width, 0, 0, width, height) }
    }

    /** What the Compose screen on top shows: its semantics nodes, merged as a user meets them. */
    private fun composeNodes(main: Activity): List<SemanticsNode> {
        // Null when no shown ComposeView lies under the nav host; the screen then has no Compose
        // nodes to report.
        val compose = findCompose(main.findViewById(R.id.nav_host_fragment)) ?: return emptyList()
        // The ComposeView's first child is its Compose root. As ViewRootForTest it exposes the
        // semantics owner, and merged nodes give a clickable row's texts as one node.
        return (compose.getChildAt(0) as ViewRootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
    }

    /**
     * Searches depth first, and only shown ComposeViews count, so one left on a hidden screen is
     * skipped.
     */
    private fun findCompose(view: View): ComposeView? = when (view) {
        is ComposeView -> view.takeIf { it.isShown }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findCompose(view.getChildAt(it)) }
        else -> null
    }

    private fun composeTexts(main: Activity): List<String> =
        composeNodes(main).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun clickCompose(main: Activity, which: (SemanticsNode) -> Boolean) {
        // Invokes the first matching node's click action directly instead of sending touches, and
        // fails if no clickable node matches.
        composeNodes(main).first { it.config.getOrNull(SemanticsActions.OnClick) != null && which(it) }.config[SemanticsActions.OnClick].action!!()
        MainScreens.settle()
    }

    private fun composeShows(main: Activity, text: String) =
        MainScreens.waitUntil({ "\"$text\" in ${composeTexts(main)}" }) { text in composeTexts(main) }

    @Test
    fun catalogueShowsSixtyAPageSearchesAndRefreshes() {
        // 64 items plus Rice 1 kg make 65 products; first keeps Item 01's id for the refresh
        // check.
        val item01 = (1..64).map { Server.shop.addProduct(fruit, "Item %02d".format(it)) }.first()
        val main = catalogue()
        // The first page holds 60 of the 65.
        MainScreens.waitUntil({ "a page of 60" }) { rows(main).size == 60 }
        scrollDown(main)
        // The second page brings the remaining 5.
        MainScreens.waitUntil({ "the second page; rows ${rows(main).size}" }) { rows(main).size == 65 }
        // Rice 1 kg comes first, then the items in the order they were added.
        assertEquals(listOf("Rice 1 kg") + (1..64).map { "Item %02d".format(it) }, rows(main))

        val search = MainScreens.menuItem(main, s(R.string.action_search)).actionView as SearchView
        // The lower-case query yields Item 30 to Item 39 and nothing else, so the search ignores
        // case; Item 03 does not contain the query.
        search.setQuery("item 3", false)
        MainScreens.waitUntil({ "the search; rows ${rows(main)}" }) { rows(main) == listOf("Item 30", "Item 31", "Item 32", "Item 33", "Item 34", "Item 35", "Item 36", "Item 37", "Item 38", "Item 39") }
        search.setQuery("", false)
        // Clearing the query goes back to a first page of 60, not the 65 scrolled to before.
        MainScreens.waitUntil({ "the whole list again" }) { rows(main).size == 60 }

        // Pull to refresh brings what changed meanwhile.
        Server.shop.addBarcode(item01, "2000000000015")
        // The refresh listener is read from SwipeRefreshLayout's private mListener by reflection
        // and called, as the end of a pull gesture would call it.
        val refresh = MainScreens.fragment(main, AllProductsFragment::class.java)!!.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Item 01's barcode was added on the server after the first load, so it shows only because
        // the refresh reloaded the list.
        MainScreens.waitFor(main, s(R.string.barcode_show_barcode, "2000000000015"))
    }

    @Test
    fun catalogueShowsAnErrorAndRetries() {
        // The server is down for the first load, so the catalogue shows a retry button instead of
        // rows.
        val main = catalogue(s(R.string.action_retry)) { Server.shop.setDown(true) }
        Server.shop.setDown(false)
        MainScreens.tap(main, s(R.string.action_retry))
        MainScreens.waitFor(main, "Rice 1 kg")
    }

    @Test
    fun productIsDeletedAfterTheWarningOnceAndTheConfirmation() {
        Server.shop.addProduct(fruit, "Old pears")
        Server.shop.addProduct(fruit, "Old plums")
        val main = catalogue("Old plums")
        rowOption(main, "Old pears", R.string.action_delete_product)
        // The first delete shows a general warning before the confirmation that names the product.
        MainScreens.waitFor(main, s(R.string.hint_delete_confirmation))
        MainScreens.confirm()
        MainScreens.waitFor(main, s(R.string.message_confirm_delete, "Old pears"))
        MainScreens.confirm()
        MainScreens.waitFor(main, s(R.string.message_product_deleted))
        // The row goes from the list as well as from the server.
        MainScreens.waitUntil({ "the row to go" }) { "Old pears" !in rows(main) }
        assertEquals(listOf("Rice 1 kg", "Old plums"), Server.shop.productNames(shopId))

        // The warning shows once: the next delete asks only for the confirmation.
        rowOption(main, "Old plums", R.string.action_delete_product)
        // This time the delete goes straight to the named confirmation, without the warning.
        MainScreens.waitFor(main, s(R.string.message_confirm_delete, "Old plums"))
        MainScreens.confirm()
        MainScreens.waitUntil({ "the row to go" }) { rows(main) == listOf("Rice 1 kg") }
        assertEquals(listOf("Rice 1 kg"), Server.shop.productNames(shopId))
    }

    @Test
    fun productWithTermsIsNotDeleted() {
        val main = catalogue()
        rowOption(main, "Rice 1 kg", R.string.action_delete_product)
        // The first confirm answers the one-time warning, the second the named confirmation.
        MainScreens.confirm()
        MainScreens.waitFor(main, s(R.string.message_confirm_delete, "Rice 1 kg"))
        MainScreens.confirm()
        // Rice 1 kg has a term, so the delete is refused with this toast, and both the row and the
        // product stay.
        MainScreens.waitUntil({ "the refusal" }) { ShadowToast.getTextOfLatestToast() == s(R.string.line_has_apply_reference) }
        assertEquals(listOf("Rice 1 kg"), rows(main))
        assertEquals(listOf("Rice 1 kg"), Server.shop.productNames(shopId))
    }

    @Test
    fun productAddedFromTheAddTermScreenGoesBackToIt() {
        // Gallery mode makes the photo button ask for a gallery pick, which pickFromGallery
        // answers.
        PhotoModeStore(app).setMode(PhotoAddMode.GALLERY)
        val main = home()
        // A scan on Home of a barcode no product has opens the add-product screen.
        zebra("2000000000046")
        // The name is typed in lower case; the server stores it as Pears.
        fillNewProduct(main, "pears")
        field(main, R.id.productPasswordInput).setText("P-7")
        MainScreens.tap(main, s(R.string.unit_pcs))
        // The unit is changed from pcs to kg, the measure_unit checked below.
        MainScreens.tap(main, s(R.string.unit_kg))
        MainScreens.tap(main, s(R.string.text_add_product_photo_special))
        pickFromGallery(main)
        MainScreens.tap(main, s(R.string.lbl_save))
        shelfLifeFor(main, 5)

        // The add-term screen was the way into the form, so the new product lands back on it with
        // its name and shelf life filled in.
        MainScreens.waitUntil({ "the add-term screen" }) { MainScreens.destination(main) == R.id.scannerFragment }
        MainScreens.waitFor(main, "Pears")
        assertEquals("5", field(main, R.id.shelf_life_input).text.toString())
        val pears = Server.shop.productNamed(shopId, "Pears")!!
        assertEquals("P-7", pears.getString("article"))
        assertEquals("kg", pears.getString("measure_unit"))
        assertEquals("best_for", pears.getString("shelf_life_type"))
        assertEquals("5 day", pears.getJSONObject("shelf_life_info").let { "${it.getInt("shelf_life")} ${it.getString("period")}" })
        assertEquals("2000000000046", pears.getJSONArray("barcodes").getJSONObject(0).getString("code"))
        // The picked photo was uploaded: the product now has an image URL.
        assertTrue(pears.getString("image_url").contains("/photo/"))
    }

    @Test
    fun nameConflictOffersAddingTheBarcodeToTheProductThatHasIt() {
        // Pears already exists with article P-1 and one barcode.
        val pears = Server.shop.addProduct(fruit, "Pears", "P-1", "2000000000015")
        val main = catalogue("Pears")
        MainScreens.fragment(main, AllProductsFragment::class.java)!!.requireView().findViewById<View>(R.id.fab).performClick()
        MainScreens.settle()
        fillNewProduct(main, "Pears")
        // productEmailInput takes the new product's barcode here.
        field(main, R.id.productEmailInput).setText("2000000000053")
        MainScreens.tap(main, s(R.string.lbl_save))
        // Saving runs into the existing name and offers to add the new barcode to the product with
        // article P-1.
        MainScreens.waitFor(main, s(R.string.dialog_confirm_merge_product_message, "P-1", "2000000000053"))
        MainScreens.confirm()
        MainScreens.waitUntil({ "the barcode added" }) { ShadowToast.getTextOfLatestToast() == s(R.string.text_message_barcode_appended_to_existing_product) }
        MainScreens.waitUntil({ "the catalogue" }) { MainScreens.destination(main) == R.id.nav_top }
        // The new barcode joins the old one on Pears, and no second product is created.
        assertEquals(listOf("2000000000015", "2000000000053"), Server.shop.barcodesOf(pears))
        assertEquals(listOf("Rice 1 kg", "Pears"), Server.shop.productNames(shopId))
    }

    @Test
    fun productEditedFromItsTermsIsSaved() {
        val main = SignedIn.launch()
        MainScreens.tap(main, s(R.string.title_all_terms))
        MainScreens.tap(main, "Rice 1 kg")
        // The editor is reached here from the product's own terms list.
        MainScreens.tap(main, s(R.string.option_all_terms_for_product))
        MainScreens.waitUntil({ "the product's terms" }) { MainScreens.destination(main) == R.id.termsForProductFragment }
        MainScreens.tap(main, "Rice 1 kg")
        MainScreens.tap(main, s(R.string.option_edit_product))
        MainScreens.waitUntil({ "the editor" }) { MainScreens.destination(main) == R.id.editProductFragment }
        // The editor shows Rice's existing barcode.
        MainScreens.waitFor(main, "4600000000042")

        // Back asks first; the user stays.
        (main as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
        // Back asks whether to discard; cancel keeps the editor open.
        MainScreens.waitFor(main, s(R.string.discard_changes_confirm_title))
        MainScreens.tap(main, s(android.R.string.cancel))
        assertEquals(R.id.editProductFragment, MainScreens.destination(main))

        MainScreens.tap(main, "Rice 1 kg")
        // Tapping the name opens a dialog whose field takes the new name.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.shelf_life_number_input_edit_text).setText("Rice 2 kg")
        MainScreens.confirm()
        // The old barcode goes, a scanned one comes.
        val code = Screen.find(main, "4600000000042").parent as ViewGroup
        (0 until code.childCount).map { code.getChildAt(it) }.single { it is ImageView }.performClick()
        // Confirms removing the old barcode, whose delete icon is the row's only ImageView.
        MainScreens.confirm()
        MainScreens.tap(main, s(R.string.action_scan))
        val scan = shadowOf(main).nextStartedActivityForResult
        // The scanner's result comes back under the scanned_barcode_result extra.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("scanned_barcode_result", "2000000000077"))
        MainScreens.waitFor(main, "2000000000077")
        MainScreens.tap(main, s(R.string.lbl_save))
        // The save succeeds, and OK returns to the product's terms.
        MainScreens.waitFor(main, s(R.string.edit_product_success_title))
        MainScreens.tap(main, s(R.string.dialog_button_text_ok))
        MainScreens.waitUntil({ "the product's terms again" }) { MainScreens.destination(main) == R.id.termsForProductFragment }
        val rice = Server.shop.productNamed(shopId, "Rice 2 kg")!!
        // The renamed product has exactly one barcode, the scanned one.
        assertEquals("2000000000077", rice.getJSONArray("barcodes").let { assertEquals(1, it.length()); it.getJSONObject(0).getString("code") })
    }

    @Test
    fun savingANameAnotherProductHoldsOpensTheConflictsWhoseEndClosesTheEditor() {
        Server.shop.addProduct(fruit, "Pears")
        val main = catalogue("Pears")
        // The edit option first shows a hint, closed with OK.
        rowOption(main, "Rice 1 kg", R.string.action_edit_product)
        MainScreens.tap(main, s(R.string.dialog_button_text_ok))
        MainScreens.waitUntil({ "the editor" }) { MainScreens.destination(main) == R.id.editProductFragment }
        // A cancelled input keeps the name and the article.
        for (shown in listOf("Rice 1 kg", "G-001")) {
            // Tapping each value opens its input; cancelling leaves the shown value as it was.
            MainScreens.tap(main, shown)
            MainScreens.tap(main, s(R.string.cancel))
            MainScreens.waitFor(main, shown)
        }
        MainScreens.tap(main, "Rice 1 kg")
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.shelf_life_number_input_edit_text).setText("Pears")
        MainScreens.confirm()
        MainScreens.tap(main, s(R.string.lbl_save))
        // Saving a name that Pears already holds leads to the conflicts notice instead of a
        // rename.
        MainScreens.waitFor(main, s(R.string.edit_product_conflicts_title))
        MainScreens.tap(main, s(R.string.dialog_button_text_ok))
        MainScreens.waitUntil({ "the conflicts" }) { MainScreens.destination(main) == R.id.resolveProductConflictsFragment }
        MainScreens.waitFor(main, "Pears")
        // Nothing has been renamed on the server yet.
        assertEquals(listOf("Rice 1 kg", "Pears"), Server.shop.productNames(shopId))

        // After a turn of the phone, renaming the other product ends the conflict: both screens close.
        val turned = Screen.turn(main)
        // On the turned activity, tapping Pears in the conflicts opens that product's editor.
        MainScreens.tap(turned, "Pears")
        MainScreens.waitUntil({ "the other product's editor" }) { MainScreens.destination(turned) == R.id.editProductFragment }
        MainScreens.tap(turned, "Pears")
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.shelf_life_number_input_edit_text).setText("Green pears")
        MainScreens.confirm()
        MainScreens.tap(turned, s(R.string.lbl_save))
        MainScreens.tap(turned, s(R.string.dialog_button_text_ok))
        // Once the other product is renamed the conflict is gone, and the editor and the conflicts
        // screen both close back to the catalogue.
        MainScreens.waitUntil({ "the catalogue" }) { MainScreens.destination(turned) == R.id.nav_top }
        // Rice took the name Pears, and the old Pears became Green pears.
        assertEquals(listOf("Pears", "Green pears"), Server.shop.productNames(shopId))
    }

    @Test
    fun catalogueShowsNoRepeatedRowsAfterTheEditor() {
        (1..64).forEach { Server.shop.addProduct(fruit, "Item %02d".format(it)) }
        val main = catalogue()
        // Loads the second page so Item 64 is in the list.
        scrollDown(main)
        MainScreens.waitUntil({ "the second page" }) { rows(main).size == 65 }
        // Scrolls to the last row so Item 64 can be tapped.
        scrollDown(main)
        rowOption(main, "Item 64", R.string.action_edit_product)
        MainScreens.waitFor(main, s(R.string.title_hint_edit_product))
        MainScreens.tap(main, s(R.string.dialog_button_text_ok))
        MainScreens.waitUntil({ "the editor" }) { MainScreens.destination(main) == R.id.editProductFragment }
        MainScreens.waitFor(main, "Item 64")
        // Counts the product requests so far, to tell new loads after returning.
        val loads = MainScreens.count("GET /app/v1/product/")
        (main as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
        // Confirms leaving the editor.
        MainScreens.tap(main, s(android.R.string.ok))

        // Back on the catalogue, which loads anew, down to where the user had scrolled.
        MainScreens.waitUntil({ "the catalogue" }) { MainScreens.destination(main) == R.id.nav_top }
        // New product requests have gone out, and at least the 65 rows are back.
        MainScreens.waitUntil({ "the pages loaded again" }) { MainScreens.count("GET /app/v1/product/") > loads && rows(main).size >= 65 }
        MainScreens.settle()
        // Exactly the 65 names in order: the reloaded pages replace the rows instead of repeating
        // them.
        assertEquals(listOf("Rice 1 kg") + (1..64).map { "Item %02d".format(it) }, rows(main))
    }

    @Test
    fun barcodeViewerShowsEachBarcodeAndALongPressCopiesIt() {
        // Two barcodes, so the viewer has two pages and two tabs.
        val apples = Server.shop.addProduct(fruit, "Apples", null, "4006381333931")
        Server.shop.addBarcode(apples, "96385074")
        Server.shop.addTerm(apples, LocalDateTime.now().plusDays(3))
        val main = SignedIn.launch()
        MainScreens.tap(main, s(R.string.title_all_terms))
        MainScreens.tap(main, "Apples")
        MainScreens.tap(main, s(R.string.option_show_barcode))
        val viewer = Screen.next(main)
        // Waits until both barcodes are in the pager before counting the tabs.
        MainScreens.waitUntil({ "two pages" }) { viewer.findViewById<ViewPager2>(R.id.viewPager).adapter!!.itemCount == 2 }
        assertEquals(2, viewer.findViewById<TabLayout>(R.id.tabLayout).tabCount)
        MainScreens.waitFor(viewer, "4006381333931")

        // A long press on the barcode text copies it to the clipboard.
        Screen.find(viewer, "4006381333931").performLongClick()
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("4006381333931", clip.getItemAt(0).text)
    }

    @Test
    fun termRowsPhotoOpensFullScreen() {
        val apples = Server.shop.addProduct(fruit, "Apples")
        Server.shop.addTerm(apples, LocalDateTime.now().plusDays(3))
        // A 40 by 30 JPEG, stored on the server as the apples' photo.
        val image = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        Server.shop.setPhoto(apples, image.toByteArray())
        val main = SignedIn.launch()
        MainScreens.tap(main, s(R.string.title_all_terms))
        MainScreens.waitFor(main, "Apples")
        // Climbs from the name text to the first ancestor that holds an R.id.image view, which is
        // the row.
        val row = Screen.find(main, "Apples").let { v -> generateSequence(v) { it.parent as? View }.first { it.findViewById<View>(R.id.image) != null } }
        val photo = row.findViewById<ImageView>(R.id.image)
        // The photo counts as loaded once the drawable is set and the scale type is CENTER_CROP.
        MainScreens.waitUntil({ "the photo on the row" }) { photo.drawable != null && photo.scaleType == ImageView.ScaleType.CENTER_CROP }
        photo.performClick()
        MainScreens.settle()
        // Tapping the photo opens it in a dialog.
        val viewer = ShadowDialog.getLatestDialog()
        assertTrue(viewer.isShowing)
        // The dialog's first ImageView, found depth first, is the full-screen photo.
        val shown = viewer.window!!.decorView.let { findImage(it) }!!
        MainScreens.waitUntil({ "the photo full screen" }) { shown.drawable != null }
        // A tap on the photo closes the dialog.
        shown.performClick()
        MainScreens.settle()
        assertTrue(!viewer.isShowing)
    }

    /**
     * Depth-first search for the first ImageView under view; returns null when there is none.
     */
    private fun findImage(view: View): ImageView? = when (view) {
        is ImageView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findImage(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun addTermScreenKeepsTheShelfLifeTheUserGave() {
        val kefir = Server.shop.addProduct(fruit, "Kefir", "K-1", "2000000000015")
        // The server gives Kefir a shelf life of 5 days.
        Server.shop.setShelfLife(kefir, 5, "day", "best_for")
        val main = home()
        zebra("2000000000015")
        MainScreens.waitFor(main, "Kefir")
        assertEquals("5", field(main, R.id.shelf_life_input).text.toString())
        val made = LocalDate.now().minusDays(1)
        field(main, R.id.shelf_life_input).setText("8")
        // The date is typed in the dd.MM.yy pattern.
        field(main, R.id.date_of_manufacture).setText(made.format(DateTimeFormatter.ofPattern("dd.MM.yy")))
        field(main, R.id.quantity_amount).setText("2")
        MainScreens.tap(main, s(R.string.lbl_save))
        MainScreens.waitUntil({ "Home after the save" }) { MainScreens.destination(main) == R.id.HomeFragment }
        // The term's expiry is the manufacture date plus the 8 days typed, at midnight, with
        // quantity 2. Made yesterday, the kefir expires 7 days from today.
        assertEquals(listOf(made.plusDays(8).atStartOfDay() to BigDecimal("2")), Server.shop.termsOf(kefir))

        // The next scan of the product offers the shelf life given last time, kept on the device.
        zebra("2000000000015")
        MainScreens.waitFor(main, "Kefir")
        // The next scan offers 8, not the server's 5.
        assertEquals("8", field(main, R.id.shelf_life_input).text.toString())
        // The 8 is kept in Kefir's row in the device's ProductDao.
        assertEquals(8, runBlocking { GlobalContext.get().get<ProductDao>().findByServerId(kefir) }!!.shelfLife)
    }

    @Test
    fun trimKeepsTheMostRecentlyUsedProducts() {
        SignedIn.launch()
        val dao = GlobalContext.get().get<ProductDao>()
        // 2,503 products used over time, in another order than they were stored.
        val start = Instant.now().minusSeconds(10_000)
        // 37 and 2503 share no factor, so serverId * 37 % 2503 gives each product its own second.
        // Id 1 gets 37, id 68 gets 13 (2516 - 2503), and id 2503 gets 0, the oldest use.
        fun usedAt(serverId: Long) = start.plusSeconds(serverId * 37 % 2503)
        runBlocking {
            (1L..2503L).forEach { dao.insert(db.Product(serverId = it, shelfLife = 3, shelfLifeType = db.Product.ShelfLifeKind.VALID_FOR,
                shelfLifePeriod = db.Product.ShelfLifeLocation.DAY, lastUsage = usedAt(it))) }
        }
        // single fails unless exactly one ShrinkWorker job is queued.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("ShrinkWorker").get().single()
        // Lifting the initial delay and the constraints lets the test driver run the job now.
        WorkManagerTestInitHelper.getTestDriver(app)!!.run { setInitialDelayMet(work.id); setAllConstraintsMet(work.id) }
        // 2,503 rows are cut to 2,500, so three go.
        MainScreens.waitUntil({ "the trim" }) { runBlocking { dao.count() } == 2500 }
        // Server ids ordered from least to most recently used.
        val byUse = (1L..2503L).sortedBy { usedAt(it) }
        runBlocking {
            // The three least recently used are gone, and the next three oldest stay.
            byUse.take(3).forEach { assertNull(dao.findByServerId(it)) }
            byUse.drop(3).take(3).forEach { assertNotNull(dao.findByServerId(it)) }
        }
    }

    @Test
    fun investigationFindsAScannedProductAndShowsWhatHappenedToItsTerms() {
        val apples = Server.shop.addProduct(fruit, "Apples", "A-1", "4006381333931")
        // Two terms: the first is added and then taken off, the second is marked down.
        val first = Server.shop.addTerm(apples, LocalDateTime.now().plusDays(3))
        val second = Server.shop.addTerm(apples, LocalDateTime.now().plusDays(6))
        Server.shop.addUser("anna", "anna1234", shopId, "WORKER", "Anna", "Smirnova")
        // Events two days ago, one day ago and now, so newest first reads marked down, taken off,
        // added.
        Server.shop.logEvent("anna", "term_added", apples, first, daysAgo = 2)
        Server.shop.logEvent(ShopServer.ADMIN_LOGIN, "term_taken_off", apples, first, daysAgo = 1)
        Server.shop.logEvent(ShopServer.ADMIN_LOGIN, "term_marked_down", apples, second)
        val main = home()
        MainScreens.clickMenu(main, s(R.string.action_search))
        MainScreens.waitUntil({ "the product search" }) { MainScreens.destination(main) == R.id.searchFragment }
        // Closes the dialog that the search screen shows first.
        MainScreens.tap(main, s(R.string.dialog_button_text_ok))

        // The button beside the search field scans.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        // The search screen is Compose; its nodes appear once it has composed.
        MainScreens.waitUntil({ "the search screen" }) { composeNodes(main).isNotEmpty() }
        // The first button node is the scan button beside the search field.
        clickCompose(main) { it.config.getOrNull(SemanticsProperties.Role) == Role.Button }
        // The scanner activity's intent, recorded rather than started.
        val scanner = shadowOf(main).nextStartedActivityForResult.intent
        // pointAt is given the EAN-13 image drawn for the apples' barcode before the scanner
        // starts, and the scanner later finishes with a result that finds Apples.
        ProcessCameraProvider.pointAt(ean13("4006381333931"))
        val camera = Screen.start(scanner)
        MainScreens.waitUntil({ "the scanner to read the barcode" }) { camera.isFinishing }
        // The scanner's own result code and intent go back to the search screen.
        shadowOf(main).receiveResult(scanner, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        // Back from the scanner, the window shows with the user's focus, as Android has it for the activity on top
        // (Robolectric leaves both off, and a lazy list composes no rows till then).
        main.window.decorView.viewRootImpl.run { dispatchAppVisibility(true); windowFocusChanged(true) }
        // The scanned barcode finds Apples.
        composeShows(main, "Apples")
        clickCompose(main) { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Apples" } }

        // Tapping the result opens the history screen.
        MainScreens.waitUntil({ "the history" }) { MainScreens.destination(main) == R.id.secondInvestigationFragment }
        composeShows(main, "Apples")
        // Newest first, each with who did it: what fits on the screen, then the end of the list.
        val kinds = mapOf(R.string.investigation_marked_down to "marked down", R.string.investigation_taken_off to "taken off",
            R.string.investigation_added to "added").mapKeys { s(it.key, "") }
        // Texts ending in a parenthesis are author lines such as "Ivan Petrov (admin)". Other
        // texts map to a kind when they begin with that kind's string formatted with an empty
        // argument, and the rest are dropped.
        fun history() = composeTexts(main).mapNotNull { t -> if (t.endsWith(")")) t else kinds.entries.firstOrNull { t.startsWith(it.key) }?.value }
        composeShows(main, "Ivan Petrov (admin)")
        // The first four entries: the admin's markdown, then the admin's take-off.
        assertEquals(listOf("Ivan Petrov (admin)", "marked down", "Ivan Petrov (admin)", "taken off"), history().take(4))
        // The lazy list's ScrollToIndex action brings index 2 into view, reaching the oldest
        // entry.
        composeNodes(main).first { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }.config[SemanticsActions.ScrollToIndex].action!!(2)
        MainScreens.settle()
        // The list ends with Anna's add from two days ago.
        assertEquals(listOf("Anna Smirnova (anna)", "added"), history().takeLast(2))
    }
}
