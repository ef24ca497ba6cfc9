/*
 * Exercises the subscription screen against the stub server and Adapty's test paywall hook.
 * openBilling either reuses a given activity, or signs in as admin with plan texts in Remote
 * Config and relaunches, and then walks from Other to the billing destination. The billing counter
 * records how often the screen asked for the shop's billing, which shows that a failed purchase or
 * payment does not reload it. The paywall is cleared before and after each test, so a list of
 * products set in one test never reaches another.
 */
package ru.selvarel.android

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.adapty.Adapty
import com.adapty.models.AdaptyPaywallProduct
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.ShopServer
import stubs.server.setCardPaymentsAllowed
import java.time.OffsetDateTime

/** The subscription screen from the Other tab: the shop's status, the plans, and purchases that never go through here. */
@RunWith(AndroidJUnit4::class)
class BillingTest {
    private val app get() = SignedIn.app
    private val shopId get() = Server.shop.shopIdOf(ShopServer.ADMIN_LOGIN)
    /**
     * A request prefix for MainScreens.count, and each opening of the screen makes one such call.
     */
    private val billing = "GET /app/v1/billing/"

    @Before
    fun setUp() {
        MainScreens.newShop()
        // A null paywall means the store offers nothing, which the unpaid test relies on.
        Adapty.setPaywallForTest(null)
    }

    @After
    fun tearDown() = Adapty.setPaywallForTest(null)

    /** Signed in as the admin, with the plans' texts in Remote Config: the subscription screen. */
    private fun openBilling(main: Activity? = null): Activity {
        // With no activity given, this signs in and relaunches so the Remote Config plans are read
        // at start.
        val screen = main ?: run {
            SignedIn.signIn(ShopServer.ADMIN_LOGIN, ShopServer.ADMIN_PASSWORD)
            val network = Server.shop.networkIdOf(ShopServer.ADMIN_LOGIN)
            // The extended plan has two texts, one tied to the admin's network id and one general.
            // The chain's own text is expected to be shown.
            SignInFlow.config("tariffs" to """[{"base":[{"text":"Up to 5 accounts"}],
                "extended":[{"network_id":$network,"text":"Chain One: up to 15 accounts"},{"text":"Up to 15 accounts"}],
                "pro":[{"text":"Any number of accounts"}]}]""")
            SignedIn.launchAgain()
        }
        // Setting the selected item id triggers the same navigation as tapping the tab.
        screen.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.navigation_other
        MainScreens.settle()
        MainScreens.tap(screen, app.getString(R.string.title_billing))
        assertEquals(R.id.nav_billing_main, MainScreens.destination(screen))
        return screen
    }

    private fun continueButton(main: Activity) = main.findViewById<Button>(R.id.closeButton)

