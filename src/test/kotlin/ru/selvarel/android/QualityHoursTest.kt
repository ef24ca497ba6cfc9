/*
 * Exercises the quality hours screen end to end against the stub shop server. OtherTab reaches the
 * screen from the main screen's Other tab. The tests seed sections and hours on the server, drive
 * the list and the booking form through their views, and then check both what the screen shows and
 * what the server holds. Every test starts from a fresh shop with one section named Fresh, whose
 * id lands in groceries, so the booking tests pick that section by name. The last test skips the
 * screens and runs FinishQualityHourWorker directly through WorkManager.
 */
package ru.selvarel.android

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.selvarel.android.ui.AddQualityHourActivity
import ru.selvarel.android.ui.QualityHoursActivity
import ru.selvarel.android.worker.FinishQualityHourWorker
import stubs.server.ShopServer
import stubs.server.addQualityHour
import stubs.server.qualityHoursOf
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/** The Other tab of a signed-in admin, and the screen one of its rows opens. */
object OtherTab {
    /**
     * Selects the Other tab on main, which is a fresh signed-in launch unless one is passed in. It
     * then taps the row whose text is row and starts whatever activity that tap asked for.
     */
    fun open(row: String, main: Activity = SignedIn.launch()): Activity {
        // Setting selectedItemId runs the navigation listener as a tap on the tab would, so the
        // Other tab's rows are on screen before the tap below.
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.navigation_other
        MainScreens.tap(main, row)
        return Screen.next(main)
    }

    /** Types [text] key by key at the cursor, as the keyboard does. */
    fun type(edit: EditText, text: String) = text.forEach { edit.text.insert(edit.selectionEnd, it.toString()) }
}

/** Quality (check) hours: the list by section, booking one, deleting one, and finishing one in the background. */
@RunWith(AndroidJUnit4::class)
class QualityHoursTest {
    private val app get() = SignedIn.app
    /**
     * This is a getter, so the shop id is looked up on the server anew on each use, after setUp
     * has created the shop.
     */
    private val shopId get() = Server.shop.shopIdOf(ShopServer.ADMIN_LOGIN)
    private var groceries = 0L
    /**
     * Nine in the morning on the UTC date after today, since the server stores times in UTC. The
     * assertions print it through LocalDateTime.toString, so it reads with a T before 09:00.
     */
    private val tomorrowUtc = LocalDate.now(ZoneOffset.UTC).plusDays(1).atTime(9, 0)

    @Before
    fun setUp() {
        MainScreens.newShop()
        // Runs after newShop so the section belongs to that new shop; chooseSection later finds it
        // by the name Fresh.
        groceries = Server.shop.addSection(shopId, "Fresh")
    }

    /** The form's section label, once the sections have loaded and it takes taps, then [name] in its list. */
    private fun chooseSection(add: Activity, name: String) {
        MainScreens.waitUntil({ "the sections" }) { add.findViewById<View>(R.id.formTitleText).isEnabled }
        MainScreens.tap(add, app.getString(R.string.noSection))
        MainScreens.choose(name)
    }

    private fun openHours(): Activity = OtherTab.open(app.getString(R.string.quality_hours_screen_header)).also {
        assertTrue(it is QualityHoursActivity)
    }

