/*
 * Drives the add-terms flow end to end against the stub shop server. Each test builds a new shop
 * with a Fruit section on a paid plan, opens Home, reaches a product by scanner broadcast, camera
 * result or article search, fills one of the three forms, and checks both the screens and the
 * terms the server stored. setUp must run first, so that fruit holds the section id and Home's
 * static initialized flag is reset. Camera tests go through tapScan, which grants the permission
 * and returns the intent the screen started.
 */
package ru.selvarel.android

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ListView
import allterms.AllActualTermsFragment
import allterms.HomeSectionsFragment
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.server.ShopServer
import stubs.server.setShelfLife
import stubs.server.termsOf
import java.math.BigDecimal
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** Adding a batch's expiry date: the add-terms screen, its three forms, the camera and the Zebra scanner. */
@RunWith(AndroidJUnit4::class)
class AddTermsTest {
    /**
     * A getter, so every use reads whatever application SignedIn holds at that moment.
     */
    private val app get() = SignedIn.app
    /**
     * Looked up on each use from the admin login, so it names the shop that newShop made in setUp.
     */
    private val shopId get() = Server.shop.shopIdOf(ShopServer.ADMIN_LOGIN)
    /**
     * Two-digit day, month and year separated by dots, which is the form the date fields are typed
     * in.
     */
    private val dates = DateTimeFormatter.ofPattern("dd.MM.yy")
    /**
     * Set in setUp to the Fruit section's id, and 0 only before setUp runs.
     */
    private var fruit = 0L

    @Before
    fun setUp() {
        // Starts every test from a new shop on the stub server.
        MainScreens.newShop()
        fruit = Server.shop.addSection(shopId, "Fruit")
        // A paid base plan, so a save is not diverted to billing. The unpaid test overrides this.
        Server.shop.setBilling(shopId, "paid", "base")
        // A fresh install: Home writes the app settings' defaults when it first shows in the process.
        HomeSectionsFragment::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
    }

    /** Home, once its first load has answered (the shop's billing with it). */
    private fun home(): Activity = SignedIn.launch().also { MainScreens.waitFor(it, "Groceries") }

    /** A Zebra device's scanner reads [barcode] while Home shows. */
    private fun zebra(main: Activity, barcode: String) {
        // Sends the action and extra key that the app's scanner receiver reads. settle lets the
        // product lookup and navigation finish.
        app.sendBroadcast(Intent("ru.selvarel.android.datawedge_scanner").putExtra("com.symbol.datawedge.data_string", barcode))
        MainScreens.settle()
    }

    private fun field(main: Activity, id: Int) = main.findViewById<EditText>(id)

    private fun save(main: Activity) = MainScreens.tap(main, app.getString(R.string.lbl_save))

    /** Back on Home after a save, whose "All dates" tab lists [product]. */
    private fun showsOnHome(main: Activity, product: String) {
        // Fails with the screen's texts if navigation back to Home never happens.
        MainScreens.waitUntil({ "Home after the save; the screen shows ${Screen.texts(main)}" }) { MainScreens.destination(main) == R.id.HomeFragment }
        // Opens the all-terms tab so the saved product can be found in its list.
        MainScreens.tap(main, app.getString(R.string.title_all_terms))
        MainScreens.waitFor(main, product)
    }

    /** Waits until Home's list [type], as it stands, shows [text]. */
    private fun listed(main: Activity, type: Class<out Fragment>, text: String) =
        MainScreens.waitUntil({ "\"$text\" in ${type.simpleName}" }) { MainScreens.fragment(main, type)?.view?.let { Screen.shows(it, text) } == true }

