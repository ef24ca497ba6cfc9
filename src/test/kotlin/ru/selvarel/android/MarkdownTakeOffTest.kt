/*
 * Robolectric tests of the markdown and take-off tabs. setUp gives a fresh shop with a Fruit
 * section that marks down 3 days before expiry. The term helper adds products and terms there with
 * a chosen expiry. Each test opens a bottom-navigation tab, picks a term through a section or the
 * all-terms list, and completes the markdown dialog or the take-off form. It then checks the stub
 * server's recorded markdowns, take-offs and requests, and that the term leaves the lists.
 */
package ru.selvarel.android

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import allterms.AllActualTermsFragment
import app.itemlist.SelectableItemAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ru.selvarel.android.ui.takeoff.TakingOffDetailsFragment
import stubs.server.ShopServer
import stubs.server.barcodesOf
import stubs.server.markedDown
import stubs.server.takenOff
import java.math.BigDecimal
import java.time.LocalDateTime

/** The markdown and take-off tabs: their lists of due terms, marking a term down, taking one off. */
@RunWith(AndroidJUnit4::class)
class MarkdownTakeOffTest {
    /**
     * Getters, so both are read after setUp's newShop has reset the server.
     */
    private val app get() = SignedIn.app
    private val shopId get() = Server.shop.shopIdOf(ShopServer.ADMIN_LOGIN)
    /**
     * Id of the Fruit section, reassigned in setUp for each test.
     */
    private var fruit = 0L

    @Before
    fun setUp() {
        // Resets the server and Remote Config, and marks the tutorials seen, so no prompt covers
        // the tabs.
        MainScreens.newShop()
        // Marked down 3 days before expiry.
        fruit = Server.shop.addSection(shopId, "Fruit", 3)
    }

    /**
     * Adds a product and one term expiring inDays from now. For example, inDays 2 with the
     * section's 3-day rule is due for markdown. A null quantity gives a term with no quantity.
     */
    private fun term(name: String, inDays: Long, barcode: String? = null, quantity: String? = "10"): Long =
        Server.shop.addTerm(Server.shop.addProduct(fruit, name, barcode = barcode), LocalDateTime.now().plusDays(inDays),
            quantity = quantity?.let { BigDecimal(it) })

    /** Signed in, the bottom navigation's [item], once it shows [first]. */
    private fun open(item: Int, first: String, main: Activity = SignedIn.launch()): Activity {
        // The default main launches the app only when no activity is passed in, so a test can
        // reuse one it already has.
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = item
        MainScreens.settle()
        // Waiting for the first expected text ensures the tab's list has loaded.
        MainScreens.waitFor(main, first)
        return main
    }

    private fun back(main: Activity) {
        // Back then settle, so the previous screen is in place before the next check.
        main.onBackPressed()
        MainScreens.settle()
    }

    private fun markdownQuantity(main: Activity, quantity: String) {
        // Waits for the quantity dialog's label. Its root view then gives the EditText that takes
        // the quantity.
        MainScreens.waitUntil({ "the quantity dialog" }) { app.getString(R.string.label_product_quantity) in Screen.texts(main) }
        (Screen.find(main, app.getString(R.string.label_product_quantity)).rootView.findViewById<EditText>(R.id.shelf_life_number_input_edit_text))
            .setText(quantity)
        MainScreens.tap(main, app.getString(android.R.string.ok))
    }

    private fun form(main: Activity): View {
        // Polls until the take-off fragment has a view, since it appears only after navigation.
        MainScreens.waitUntil({ "the take-off form" }) { MainScreens.fragment(main, TakingOffDetailsFragment::class.java)?.view != null }
        return MainScreens.fragment(main, TakingOffDetailsFragment::class.java)!!.requireView()
    }

    private fun takeOff(form: View, quantity: String, serial: String?) {
        // With no serial, the check box is ticked instead of typing one. The test of refusals
        // below shows that this also enables saving.
        form.findViewById<EditText>(R.id.passwordInput).setText(quantity)
        if (serial == null) form.findViewById<CheckBox>(R.id.rememberCheck).isChecked = true
        else form.findViewById<EditText>(R.id.emailInput).setText(serial)
        form.findViewById<View>(R.id.saveButton).performClick()
        MainScreens.settle()
    }