    @Test
    fun hoursShowBySectionRefreshAndDeleteAfterAConfirm() {
        val bakery = Server.shop.addSection(shopId, "Bakery")
        Server.shop.addQualityHour(groceries, tomorrowUtc, "Check the fridges")
        Server.shop.addQualityHour(bakery, tomorrowUtc.plusHours(2), "Count the bread")
        val hours = openHours()
        // Seeing one hour's text means the list has loaded, so the snapshot below is taken only
        // once.
        MainScreens.waitFor(hours, "Check the fridges")
        val texts = Screen.texts(hours)
        // The texts come in screen order, so each section's header must come before its own hours
        // and after the previous section's hours.
        assertTrue(texts.indexOf("Fresh") < texts.indexOf("Check the fridges"))
        assertTrue(texts.indexOf("Check the fridges") < texts.indexOf("Bakery"))
        assertTrue(texts.indexOf("Bakery") < texts.indexOf("Count the bread"))

        // Pull to refresh brings what was booked meanwhile.
        Server.shop.addQualityHour(bakery, tomorrowUtc.plusHours(5), "Late check")
        // SwipeRefreshLayout has no getter for its listener. The private mListener field is
        // therefore read by reflection and its onRefresh called directly, as a finished pull
        // would.
        val refresh = hours.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Late check was added on the server after the first load, so seeing it proves the refresh
        // fetched the list again.
        MainScreens.waitFor(hours, "Late check")

        // A long press on a row asks first; the answer deletes that hour only.
        var row: View = Screen.find(hours, "Count the bread")
        // Climbs from the text view to the row's root, the direct child of the RecyclerView, so
        // the long click lands on the item view and not on a text inside it.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performLongClick()
        MainScreens.tap(hours, app.getString(R.string.action_shure))
        // The condition needs both parts: the chosen hour gone and the other Bakery hour still
        // shown. Together they prove only the pressed row was deleted.
        MainScreens.waitUntil({ "the hour to go; the screen shows ${Screen.texts(hours)}" }) {
            "Count the bread" !in Screen.texts(hours) && "Late check" in Screen.texts(hours)
        }
        assertEquals(app.getString(R.string.hour_saved), ShadowToast.getTextOfLatestToast())
        // The server lists each hour as section, UTC time and text; only the deleted one is
        // missing.
        assertEquals(listOf("Fresh, $tomorrowUtc, Check the fridges", "Bakery, ${tomorrowUtc.plusHours(5)}, Late check"),
            Server.shop.qualityHoursOf(shopId))
    }

