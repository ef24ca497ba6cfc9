/*
 * Checks where the launcher sends the user first. Logged out, it opens sign-in and finishes. With
 * a minimum allowed version set in Remote Config, it opens ForceUpdateActivity instead. There, the
 * update button asks for the store page, and when no store can open, the dialog's report button
 * writes an e-mail to support.
 */
package ru.selvarel.android

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ru.selvarel.android.ui.ForceUpdateActivity
import ru.selvarel.android.ui.MainActivity
import ru.selvarel.android.ui.SignInActivity

@RunWith(AndroidJUnit4::class)
class StartTest {
    private val app get() = ApplicationProvider.getApplicationContext<App>()

    @Before
    fun setUp() {
        // Each test starts from the seeded server and with no Remote Config defaults, so a minimum
        // version set by one test does not reach the next.
        Server.shop.reset()
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(emptyMap())
    }

    @Test
    fun loggedOutLauncherOpensSignInAndFinishes() {
        val main = Screen.launch()

        assertTrue(main is MainActivity)
        assertEquals(SignInActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun requiredUpdateAsksForStoreThenOffersSupportEmail() {
        // The asserts below rely on this value being above the build's own version, so that the
        // launcher finishes into the forced update screen.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("app_min_allowed_version" to 151L))
        val main = Screen.launch()
        assertTrue(main.isFinishing)
        val update = Screen.next(main)
        assertTrue(update is ForceUpdateActivity)

        Screen.find(update, app.getString(R.string.update)).performClick()
        val store = shadowOf(update).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=ru.selvarel.android"), store.data)

        // No store app: the start fails, and the dialog's other button writes to support.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail"; name = "mail.Compose" } },
        )
        // The second click hits the failed start, after which the dialog offers report_problem.
        Screen.find(update, app.getString(R.string.update)).performClick()
        Screen.idle()
        Screen.find(update, app.getString(R.string.report_problem)).performClick()
        Screen.idle()
        val email = shadowOf(update).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto", email.data!!.scheme)
        // Exactly one recipient address, which must look like an e-mail.
        assertTrue(email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single().contains("@"))
    }
}
