/*
 * Drives the app's own sign-in screens under Robolectric so that tests can start from a stored
 * session. signIn starts the launcher while logged out and follows it to the sign-in screen. It
 * then picks the country by the name the screen shows, fills in login and password, and waits for
 * that screen to finish. launch and launchAgain then start the launcher's intent again, and it now
 * finds the user signed in.
 */
package ru.selvarel.android

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.preferences.SessionManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import stubs.server.ShopServer
import java.util.Locale

/** A user signed in through the app's own sign-in screens, as the launcher then finds them. */
object SignedIn {
    val app: App get() = ApplicationProvider.getApplicationContext()

    /** Signs in as [login], then launches the launcher's intent. */
    fun launch(login: String = ShopServer.ADMIN_LOGIN, password: String = ShopServer.ADMIN_PASSWORD): Activity {
        signIn(login, password)
        return Screen.launch()
    }

    /** The launcher's intent again, once signed in (the app opened anew). */
    fun launchAgain(): Activity = Screen.launch()

    /** The launcher (logged out), the country, login and password, the name step (skipped for a named user). */
    fun signIn(login: String, password: String) {
        SignInFlow.config() // the one countries_settings of every test (CountryRegistry reads it once per JVM)
        // Logged out, the launcher starts the sign-in screen and finishes, so Screen.next gives
        // that started screen.
        val signIn = Screen.next(Screen.launch())
        // The country is tapped by its display name in the JVM's default locale, so this text must
        // equal what the app shows for RU.
        MainScreens.tap(signIn, Locale("", "RU").displayCountry)
        MainScreens.waitUntil({ "the sign-in form" }) { signIn.findViewById<EditText>(R.id.firstInput)?.isShown == true }
        signIn.findViewById<EditText>(R.id.firstInput).setText(login)
        signIn.findViewById<EditText>(R.id.secondInput).setText(password)
        signIn.findViewById<View>(R.id.fourthButton).performClick()
        // The screen finishing is taken as success; on a timeout the message lists the texts the
        // screen shows, such as an error.
        MainScreens.waitUntil({ "sign-in to finish; the screen shows ${Screen.texts(signIn)}" }) { signIn.isFinishing }
        // launch and launchAgain rely on this stored session, so a failed sign-in stops here
        // rather than on a later screen.
        check(SessionManager.INSTANCE.isLoggedIn(app)) { "not signed in" }
    }

    /** Clicks [view], or the nearest parent that takes clicks (a list row or a tab around its text). */
    fun tap(view: View) {
        var v: View = view
        // Stops at the root when no ancestor takes clicks, and then clicks the view it reached.
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        Screen.idle()
    }
}