    @Test
    fun bookingAnHourWithATypedDateAddsItToTheList() {
        val hours = openHours()
        // setUp books no hours, so the empty state shows once the list has loaded.
        MainScreens.waitFor(hours, app.getString(R.string.empty_state))
        hours.findViewById<View>(R.id.addButton).performClick()
        // Peeked, not taken: Screen.next below still consumes the same intent, and receiveResult
        // later needs it to route the form's result back.
        val intent = shadowOf(hours).peekNextStartedActivity()
        val add = Screen.next(hours)
        assertTrue(add is AddQualityHourActivity)
        chooseSection(add, "Fresh")

        val date = LocalDate.now().plusDays(1)
        // Typed key by key so the field's formatting sees each digit. The assertion below expects
        // the dots the field inserts, turning the six digits ddMMyy into dd.MM.yy.
        OtherTab.type(add.findViewById(R.id.emailInput), date.format(DateTimeFormatter.ofPattern("ddMMyy")))
        assertEquals(date.format(DateTimeFormatter.ofPattern("dd.MM.yy")), add.findViewById<EditText>(R.id.emailInput).text.toString())
        add.findViewById<EditText>(R.id.notesEdit).setText("10")
        add.findViewById<View>(R.id.termsCheckBox).performClick()
        // The text typed here comes back as the hour's text in the server's list.
        add.findViewById<EditText>(R.id.passwordInput).setText("Fridges")
        add.findViewById<View>(R.id.submitButton).performClick()
        // The form finishes itself once the server accepts the booking.
        MainScreens.waitUntil({ "the booking to finish; the screen shows ${Screen.texts(add)}" }) { add.isFinishing }

        // The form takes local time while the server keeps UTC. In a zone at UTC+3, for example,
        // 10:00 local becomes 07:00 UTC.
        val utc = date.atTime(10, 0).atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime()
        assertEquals(listOf("Fresh, $utc, Fridges"), Server.shop.qualityHoursOf(shopId))
        // Robolectric does not pass results between activities. The form's result code and intent
        // are handed to the list by hand, and the list then reloads.
        shadowOf(hours).receiveResult(intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        MainScreens.waitFor(hours, "Fridges")
    }

    @Test
    fun bookingRefusesABadDateABadHourAndATakenTime() {
        val hours = openHours()
        MainScreens.waitFor(hours, app.getString(R.string.empty_state))
        hours.findViewById<View>(R.id.addButton).performClick()
        val add = Screen.next(hours)
        chooseSection(add, "Fresh")
        add.findViewById<EditText>(R.id.notesEdit).setText("10")

        // 31 February is no date: refused on the form, nothing is sent.
        OtherTab.type(add.findViewById(R.id.emailInput), "310230")
        add.findViewById<View>(R.id.submitButton).performClick()
        // A plain idle with no waiting is enough: the date check runs on the form, so one pass of
        // the main looper shows its error.
        Screen.idle()
        assertEquals(app.getString(R.string.errorDateFormat), add.findViewById<TextInputLayout>(R.id.emailLayout).error)
        // No booking request went out for the refused date.
        assertFalse(Server.shop.requests().any { it.startsWith("POST /app/v1/quality_hour") })

        // The field takes a whole hour: "10:00" is refused on the form, not a crash.
        val date = LocalDate.now().plusDays(1)
        // setText puts the already formatted date in at once; key-by-key typing is only needed
        // when the field must add the dots itself.
        add.findViewById<EditText>(R.id.emailInput).setText(date.format(DateTimeFormatter.ofPattern("dd.MM.yy")))
        add.findViewById<EditText>(R.id.notesEdit).setText("10:00")
        add.findViewById<View>(R.id.submitButton).performClick()
        Screen.idle()
        // This error sits on the hour field itself, not on a TextInputLayout as the date error
        // does.
        assertEquals(app.getString(R.string.messageTimeRequired), add.findViewById<EditText>(R.id.notesEdit).error)
        add.findViewById<EditText>(R.id.notesEdit).setText("10")

        // Another booking holds that section and hour: the server answers 409, the app says so.
        val local = date.atTime(10, 0).atZone(ZoneId.systemDefault())
        // The same local 10:00 converted to UTC, so the booked time matches exactly what the form
        // is about to send for Fresh.
        Server.shop.addQualityHour(groceries, local.withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime())
        add.findViewById<View>(R.id.submitButton).performClick()
        // The server's refusal arrives asynchronously, so the test waits for a toast before
        // reading it.
        MainScreens.waitUntil({ "the answer" }) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.scheduleSpace_timeTaken), ShadowToast.getTextOfLatestToast())
        assertFalse(add.isFinishing)
        // Only the hour booked above exists; the refused one was not stored.
        assertEquals(1, Server.shop.qualityHoursOf(shopId).size)
    }

    @Test
    fun finishWorkerFinishesTheHourItIsGiven() {
        val id = Server.shop.addQualityHour(groceries, tomorrowUtc)
        // Signs in before the worker runs, so the app holds a session when the worker calls the
        // server.
        SignedIn.signIn(ShopServer.ADMIN_LOGIN, ShopServer.ADMIN_PASSWORD)
        // The hour's id goes in as input data under quality_hour_id. The request path checked at
        // the end shows that the id reached the call.
        val request = OneTimeWorkRequestBuilder<FinishQualityHourWorker>().setInputData(workDataOf("quality_hour_id" to id)).build()
        // result.get() waits only for the enqueue itself, not for the work, hence the polling
        // below.
        WorkManager.getInstance(app).enqueue(request).result.get()
        // isFinished is true for succeeded, failed and cancelled alike, so the next line checks
        // which one it was.
        MainScreens.waitUntil({ "the worker" }) { WorkManager.getInstance(app).getWorkInfoById(request.id).get()!!.state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(request.id).get()!!.state)
        assertEquals(emptyList<String>(), Server.shop.qualityHoursOf(shopId))
        assertTrue("POST /app/v1/quality_hour/finish/$id/" in Server.shop.requests())
    }
}
