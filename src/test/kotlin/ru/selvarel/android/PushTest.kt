/*
 * Robolectric tests that hand push messages to the Firebase messaging service as Firebase would,
 * then check the posted notifications and their channels, the upload of a new push token through
 * WorkManager, and a push that moves the server base URL. Each delivery builds a fresh service on
 * the test thread and runs its callback on a separate thread through onHostThread. Results are
 * read from the shadowed NotificationManager, from WorkManager's unique work and from the stub
 * shop server. The server is reset before every test, and afterwards the stored URL override and
 * the Api client are pointed back at it.
 */
package ru.selvarel.android

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.net.Uri
import androidx.preference.PreferenceManager
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.preferences.AppPreferences
import app.preferences.AppSettings
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.selvarel.android.platform.gms.push.FcmMessagingService
import ru.selvarel.android.repository.Api
import ru.selvarel.android.ui.MainActivity
import stubs.server.ShopServer
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** Push messages as Firebase hands them to the app, its notification channels, and the push token. */
@RunWith(AndroidJUnit4::class)
class PushTest {
    /**
     * A getter, so every use reads SignedIn.app again rather than keeping one instance in this
     * object.
     */
    private val app get() = SignedIn.app
    private val notifications get() = app.getSystemService(NotificationManager::class.java)

    @Before
    fun setUp() {
        // Each test starts from the stub server's initial state, so a token uploaded in one test
        // cannot show up in another.
        Server.shop.reset()
    }

    @After
    fun putBackTheServerSetting() {
        // commit writes synchronously, so the next test already reads the restored value. Both the
        // stored override and the live Api client are reset, because
        // event4001MovesTheServerBaseUrl changes both and later tests would otherwise reach the
        // wrong host.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("overridden_server_base_url", Server.shop.baseUrl).commit()
        Api.ApiClient.setBaseUrl(Server.shop.baseUrl)
    }

    /** The app's process started anew (by the launcher or by a push), its preferences and channels kept. */
    private fun restart() = app.onCreate()

    /** Runs [block] on a thread of its own, as Firebase calls the service. */
    private fun onHostThread(block: () -> Unit) {
        // Filled on the worker thread and read only after join, which makes the write visible
        // here.
        var failure: Throwable? = null
        thread { try { block() } catch (t: Throwable) { failure = t } }.join()
        // Rethrows on the test thread, so an assertion error or exception inside the block fails
        // the test instead of ending only the background thread.
        failure?.let { throw it }
    }

    /** The service as Android creates it, on the main thread. */
    private fun service() = Robolectric.buildService(FcmMessagingService::class.java).create().get()

    /**
     * The service is created on the test thread, and only onMessageReceived runs off it. The pairs
     * become the message's data map.
     */
    private fun deliver(vararg data: Pair<String, String>) = service().let { service ->
        onHostThread { service.onMessageReceived(RemoteMessage.Builder("shop@fcm.googleapis.com").setData(mapOf(*data)).build()) }
    }

    private fun newToken(token: String) = service().let { service -> onHostThread { service.onNewToken(token) } }

