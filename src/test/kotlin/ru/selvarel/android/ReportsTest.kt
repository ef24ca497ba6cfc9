/*
 * Checks the Excel reports sent by e-mail. openReport reaches GenerateReportActivity from a row of
 * the Other tab, and period fills the two date fields. sendTo answers the e-mail prompt and then
 * the success dialog, which closes the screen. Each test seeds sections, products, terms and
 * logged events on the stub server, then reads the sent report's kind, address and rows back from
 * it; the first row of each report is a header.
 */
package ru.selvarel.android

import android.app.Activity
import android.widget.EditText
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.preferences.AppPreferences
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import ru.selvarel.android.ui.GenerateReportActivity
import stubs.server.ShopServer
import stubs.server.logEvent
import stubs.server.sentReports
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** The Excel reports by e-mail, from the Other tab's rows, with their date checks. */
@RunWith(AndroidJUnit4::class)
class ReportsTest {
    private val app get() = SignedIn.app
    private val shopId get() = Server.shop.shopIdOf(ShopServer.ADMIN_LOGIN)
    /**
     * One pattern serves both to type dates into the fields and to build the texts the screen is
     * expected to show.
     */
    private val date = DateTimeFormatter.ofPattern("dd.MM.yy")

    @Before
    fun setUp() {
        MainScreens.newShop()
        AppPreferences(app).setDailySummaryTutorialShown()
    }

    /** The Other tab's row [row], and the report screen it opens. */
    private fun openReport(main: Activity, row: Int): Activity {
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.navigation_other
        // Lets the tab switch finish before its row is looked up by text.
        MainScreens.settle()
        MainScreens.tap(main, app.getString(row))
        return Screen.next(main).also { assertTrue(it is GenerateReportActivity) }
    }

    /**
     * nameInput holds the start of the period and contactEmailInput its end.
     */
    private fun period(report: Activity, from: LocalDate, to: LocalDate) {
        report.findViewById<EditText>(R.id.nameInput).setText(from.format(date))
        report.findViewById<EditText>(R.id.contactEmailInput).setText(to.format(date))
    }

    /** Enters [email] in the prompt on top, sends, and accepts the success dialog, which closes the screen. */
    private fun sendTo(report: Activity, email: String) {
        // Looks the dialog up afresh on each call. It is null until the prompt is shown, and only
        // a dialog that is showing counts.
        fun input() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<EditText>(R.id.shelf_life_number_input_edit_text)
        MainScreens.waitUntil({ "the e-mail prompt" }) { input() != null }
        input()!!.setText(email)
        // The prompt's confirm button uses the platform's OK label.
        MainScreens.tap(report, app.getString(android.R.string.ok))
        MainScreens.waitFor(report, app.getString(R.string.report_success_message, email))
        MainScreens.tap(report, app.getString(R.string.dialog_button_text_ok))
        // Accepting the success dialog finishes the report screen, so openReport can later start
        // it again from the same main screen.
        assertTrue(report.isFinishing)
    }

    @Test
    fun termsReportsOfAPeriodAndOfAllTermsGoToTheEnteredEmail() {
        val dairy = Server.shop.addSection(shopId, "Dairy")
        Server.shop.addTerm(Server.shop.addProduct(dairy, "Milk"), LocalDateTime.now().plusDays(5))
        val main = SignedIn.launch()

        // Terms that expire in the period (today and the next 14 days, as the screen fills it in).
        val report = openReport(main, R.string.option_report_history)
        // The start field is filled with today before anything is typed.
        assertEquals(LocalDate.now().format(date), report.findViewById<EditText>(R.id.nameInput).text.toString())
        MainScreens.tap(report, app.getString(R.string.report_option_expired))
        MainScreens.tap(report, app.getString(R.string.action_generate_report))
        sendTo(report, "boss@example.com")
        // single() fails if more than one report was sent.
        val expiring = Server.shop.sentReports().single()
        assertEquals("shop_report/expiring_in_period" to "boss@example.com", expiring.kind to expiring.email)
        // drop(1) skips the header, and column 0 holds the product name. Milk's term ends in 5
        // days, inside the period.
        assertEquals(listOf("Milk"), expiring.rows.drop(1).map { it[0] })

        // Every term, whatever the period, after the hint.
        val all = openReport(main, R.string.option_report_history)
        MainScreens.tap(all, app.getString(R.string.export_all_terms))
        // Dismisses the hint that the all terms option shows.
        MainScreens.tap(all, app.getString(R.string.dialog_button_text_ok))
        sendTo(all, "boss@example.com")
        // last() is used because the report from the first half was also sent.
        val export = Server.shop.sentReports().last()
        assertEquals("shop_report/all_actual_terms", export.kind)
        // The full export also lists Rice 1 kg, which this test never adds.
        assertEquals(listOf("Milk", "Rice 1 kg"), export.rows.drop(1).map { it[0] })
    }