    @Test
    fun markdownBySectionWithAQuantity() {
        // Apples expires in 2 days, within the 3-day markdown rule, and Pears in 20, outside it.
        // Only Apples should be listed.
        val apples = term("Apples", 2)
        term("Pears", 20)
        val main = open(R.id.markdownTabFragment, "Fruit")
        MainScreens.tap(main, "Fruit")
        MainScreens.waitFor(main, "Apples")
        assertFalse("Pears" in Screen.texts(main))

        MainScreens.tap(main, "Apples")
        markdownQuantity(main, "4")
        MainScreens.gone(main, "Apples")
        // compareTo ignores scale, so a recorded 4.00 still equals 4.
        assertEquals(0, BigDecimal("4").compareTo(Server.shop.markedDown().getValue(apples)))
    }

    @Test
    fun markdownFromAllTermsWithoutAQuantity() {
        val apples = term("Apples", 1)
        val main = open(R.id.markdownTabFragment, "Fruit")
        // Switches from the sections view to the all-terms list of due terms.
        MainScreens.tap(main, app.getString(R.string.title_all_terms))
        MainScreens.waitFor(main, "Apples")
        // The seeded Rice 1 kg is not due for markdown, so it must not be listed.
        assertFalse("Rice 1 kg" in Screen.texts(main))

        MainScreens.tap(main, "Apples")
        // Choosing the default-quantity option marks the term down without a number.
        MainScreens.tap(main, app.getString(R.string.defaultGoodsQuantity))
        MainScreens.gone(main, "Apples")
        assertTrue(apples in Server.shop.markedDown())
        // The term is recorded, but with a null quantity.
        assertNull(Server.shop.markedDown().getValue(apples))
    }

    @Test
    fun markedDownTermLeavesTheMarkdownListsAndShowsItsMarkOnHome() {
        term("Apples", 2)
        term("Plums", 1)
        val main = open(R.id.markdownTabFragment, "Fruit")
        MainScreens.tap(main, "Fruit")
        MainScreens.tap(main, "Apples")
        // Marks Apples down, so only Plums stays due in the markdown lists.
        markdownQuantity(main, "2")
        MainScreens.gone(main, "Apples")
        back(main)
        MainScreens.tap(main, app.getString(R.string.title_all_terms))
        MainScreens.waitFor(main, "Plums")
        assertFalse("Apples" in Screen.texts(main))

        // On Home's all-terms list the marked-down Apples still shows, now with a markdown mark.
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.navigation_home
        MainScreens.settle()
        MainScreens.tap(main, app.getString(R.string.title_all_terms))
        MainScreens.waitFor(main, "Apples")
        val list = MainScreens.fragment(main, AllActualTermsFragment::class.java)!!.requireView().findViewById<RecyclerView>(R.id.recycler)
        // Maps each listed product to its markdown flag. The map must hold exactly these three
        // entries.
        val marked = (list.adapter as SelectableItemAdapter).items.associate { it.productName to it.hasMarkdown() }
        assertEquals(mapOf("Plums" to false, "Apples" to true, "Rice 1 kg" to false), marked)
        var holder = Screen.find(main, "Apples")
        // Climbs from the text view to the first ancestor that contains the status icon, which is
        // the row.
        while (holder.findViewById<ImageView>(R.id.status_icon) == null) holder = holder.parent as View
        val icon = holder.findViewById<ImageView>(R.id.status_icon)
        assertEquals(View.VISIBLE, icon.visibility)
        // The icon must come from the note drawable resource.
        assertEquals(R.drawable.ic_note, shadowOf(icon.drawable).createdFromResId)
    }

    @Test
    fun takeOffBySectionOpensTheFormForAProductWithBarcodes() {
        // Expires today, so it is due for take-off. The product already has a barcode, and the
        // term has 6 in stock.
        val apples = term("Apples", 0, barcode = "4600000000998", quantity = "6")
        term("Pears", 20)
        val main = open(R.id.navigation_terms, "Fruit")
        MainScreens.tap(main, "Fruit")
        MainScreens.waitFor(main, "Apples")
        assertFalse("Pears" in Screen.texts(main))

        MainScreens.tap(main, "Apples")
        // Takes off 5 of the 6, with the check box ticked instead of a serial.
        takeOff(form(main), "5", serial = null)
        MainScreens.waitUntil({ "the take-off" }) { apples in Server.shop.takenOff() }
        assertEquals(0, BigDecimal("5").compareTo(Server.shop.takenOff().getValue(apples)))
        // No barcode is posted when no serial is typed.
        assertFalse(Server.shop.requests().any { it.startsWith("POST /app/v1/product/barcode") })
        // Back on the section's list, which loads again without the term.
        MainScreens.gone(main, "Apples")
    }