    private fun posted(): List<Notification> = shadowOf(notifications).allNotifications
    /**
     * A missing title becomes the string "null", because Kotlin's toString on a null value gives
     * that.
     */
    private fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE).toString()
    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()
    private fun channels() = notifications.notificationChannels.map { it.id }.toSet()
    /**
     * Returns an empty list when no work with that unique name was ever enqueued, which
     * demoAccountUploadsNoToken relies on.
     */
    private fun work(name: String): List<WorkInfo> = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get()

    @Test
    fun eachPushEventPostsItsNotificationOnItsChannel() {
        SignedIn.signIn(ShopServer.ADMIN_LOGIN, ShopServer.ADMIN_PASSWORD)
        restart()
        // Granted after the restart and before any delivery, so every push below is allowed to
        // post.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

        deliver("event_id" to "1001", "section_name" to "Groceries",
            "quality_hour_time" to ZonedDateTime.now().plusMinutes(10).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
        deliver("event_id" to "1002", "section_name" to "Groceries", "enter_until" to LocalDate.now().plusDays(1).toString())
        deliver("event_id" to "1004", "leader_name" to "Anna", "leader_added_terms_count" to "4", "total_added_terms_count" to "7")
        deliver("event_id" to "2001", "title" to "Delivery at 9", "body" to "Unload at the back door")
        deliver("event_id" to "3010")
        deliver("event_id" to "3011")
        deliver("event_id" to "3012", "product_names" to "Milk\u00acKefir")

        // The seven pushes must give seven distinct titles. A repeated title would collapse into
        // one key and fail the map comparison below.
        val byTitle = posted().associateBy { it.title() }
        assertEquals(
            mapOf(
                "Groceries" to "quality_hours",
                app.getString(R.string.quality_hour_new_quality_hours_push_title, "Groceries") to "quality_hours",
                app.getString(R.string.quality_hours_screen_header) to "quality_hours",
                "Delivery at 9" to app.getString(R.string.notification_channel_default_id),
                app.getString(R.string.fill_expiry_date_title) to "expiry_date_alert",
                app.getString(R.string.ready_for_discount_title) to "ready_for_discount_alert",
                app.resources.getQuantityString(R.plurals.products_expiry_date_message, 2) to "expiry_date_alert",
            ),
            byTitle.mapValues { it.value.channelId },
        )
        // Checks that each channel was actually created, not just named on the notification.
        assertTrue(posted().all { notifications.getNotificationChannel(it.channelId) != null })
        assertEquals(app.resources.getQuantityString(R.plurals.several_minutes, 10, 10), byTitle.getValue("Groceries").text())
        assertEquals("Unload at the back door", byTitle.getValue("Delivery at 9").text())
        assertEquals("Milk, Kefir", byTitle.getValue(app.resources.getQuantityString(R.plurals.products_expiry_date_message, 2)).text())

        // A tap opens the main screen.
        byTitle.getValue("Delivery at 9").contentIntent.send()
        // nextStartedActivity takes the intent the shadow recorded when the content intent was
        // sent.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun signedOutUserGetsNoNotification() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        deliver("event_id" to "2001", "title" to "Delivery at 9", "body" to "Unload at the back door")
        // Nobody signed in here, so even with the permission nothing is posted.
        assertEquals(emptyList<Notification>(), posted())
    }

    @Test
    fun settingsChannelsAppearAtTheStartAfterTheSyncThatTurnsThemOn() {
        // These two channels exist before any sign-in.
        val always = setOf("expiry_date_alert", app.getString(R.string.notification_channel_default_id))
        assertEquals(always, channels())

        // The shop's sync turns quality hours and markdown on; the channels follow at the next start.
        SignedIn.signIn(ShopServer.ADMIN_LOGIN, ShopServer.ADMIN_PASSWORD)
        // Signing in alone adds no channel. Only the restart, which calls onCreate again, creates
        // them.
        assertEquals(always, channels())
        restart()
        assertEquals(always + "quality_hours" + "ready_for_discount_alert", channels())
    }

    @Test
    fun newPushTokenReachesTheServer() {
        SignedIn.signIn(ShopServer.ADMIN_LOGIN, ShopServer.ADMIN_PASSWORD)
        restart()
        // single() fails if the periodic work is missing or enqueued more than once.
        val periodic = work("UploadTokenPeriodicWorker").single()
        assertEquals(WorkInfo.State.ENQUEUED, periodic.state)
        // 48 hours, that is 172,800,000 ms.
        assertEquals(TimeUnit.HOURS.toMillis(48), periodic.periodicityInfo!!.repeatIntervalMillis)

        newToken("token-1")
        assertEquals("token-1", AppPreferences(app).getFcmToken())
        val upload = work("UploadTokenWorker").single()
        // It waits for the network.
        assertEquals(WorkInfo.State.ENQUEUED, upload.state)
        // Nothing reaches the server while the worker's constraints are unmet.
        assertNull(Server.shop.pushTokenOf(ShopServer.ADMIN_LOGIN))

        // Marks the constraints met for this work id only.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(upload.id)
        // Waits for any finished state, so a failed or cancelled upload still ends the wait and is
        // caught by the next assertion.
        Screen.waitUntil { work("UploadTokenWorker").single().state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, work("UploadTokenWorker").single().state)
        assertEquals("token-1", Server.shop.pushTokenOf(ShopServer.ADMIN_LOGIN))
    }

    @Test
    fun demoAccountUploadsNoToken() {
        // Signs in through the form's demo button and its confirmation dialog, not through
        // SignedIn.
        SignInFlow.config()
        val form = SignInFlow.openForm()
        Screen.find(form, app.getString(R.string.demo)).performClick()
        Screen.idle()
        Screen.find(form, app.getString(R.string.dialog_button_text_ok)).performClick()
        SignInFlow.waitForStart(form, MainActivity::class.java)

        newToken("token-demo")
        assertEquals("token-demo", AppPreferences(app).getFcmToken())
        // The token is stored, but no upload work is enqueued at all for the demo account.
        assertEquals(emptyList<WorkInfo>(), work("UploadTokenWorker"))
        assertNull(Server.shop.pushTokenOf(ShopServer.DEMO_LOGIN))
    }

    @Test
    fun event4001MovesTheServerBaseUrl() {
        SignedIn.signIn(ShopServer.ADMIN_LOGIN, ShopServer.ADMIN_PASSWORD)
        // The same stub server under another host name, so apiHost can show that the change took
        // effect.
        val moved = Server.shop.baseUrl.replace("127.0.0.1", "localhost")

        deliver("event_id" to "4001", "server_url" to moved)
        assertEquals(moved, AppPreferences(app).getOverriddenServerBaseUrl())
        assertEquals(moved, AppSettings(app).baseUrl)
        assertEquals("localhost", apiHost())

        // "[UNDEFINED]" clears it: back to the country's server.
        deliver("event_id" to "4001", "server_url" to "[UNDEFINED]")
        assertNull(AppPreferences(app).getOverriddenServerBaseUrl())
        // With no override, AppSettings reports the stub server's own base URL again.
        assertEquals(Server.shop.baseUrl, AppSettings(app).baseUrl)
        assertEquals("127.0.0.1", apiHost())
    }

    /** The host the Api client sends its requests to now. */
    private fun apiHost(): String? = Api.ApiClient.baseUrlInterceptor.let { i ->
        (i.javaClass.getDeclaredField("baseUri").apply { isAccessible = true }.get(i) as Uri).host
    }
}