    @Test
    fun performanceReportShowsTheFullDailySummaryAndGoesByEmail() {
        val term = Server.shop.addTerm(Server.shop.addProduct(Server.shop.addSection(shopId, "Dairy"), "Milk"), LocalDateTime.now().plusDays(5))
        // The add-terms screen is not in this tree: the worker's additions are logged as if made there.
        repeat(2) { Server.shop.logEvent(ShopServer.WORKER_LOGIN, "term_added", termId = term) }
        val main = SignedIn.launch()

        val report = openReport(main, R.string.option_performance_report)
        // Today's full summary below the form: the shop's counts, then the worker's.
        MainScreens.waitFor(report, ShopServer.WORKER_LOGIN)
        // The same count line appears twice: once in the shop's totals and once in the worker's
        // row.
        assertEquals(2, Screen.texts(report).count { it == app.getString(R.string.investigation_added, "2") })
        assertTrue(MainScreens.count("POST /app/v1/stat/daily_summary/") > 0)

        // Seven days ending today, with both ends included.
        period(report, LocalDate.now().minusDays(6), LocalDate.now())
        MainScreens.tap(report, app.getString(R.string.action_generate_report))
        sendTo(report, "boss@example.com")
        val sent = Server.shop.sentReports().single()
        assertEquals("performance_report", sent.kind)
        // The worker's row holds the login, the two additions, and zeros for the other counts.
        assertEquals(listOf(ShopServer.WORKER_LOGIN, "2", "0", "0", "0"), sent.rows.single { it[0] == ShopServer.WORKER_LOGIN })
    }

    @Test
    fun regionReportCoversTheRegionalAccountsShops() {
        // A second shop in the admin's chain, with no activity.
        Server.shop.addShop("Riverside", Server.shop.networkIdOf(ShopServer.ADMIN_LOGIN))
        val term = Server.shop.addTerm(Server.shop.addProduct(Server.shop.addSection(shopId, "Dairy"), "Milk"), LocalDateTime.now().plusDays(5))
        Server.shop.logEvent(ShopServer.ADMIN_LOGIN, "term_added", termId = term)
        // Signs in as the RD_LOGIN account, whose Other tab has the report_title row.
        val main = SignedIn.launch(ShopServer.RD_LOGIN, ShopServer.RD_PASSWORD)

        val report = openReport(main, R.string.report_title)
        period(report, LocalDate.now(), LocalDate.now())
        MainScreens.tap(report, app.getString(R.string.action_generate_report))
        sendTo(report, "region@example.com")
        val sent = Server.shop.sentReports().single()
        assertEquals("region_report", sent.kind)
        // One row a shop of the chain, with what happened there in the period.
        assertEquals(listOf("Shop 1", "1", "0", "0", "0"), sent.rows.single { it[0] == "Shop 1" })
        assertEquals(listOf("Riverside", "0", "0", "0", "0"), sent.rows.single { it[0] == "Riverside" })
    }

    @Test
    fun aPeriodThatEndsBeforeItStartsOrStartsTooFarBackIsRefused() {
        val main = SignedIn.launch()
        val report = openReport(main, R.string.option_report_history)

        // A start five days after the end is refused before any request is made.
        period(report, LocalDate.now().plusDays(5), LocalDate.now())
        MainScreens.tap(report, app.getString(R.string.action_generate_report))
        MainScreens.waitFor(report, app.getString(R.string.date_from_not_less_error))
        MainScreens.tap(report, app.getString(R.string.dialog_button_text_ok))

        period(report, LocalDate.now().minusMonths(5), LocalDate.now())
        MainScreens.tap(report, app.getString(R.string.action_generate_report))
        // Five months back is too far. The message names the earliest allowed start, which is
        // today minus four months.
        MainScreens.waitFor(report, app.getString(R.string.resource_message, LocalDate.now().minusMonths(4).format(date)))
        // Neither refused period reached the server.
        assertEquals(0, Server.shop.requests().count { it.startsWith("GET /app/v1/excel/") })
        assertTrue(Server.shop.sentReports().isEmpty())
    }
}
