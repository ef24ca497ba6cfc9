/*
 * Drives sign-in through the app's own screens. SignInFlow writes the Remote Config defaults that
 * map both countries to the stub server, launches the app, follows it to SignInActivity, picks a
 * country and fills the form. SignInTest then checks what each path leaves behind in the server's
 * records, AppPreferences, AppSettings and SessionManager. Before every test the server is reset
 * and the same config is written again. waitForStart only finds the intent a screen started; a
 * test that needs the next screen passes that intent to Screen.start itself.
 */
package ru.selvarel.android

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.preferences.AppPreferences
import app.preferences.AppSettings
import app.preferences.SessionManager
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.selvarel.android.ui.MainActivity
import ru.selvarel.android.ui.SignInActivity
import stubs.server.ShopServer

/** The way from the launcher to the sign-in form, shared by the sign-in and registration tests. */
object SignInFlow {
    val app: App get() = ApplicationProvider.getApplicationContext()

    /** The feedback page (telegram_urls) of Russia's users; never loaded here. */
    val feedbackPage get() = Server.shop.baseUrl + "feedback"

    /**
     * Remote Config as the app reads it: both countries served by the local server. CountryRegistry
     * reads countries_settings once per JVM, so every test that signs in sets this same value.
     */
    fun config(vararg extra: Pair<String, Any>) {
        // Both countries map to the stub server's base URL, each with its own feedback e-mail. The
        // default base URL is a different one, so a test can tell whether a country choice took
        // effect. Extra pairs are added last, and in a Kotlin map plus the right side wins, so an
        // extra with an existing key replaces it.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
            mapOf(
                "countries_settings" to """{"countries":[{"code":"RU"},{"code":"KZ"}],
                    "server_urls":{"${Server.shop.baseUrl}":["RU","KZ"]},"telegram_urls":{"$feedbackPage":["RU"]},
                    "feedback_emails":{"help@shop.example":["RU"],"help-kz@shop.example":["KZ"]}}""",
                "default_server_base_url" to "http://127.0.0.1:1/none/",
            ) + extra
        )
    }

    /** Launcher, then the sign-in screen the logged-out app opens (the country list). */
    fun openSignIn(): Activity {
        // Sign-in is the screen that the logged-out launcher activity starts, and that started
        // intent is followed here.
        val main = Screen.launch()
        return Screen.next(main).also { assertTrue(it is SignInActivity) }
    }

    /** The sign-in form, after choosing [country] in the list. */
    fun openForm(country: String = "Russia"): Activity = openSignIn().also {
        Screen.find(it, country).performClick()
        // The form appears inside the same activity after the tap, so the first field being shown
        // is the signal that it is ready.
        Screen.waitUntil { it.findViewById<EditText?>(R.id.firstInput)?.isShown == true }
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /**
     * Null when the layout shows no error.
     */
    fun error(activity: Activity, id: Int): String? = activity.findViewById<TextInputLayout>(id).error?.toString()

    /**
     * Leaves the request running; callers wait for its effects themselves.
     */
    fun signIn(form: Activity, login: String, password: String) {
        type(form, R.id.firstInput, login)
        type(form, R.id.secondInput, password)
        form.findViewById<View>(R.id.fourthButton).performClick()
    }

    /** Waits for [from] to start an activity of [type], and returns its intent. */
    fun waitForStart(from: Activity, type: Class<*>): Intent {
        // The started intents are the app's, not one activity's: an earlier start may still be on top.
        var intent: Intent? = null
        // Peeks without consuming, so the intent stays available for Screen.start or for a later
        // wait.
        Screen.waitUntil { intent = shadowOf(from).peekNextStartedActivity(); intent?.component?.className == type.name }
        return intent!!
    }
}

@RunWith(AndroidJUnit4::class)
class SignInTest {
    private val app get() = SignInFlow.app

    @Before
    fun setUp() {
        Server.shop.reset()
        SignInFlow.config()
    }

    @Test
    fun choosingCountryStoresItAndPointsTheApiAtItsServer() {
        val signIn = SignInFlow.openSignIn()
        // Clears any override so that the base URL below comes from the config default alone.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("overridden_server_base_url").commit()
        // Before a country is chosen, the API points at the default URL, not at the stub server.
        assertEquals("http://127.0.0.1:1/none/", AppSettings(app).baseUrl)

        Screen.find(signIn, "Kazakhstan").performClick()
        Screen.waitUntil { signIn.findViewById<EditText?>(R.id.firstInput)?.isShown == true }

        assertEquals("KZ", AppPreferences(app).getCountryCode())
        // Choosing Kazakhstan moved the API to the server that the config maps KZ to.
        assertEquals(Server.shop.baseUrl, AppSettings(app).baseUrl)
        assertTrue(Screen.texts(signIn).contains("Kazakhstan"))
        SignInFlow.signIn(signIn, ShopServer.WORKER_LOGIN, ShopServer.WORKER_PASSWORD)
        // The sign-in request arriving at the stub server proves the API now uses that URL.
        Screen.waitUntil { "POST /app/v1/auth/sign_in/" in Server.shop.requests() }
    }

    @Test
    fun signInStoresTheSyncAndAsksForTheName() {
        val form = SignInFlow.openForm()
        SignInFlow.signIn(form, ShopServer.WORKER_LOGIN, ShopServer.WORKER_PASSWORD)

        // After a worker signs in, the form moves on to a step that asks for the user's name.
        Screen.waitUntil { app.getString(R.string.label_your_name) in Screen.texts(form) }
        assertEquals(ShopServer.WORKER_LOGIN, AppPreferences(app).getUserLogin())
        // Exactly one session was opened on the server.
        assertEquals(1, Server.shop.tokensOf(ShopServer.WORKER_LOGIN).size)
    }