    @Test
    fun takeOffFromAllTermsWithASerial() {
        val product = Server.shop.addProduct(fruit, "Apples")
        // Expired yesterday, 3 in stock, with no barcode on the product.
        val apples = Server.shop.addTerm(product, LocalDateTime.now().minusDays(1), quantity = BigDecimal("3"))
        val main = open(R.id.navigation_terms, "Fruit")
        MainScreens.tap(main, app.getString(R.string.title_all_terms))
        MainScreens.tap(main, "Apples")
        MainScreens.tap(main, app.getString(R.string.option_take_off))
        takeOff(form(main), "3", serial = "SN-1234567")

        MainScreens.waitUntil({ "the take-off" }) { apples in Server.shop.takenOff() }
        // The typed serial is stored as the product's barcode.
        assertEquals(listOf("SN-1234567"), Server.shop.barcodesOf(product))
        val requests = Server.shop.requests()
        // Both requests must be present, with the barcode posted first. A missing barcode gives
        // -1, and a missing take-off leaves the range empty.
        assertTrue(requests.indexOf("POST /app/v1/product/barcode/") in 0 until requests.indexOf("POST /app/v2/terms/take_off/"))
        MainScreens.gone(main, "Apples")
    }

    @Test
    fun tooLargeOrNonNumericQuantityAndTooShortASerialAreRefused() {
        term("Apples", 0, quantity = "6")
        val main = open(R.id.navigation_terms, "Fruit")
        MainScreens.tap(main, "Fruit")
        MainScreens.tap(main, "Apples")
        val form = form(main)
        val submit = form.findViewById<View>(R.id.saveButton)

        // A quantity of 2 within the 6 in stock, so only the serial decides whether saving is
        // enabled.
        form.findViewById<EditText>(R.id.passwordInput).setText("2")
        form.findViewById<EditText>(R.id.emailInput).setText("SN-1234")
        // A 7-character serial keeps saving disabled. The 8-character one below enables it.
        assertFalse(submit.isEnabled)
        form.findViewById<EditText>(R.id.emailInput).setText("SN-12345")
        assertTrue(submit.isEnabled)
        form.findViewById<EditText>(R.id.emailInput).setText("")
        form.findViewById<CheckBox>(R.id.rememberCheck).isChecked = true
        // An empty serial with the check box ticked is accepted as well.
        assertTrue(submit.isEnabled)

        // A lone decimal point is no quantity: refused on the field, not a crash.
        form.findViewById<EditText>(R.id.passwordInput).setText(".")
        submit.performClick()
        MainScreens.settle()
        assertEquals(app.getString(R.string.error_field_required), form.findViewById<TextInputLayout>(R.id.passwordLayout).error)

        // 7 exceeds the 6 in stock and is refused on the field.
        form.findViewById<EditText>(R.id.passwordInput).setText("7")
        submit.performClick()
        MainScreens.settle()
        assertEquals(app.getString(R.string.error_quantity_exceed_remainders), form.findViewById<TextInputLayout>(R.id.passwordLayout).error)
        assertTrue(Server.shop.takenOff().isEmpty())
        // No take-off request left the app for any of the refused values.
        assertFalse(Server.shop.requests().any { it.startsWith("POST /app/v2/terms/take_off") })
    }

    @Test
    fun termTakenOffFromASectionLeavesBothTakeOffTabs() {
        // Apples expires today in Fruit. Leeks in Vegetables expired 2 days ago, so both sections
        // are due for take-off.
        term("Apples", 0)
        val veg = Server.shop.addSection(shopId, "Vegetables")
        Server.shop.addTerm(Server.shop.addProduct(veg, "Leeks"), LocalDateTime.now().minusDays(2))
        val main = open(R.id.navigation_terms, "Fruit")
        // The all-terms list is loaded first, so it must later drop Apples, not merely never have
        // listed it.
        MainScreens.tap(main, app.getString(R.string.title_all_terms))
        MainScreens.waitFor(main, "Apples")
        MainScreens.tap(main, app.getString(R.string.title_sections))
        MainScreens.tap(main, "Fruit")
        MainScreens.tap(main, "Apples")
        takeOff(form(main), "1", serial = null)
        MainScreens.gone(main, "Apples")
        back(main)

        MainScreens.waitFor(main, "Vegetables")
        // Fruit leaves the sections list once its only due term is taken off, while Vegetables
        // stays.
        MainScreens.gone(main, "Fruit")
        MainScreens.tap(main, app.getString(R.string.title_all_terms))
        MainScreens.waitFor(main, "Leeks")
        // The all-terms tab also drops Apples and still shows Leeks.
        MainScreens.gone(main, "Apples")
    }
}