    @Test
    fun unpaidShopSeesThePlansAndCanWriteToSupport() {
        val main = openBilling()
        // Waits for the status text of the new shop, which has not paid.
        MainScreens.waitFor(main, app.getString(R.string.tariff_before_trial))
        assertTrue(app.getString(R.string.tariff_default_message) in Screen.texts(main))
        // The extended plan comes chosen, with its text for the shop's chain.
        MainScreens.waitFor(main, "Chain One: up to 15 accounts")
        // Choosing base swaps in base's own plan text.
        MainScreens.tap(main, app.getString(R.string.tariff_base))
        MainScreens.waitFor(main, "Up to 5 accounts")
        // No store here: nothing to buy, and a line to support instead.
        assertEquals(app.getString(R.string.purchase_not_available), continueButton(main).text.toString())
        // Disabled because the paywall is null in this test.
        assertFalse(continueButton(main).isEnabled)
        MainScreens.tap(main, app.getString(R.string.billing_write_to_support))
        // The support line starts a mail intent, not a screen inside the app.
        val mail = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(app.getString(R.string.billing_could_not_load_purchase_options), mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // A single recipient, checked only for containing an @.
        assertTrue(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single().contains('@'))
        // Opening the screen also asked the server about the worker limit.
        assertTrue(MainScreens.count("GET /app/v1/worker/check_limit") > 0)
    }

    @Test
    fun trialAndPaidShopsSeeTheirStatus() {
        // The trial ends ten days out, and its text is matched only by the tariff_until prefix
        // because the date inside it varies.
        Server.shop.setBilling(shopId, "trial", trialUntil = OffsetDateTime.now().plusDays(10))
        val main = openBilling()
        MainScreens.waitUntil({ "the trial's end" }) { Screen.texts(main).any { it.startsWith(app.getString(R.string.tariff_until, "")) } }

        Server.shop.setBilling(shopId, "paid", "pro")
        // A fresh launch, so the changed billing is read again.
        val again = openBilling(SignedIn.launchAgain())
        MainScreens.waitFor(again, app.getString(R.string.tariff_paid_default, app.getString(R.string.tariff_pro)))
        assertTrue(app.getString(R.string.tariff_after_pay) in Screen.texts(again))
    }

    @Test
    fun noPurchaseGoesThroughAndARestoreFails() {
        // Prices are free text attached to each plan id, and the buttons show them as given.
        Adapty.setPaywallForTest(listOf("base" to "199 ₽", "extended" to "399 ₽", "pro" to "799 ₽")
            .map { (id, price) -> AdaptyPaywallProduct(id, AdaptyPaywallProduct.Price(price)) })
        // Four workers plus the shop's existing accounts make six, one over base's limit of five.
        repeat(4) { Server.shop.addUser("staff$it", "staff123", shopId, role = "WORKER") }
        val main = openBilling()

        // Six accounts, where the base plan allows five: a warning first, then the store, which fails.
        MainScreens.tap(main, "${app.getString(R.string.tariff_base)} ${app.getString(R.string.billing_month_price, "199 ₽")}")
        // The continue button carries the chosen plan's price.
        MainScreens.tap(main, app.getString(R.string.billing_continue_with_price, "199 ₽"))
        // The warning is formatted with the limit of 5 and the count of 6.
        MainScreens.waitFor(main, app.getString(R.string.account_limit_warning_message, 5, 6))
        MainScreens.tap(main, app.getString(R.string.action_continue))
        // The store purchase fails and the status stays unpaid.
        assertTrue(app.getString(R.string.tariff_before_trial) in Screen.texts(main))
        // Still one billing fetch, so the failed purchase did not reload the status.
        assertEquals(1, MainScreens.count(billing))

        MainScreens.tap(main, app.getString(R.string.restore_purchase))
        // A restore with nothing bought reports that nothing was restored.
        MainScreens.waitFor(main, app.getString(R.string.billing_purchase_not_restored))

        // By card, where the server allows it: the e-mail for the receipt, then a payment that fails.
        Server.shop.setCardPaymentsAllowed(shopId, true)
        val again = openBilling(SignedIn.launchAgain())
        // The card price of 1990 ₽ comes from the server, not from the paywall list.
        MainScreens.tap(again, app.getString(R.string.billing_continue_with_price, "1990 ₽"))
        // The e-mail prompt uses the number-input dialog's EditText id.
        MainScreens.waitUntil({ "the e-mail prompt" }) { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.shelf_life_number_input_edit_text) != null }
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.shelf_life_number_input_edit_text).setText("boss@example.com")
        MainScreens.tap(again, app.getString(android.R.string.ok))
        // A confirmation names the typed address before paying.
        MainScreens.waitFor(again, app.getString(R.string.cloud_payments_confirm_email_message, "boss@example.com"))
        MainScreens.tap(again, app.getString(R.string.dialog_button_text_ok))
        assertTrue(app.getString(R.string.tariff_before_trial) in Screen.texts(again))
        // Two billing fetches, one for each openBilling, and neither failure added another.
        assertEquals(2, MainScreens.count(billing))
    }
}