    /** An EAN-13 barcode as ZXing draws it, black on white. */
    private fun ean13(digits: String): Bitmap {
        // Asks ZXing for a 400 by 160 EAN-13 matrix. The width and height used below are the ones
        // the matrix returns.
        val matrix = MultiFormatWriter().encode(digits, BarcodeFormat.EAN_13, 400, 160)
        // Walks the pixels row by row: index it maps to column it % width and row it / width. For
        // example, with width 400, index 401 is column 1 of row 1.
        val pixels = IntArray(matrix.width * matrix.height) { if (matrix[it % matrix.width, it / matrix.width]) Color.BLACK else Color.WHITE }
        // setPixels with stride width copies the whole array into the bitmap in a single call.
        return Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888).apply { setPixels(pixels, 0, width, 0, 0, width, height) }
    }

    /** Home's scan button, with the camera allowed: the add-terms screen opens the scanner; returns its intent. */
    private fun tapScan(main: Activity): Intent {
        // Granted before the tap, so the add button can open the scanner without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        MainScreens.settle()
        main.findViewById<FloatingActionButton>(R.id.addButton).performClick()
        MainScreens.settle()
        // The add-terms screen is the scannerFragment destination, and it starts the camera
        // activity for a result.
        assertEquals(R.id.scannerFragment, MainScreens.destination(main))
        // Returns the started intent so the test can answer it with receiveResult or run it with
        // Screen.start.
        return shadowOf(main).nextStartedActivityForResult.intent
    }

    @Test
    fun zebraScanOpensTheProductAndAValidUntilDateIsAdded() {
        // The barcode is the fourth argument. The article A-100 is not used in this test.
        val apples = Server.shop.addProduct(fruit, "Apples", "A-100", "2000000000015")
        val main = home()
        // Both of Home's lists have loaded before the save, and neither is pulled after it.
        MainScreens.tap(main, app.getString(R.string.title_all_terms))
        // Rice 1 kg is a term the new shop already has, so seeing it shows that the all-terms list
        // has loaded.
        listed(main, AllActualTermsFragment::class.java, "Rice 1 kg")
        // Back on the sections tab before the scan, so the check after the save shows that this
        // list refreshed without a pull.
        MainScreens.tap(main, app.getString(R.string.title_sections))
        zebra(main, "2000000000015")
        MainScreens.waitFor(main, "Apples")
        // The product opens on the add-terms screen itself, which is still the scannerFragment
        // destination.
        assertEquals(R.id.scannerFragment, MainScreens.destination(main))

        // Ten days ahead passes the form's not-after-today check.
        val until = LocalDate.now().plusDays(10)
        field(main, R.id.item_best_before).setText(until.format(dates))
        field(main, R.id.item_quantity).setText("5")
        save(main)
        // Fruit now has a term, and the sections list must show it without a pull.
        listed(main, HomeSectionsFragment::class.java, "Fruit")
        showsOnHome(main, "Apples")
        listed(main, AllActualTermsFragment::class.java, "Apples")
        // The server stores the expiry at midnight of the typed day and the quantity as a
        // BigDecimal. Exactly one term is expected.
        assertEquals(listOf(until.atStartOfDay() to BigDecimal("5")), Server.shop.termsOf(apples))
    }

    @Test
    fun searchByArticleOpensTheProductAndAMadeDatePlusShelfLifeIsAdded() {
        // Kefir's K-100 and Kiwi's K-200 both start with K-, so the search text has to narrow the
        // dropdown to one of them.
        val kefir = Server.shop.addProduct(fruit, "Kefir", "K-100")
        // A shelf life of five days, which the manufactured-date form fills in and adds to the
        // made date.
        Server.shop.setShelfLife(kefir, 5, "day", "best_for")
        Server.shop.addProduct(fruit, "Kiwi", "K-200")
        val main = home()
        // tapScan opens the scanner first, and the test then cancels it.
        val scanner = tapScan(main)
        // The user leaves the scanner and looks the product up by its article instead.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_CANCELED, null)
        val search = main.findViewById<AutoCompleteTextView>(R.id.searchInput)
        // Back from the scanner, the window shows with the user's focus, as Android has it for the activity on
        // top (Robolectric leaves both off, and a dropdown shows only then).
        main.window.decorView.viewRootImpl.run { dispatchAppVisibility(true); windowFocusChanged(true) }
        search.requestFocus()
        // Lower-case "k-1" is expected to match Kefir's K-100 only, not Kiwi's K-200.
        search.setText("k-1")
        // Waits until the popup shows with exactly one suggestion.
        MainScreens.waitUntil({ "the dropdown with Kefir" }) { search.isPopupShowing && search.adapter.count == 1 }
        // Robolectric records the latest popup window, and its content view is the dropdown's
        // ListView.
        val list = shadowOf(app).latestPopupWindow.contentView as ListView
        assertEquals("Kefir", search.adapter.getItem(0))
        // A real item view is passed so the click goes through the list's item-click path, as a
        // tap would.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        MainScreens.waitFor(main, "Kefir")

        val made = LocalDate.now().minusDays(2)
        // The form is prefilled with the server's shelf life of 5.
        assertEquals("5", field(main, R.id.shelf_life_input).text.toString())
        // Made two days ago plus five days of shelf life gives an expiry three days ahead, which
        // the server check at the end expects.
        field(main, R.id.date_of_manufacture).setText(made.format(dates))
        field(main, R.id.quantity_amount).setText("3")
        save(main)
        showsOnHome(main, "Kefir")
        assertEquals(listOf(made.plusDays(5).atStartOfDay() to BigDecimal("3")), Server.shop.termsOf(kefir))
    }

    @Test
    fun withTheShopsQuantityOffAnHoursTermIsAddedWithoutQuantity() {
        // With quantity turned off, the hours form hides its quantity field and the term is stored
        // with a null quantity.
        Server.shop.setQuantityEnabled(shopId, false)
        val salad = Server.shop.addProduct(fruit, "Salad", null, "2000000000022")
        Server.shop.setShelfLife(salad, 12, "hour", "best_for")
        val main = home()
        zebra(main, "2000000000022")
        MainScreens.waitFor(main, "Salad")
        // The 12-hour shelf life goes into the hours field.
        assertEquals("12", field(main, R.id.shelf_life_hours_input).text.toString())
        assertFalse(field(main, R.id.shelf_life_quantity_edit).isShown)

        // Taken before the save and cut to the minute, this is the lower bound for the expiry. For
        // example, a save at 10:15:40 gives a bound of 10:15:00 plus 12 hours, which is 22:15:00.
        val before = LocalDateTime.now().withSecond(0).withNano(0)
        save(main)
        showsOnHome(main, "Salad")
        // single() fails if the save stored no term or more than one.
        val (expiry, quantity) = Server.shop.termsOf(salad).single()
        assertNull(quantity)
        // Made now (to the minute, as the form shows it), good for 12 hours.
        assertTrue("$expiry", !expiry.isBefore(before.plusHours(12)) && expiry.isBefore(LocalDateTime.now().plusHours(12)))
    }

    @Test
    fun cameraScanOfABarcodeImageFindsTheProduct() {
        Server.shop.addProduct(fruit, "Apples", "A-100", "2000000000015")
        val main = home()
        // This key is among the defaults Home writes on its first show, which shows that the reset
        // in setUp took effect.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("open_scanner_while_add_term"))
        val scanner = tapScan(main)
        // The stub camera provider feeds this bitmap as its frames.
        ProcessCameraProvider.pointAt(ean13("2000000000015"))
        val camera = Screen.start(scanner)
        // The scanner finishing is how it signals a successful read.
        MainScreens.waitUntil({ "the scanner to read the barcode" }) { camera.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        assertEquals("2000000000015", shadowOf(camera).resultIntent.getStringExtra("scanned_barcode_result"))

        // Hands the camera's result back to Home's pending scanner request, as the system would
        // when the activity returns.
        shadowOf(main).receiveResult(scanner, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        MainScreens.waitFor(main, "Apples")
        assertTrue(field(main, R.id.item_best_before).isShown)
    }

    @Test
    fun cameraImageWithoutABarcodeGivesNoResult() {
        val main = home()
        val scanner = tapScan(main)
        // A plain white frame of the same size, holding no barcode.
        ProcessCameraProvider.pointAt(Bitmap.createBitmap(400, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) })
        // The frame count before the scanner starts, used to tell when at least one new frame has
        // been analysed.
        val frames = ProcessCameraProvider.frames
        val camera = Screen.start(scanner)
        MainScreens.waitUntil({ "the frame to be read" }) { ProcessCameraProvider.frames > frames }
        MainScreens.settle()
        // With nothing read, the scanner stays open and sets no result.
        assertFalse(camera.isFinishing)
        assertNull(shadowOf(camera).resultIntent)
    }

    @Test
    fun unpaidShopIsSentToTheBillingScreenAndNothingIsAdded() {
        // not_paid replaces the paid state from setUp for this test only.
        Server.shop.setBilling(shopId, "not_paid")
        val apples = Server.shop.addProduct(fruit, "Apples", null, "2000000000015")
        val main = home()
        zebra(main, "2000000000015")
        MainScreens.waitFor(main, "Apples")
        field(main, R.id.item_best_before).setText(LocalDate.now().plusDays(3).format(dates))
        field(main, R.id.item_quantity).setText("1")
        save(main)
        // The save leads to the billing screen instead of storing the term.
        MainScreens.waitUntil({ "the billing screen" }) { MainScreens.destination(main) == R.id.nav_billing_main }
        MainScreens.waitFor(main, app.getString(R.string.nothing_added_no_subscription))
        // The server holds no term for the apples.
        assertEquals(emptyList<Any>(), Server.shop.termsOf(apples))
    }

    @Test
    fun validUntilFormRefusesAPastDateAndAnEmptyOrNonNumericQuantity() {
        val main = home()
        // In the new shop this barcode belongs to Rice 1 kg.
        zebra(main, "4600000000042")
        MainScreens.waitFor(main, "Rice 1 kg")
        val wrapper = main.findViewById<TextInputLayout>(R.id.item_best_before_layout)
        field(main, R.id.item_best_before).setText(LocalDate.now().minusDays(1).format(dates))
        field(main, R.id.item_quantity).setText("2")
        save(main)
        // A date before today is refused on the date field's TextInputLayout, not on the EditText.
        assertEquals(app.getString(R.string.error_date_not_after_today), wrapper.error)

        field(main, R.id.item_best_before).setText(LocalDate.now().plusDays(3).format(dates))
        field(main, R.id.item_quantity).setText("")
        save(main)
        // A valid date clears the date error, which leaves only the quantity error.
        assertNull(wrapper.error)
        assertEquals(app.getString(R.string.error_quantity_empty), field(main, R.id.item_quantity).error)

        // A lone decimal point is no quantity: refused on the field, not a crash.
        field(main, R.id.item_quantity).setText(".")
        save(main)
        assertEquals(app.getString(R.string.error_quantity_not_positive), field(main, R.id.item_quantity).error)
        assertEquals(R.id.scannerFragment, MainScreens.destination(main))
        // None of the three refused saves sent a term POST to the server.
        assertFalse(Server.shop.requests().any { it.startsWith("POST /app/v1/term") })
    }

    @Test
    fun unknownBarcodeOpensAddProductWithIt() {
        val main = home()
        // A barcode with no product behind it leads to the add-product screen.
        zebra(main, "2000000000039")
        MainScreens.waitUntil({ "the add-product screen" }) { MainScreens.destination(main) == R.id.addProductFragment }
        // The hint is formatted with the scanned barcode, which shows the barcode was carried
        // over.
        MainScreens.waitFor(main, app.getString(R.string.text_product_name_hint, "2000000000039"))
    }
}