    @Test
    fun emptyLoginShowsAFieldErrorAndSendsNothing() {
        val form = SignInFlow.openForm()
        // A login of spaces counts as empty, and idle is enough because the check runs on the
        // form.
        SignInFlow.signIn(form, "  ", ShopServer.WORKER_PASSWORD)
        Screen.idle()

        assertEquals(app.getString(R.string.cant_be_empty), SignInFlow.error(form, R.id.firstInputLayout))
        // No sign-in request was sent.
        assertFalse(Server.shop.requests().any { "sign_in" in it })
    }

    @Test
    fun wrongPasswordShowsTheServersRefusal() {
        val form = SignInFlow.openForm()
        SignInFlow.signIn(form, ShopServer.ADMIN_LOGIN, "wrong-password")

        // The refusal comes back from the server, so the test waits for the toast.
        Screen.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.incorrect_login_or_password), ShadowToast.getTextOfLatestToast())
        assertFalse(SessionManager.INSTANCE.isLoggedIn(app))
        // The user stays on the form with the login field still shown.
        assertTrue(form.findViewById<EditText>(R.id.firstInput).isShown)
    }

    @Test
    fun demoSignInOpensTheMainScreen() {
        val form = SignInFlow.openForm()
        // The demo button first shows a tutorial dialog, and its OK starts the demo sign-in.
        Screen.find(form, app.getString(R.string.demo)).performClick()
        Screen.idle()
        assertTrue(app.getString(R.string.demo_tutorial) in Screen.texts(form))
        Screen.find(form, app.getString(R.string.dialog_button_text_ok)).performClick()

        SignInFlow.waitForStart(form, MainActivity::class.java)
        // The demo account comes from the server, not from typed credentials.
        assertTrue("POST /app/v1/auth/fetch_demo_account/" in Server.shop.requests())
        assertEquals(ShopServer.DEMO_LOGIN, AppPreferences(app).getUserLogin())
        assertTrue(SessionManager.INSTANCE.isLoggedIn(app))
    }

    @Test
    fun nameStepSavesTheNameAndOpensTheMainScreen() {
        val form = SignInFlow.openForm()
        SignInFlow.signIn(form, ShopServer.WORKER_LOGIN, ShopServer.WORKER_PASSWORD)
        Screen.waitUntil { app.getString(R.string.label_your_name) in Screen.texts(form) }

        // REQUIRED: an empty name is refused on the form.
        Screen.find(form, app.getString(R.string.action_continue)).performClick()
        // Only the first name's error is checked here.
        assertEquals(app.getString(R.string.error_field_empty), SignInFlow.error(form, R.id.inputFirstInputLayout))

        SignInFlow.type(form, R.id.inputFirstInput, "Anna")
        SignInFlow.type(form, R.id.inputSecondInput, "Smirnova")
        Screen.find(form, app.getString(R.string.action_continue)).performClick()

        val main = SignInFlow.waitForStart(form, MainActivity::class.java)
        assertTrue(main.getBooleanExtra("extra_from_auth", false))
        // Both names reached the server for that login.
        assertEquals("Anna" to "Smirnova", Server.shop.nameOf(ShopServer.WORKER_LOGIN))
        assertEquals(Server.shop.tokensOf(ShopServer.WORKER_LOGIN).single(), SessionManager.INSTANCE.getAuthToken(app))
        // The sign-in screen finishes once the main screen is started.
        assertTrue(form.isFinishing)
    }

    @Test
    fun helpShowsTheNoPasswordTutorialAndWritesToTheCountrysSupport() {
        val form = SignInFlow.openForm()
        Screen.find(form, app.getString(R.string.what_to_do_no_login_password_question)).performClick()
        Screen.idle()
        assertTrue(app.getString(R.string.no_login_password_tutorial) in Screen.texts(form))
        Screen.find(form, app.getString(R.string.dialog_button_text_ok)).performClick()
        Screen.idle()

        Screen.find(form, app.getString(R.string.action_help)).performClick()
        // Takes the intent the help button started; no mail app runs.
        val email = shadowOf(form).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto", email.data!!.scheme)
        // The address the config maps to RU, which is openForm's default country.
        assertEquals("help@shop.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
    }

    @Test
    fun unauthorizedAnswerLogsOutAndOpensSignIn() {
        val form = SignInFlow.openForm()
        SignInFlow.signIn(form, ShopServer.ADMIN_LOGIN, ShopServer.ADMIN_PASSWORD)
        // The main screen's intent is kept but not started yet, so the server can forget the
        // session first.
        val toMain = SignInFlow.waitForStart(form, MainActivity::class.java)
        // Both tutorials are marked as shown before the main screen opens.
        AppPreferences(app).setAppTutorialShowTime()
        AppPreferences(app).setAllTermsTabTutorialShown()
        // The server forgets the session (as after a sign-out elsewhere) before Home loads.
        Server.shop.reset()

        val main = Screen.start(toMain)
        // The rejected request makes the main screen start sign-in again.
        SignInFlow.waitForStart(main, SignInActivity::class.java)
        assertFalse(SessionManager.INSTANCE.isLoggedIn(app))
        // Signing out also cleared the stored login.
        assertEquals(null, AppPreferences(app).getUserLogin())
        assertTrue(main.isFinishing)
    }
}
