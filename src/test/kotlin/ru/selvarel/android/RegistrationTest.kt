/*
 * Covers sign-up, starting from the sign-in form. openRegistration passes the sign-up button and
 * its warning to reach NewRegActivity. A way is then chosen: an independent shop, an existing
 * chain or a new chain. fill and submitAndFinish complete the form, and the result is read back
 * from the stub server and from the app's stored preferences and session. Each test first resets
 * the server and writes the same Remote Config defaults.
 */
package ru.selvarel.android

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.preferences.AppPreferences
import app.preferences.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import ru.selvarel.android.SignInFlow.error
import ru.selvarel.android.SignInFlow.type
import ru.selvarel.android.ui.MainActivity
import ru.selvarel.android.ui.NewRegActivity
import stubs.server.ShopServer

@RunWith(AndroidJUnit4::class)
class RegistrationTest {
    private val app get() = SignInFlow.app

    @Before
    fun setUp() {
        Server.shop.reset()
        SignInFlow.config()
    }

    /** From the sign-in form through the warning to the first registration step. */
    private fun openRegistration(): Activity {
        val form = SignInFlow.openForm()
        Screen.find(form, app.getString(R.string.action_sign_up)).performClick()
        // Idle lets the warning dialog appear before its acknowledge button is looked up.
        Screen.idle()
        Screen.find(form, app.getString(R.string.acknowledge)).performClick()
        Screen.idle()
        return Screen.next(form).also { assertTrue(it is NewRegActivity) }
    }

    /**
     * The form opens inside the same activity, so the method returns reg itself once the form's
     * first field is shown.
     */
    private fun openForm(reg: Activity, way: Int): Activity {
        Screen.find(reg, app.getString(way)).performClick()
        // A nullable lookup, because the field does not exist until the chosen way's form has been
        // built.
        Screen.waitUntil { reg.findViewById<EditText?>(R.id.email_input)?.isShown == true }
        return reg
    }

    /** Fills the form's common fields: login, shop, name, surname, e-mail. */
    private fun fill(reg: Activity, login: String, email: String = "owner@shop.example") {
        type(reg, R.id.email_input, login)
        type(reg, R.id.code_input, "Corner shop")
        type(reg, R.id.confirm_input, "Oleg")
        type(reg, R.id.password_input, "Ivanov")
        type(reg, R.id.name_input, email)
    }

    /** Submits, confirms the e-mail, and expects the finished dialog, then the main screen. */
    private fun submitAndFinish(reg: Activity, login: String) {
        Screen.find(reg, app.getString(R.string.action_register)).performClick()
        // One looper pass shows the e-mail confirmation dialog that the yes below answers.
        Screen.idle()
        Screen.find(reg, app.getString(R.string.yes)).performClick()
        // Waits on the server: the all done dialog appears only after the registration request
        // returns.
        Screen.waitUntil { app.getString(R.string.all_done) in Screen.texts(reg) }
        Screen.find(reg, app.getString(R.string.dialog_button_text_ok)).performClick()

        // Returns the intent the app started, not an activity, so the extra below is read from
        // that intent.
        val main = SignInFlow.waitForStart(reg, MainActivity::class.java)
        assertTrue(main.getBooleanExtra("extra_from_auth", false))
        assertNotNull(Server.shop.passwordOf(login))
        // single() also proves the server handed out exactly one token for the new login.
        assertEquals(Server.shop.tokensOf(login).single(), SessionManager.INSTANCE.getAuthToken(app))
        assertEquals(login, AppPreferences(app).getUserLogin())
    }

    @Test
    fun registersAnIndependentShop() {
        val reg = openForm(openRegistration(), R.string.reg_single_shop)
        fill(reg, "corner1")
        submitAndFinish(reg, "corner1")
        assertEquals("Corner shop", AppPreferences(app).getShopName())
    }

    @Test
    fun joinsAnExistingChain() {
        val reg = openRegistration()
        Screen.find(reg, app.getString(R.string.reg_shop_in_network)).performClick()
        // The chain list comes from the server, so its arrival is awaited before the dialog on top
        // is dismissed.
        Screen.waitUntil { "Chain One" in Screen.texts(reg) }
        Screen.find(reg, app.getString(R.string.dialog_button_text_ok)).performClick()
        Screen.idle()
        // Steppe Market is not offered among the chains to join.
        assertFalse("Steppe Market" in Screen.texts(reg))
        Screen.find(reg, "Chain One").performClick()
        Screen.waitUntil { reg.findViewById<EditText?>(R.id.email_input)?.isShown == true }

        fill(reg, "joiner1")
        submitAndFinish(reg, "joiner1")
        // The stored network id is the admin's, so Chain One is the admin's chain.
        assertEquals(Server.shop.networkIdOf(ShopServer.ADMIN_LOGIN), AppPreferences(app).getNetworkId())
    }

    @Test
    fun createsANewChainAndChecksItsNameWhileTyping() {
        val reg = openRegistration()
        Screen.find(reg, app.getString(R.string.reg_shop_in_network)).performClick()
        Screen.waitUntil { "Chain One" in Screen.texts(reg) }
        Screen.find(reg, app.getString(R.string.dialog_button_text_ok)).performClick()
        Screen.idle()
        // A moment on the list: the add button drops taps within half a second of the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        reg.findViewById<android.view.View>(R.id.addButton).performClick()
        Screen.waitUntil { reg.findViewById<EditText?>(R.id.phone_input)?.isShown == true }

        // A taken chain name is shown when the field is left.
        val network = reg.findViewById<EditText>(R.id.phone_input)
        // The name is checked when focus leaves the field. The field is therefore focused, filled,
        // and then focus is moved to code_input.
        network.requestFocus()
        network.setText("Chain One")
        reg.findViewById<EditText>(R.id.code_input).requestFocus()
        Screen.waitUntil { error(reg, R.id.phone_layout) == app.getString(R.string.name_not_free) }

        network.requestFocus()
        // Switches to a free name before filling the rest; fill never touches phone_input.
        network.setText("New Chain")
        fill(reg, "chainboss")
        submitAndFinish(reg, "chainboss")
    }

    @Test
    fun takenLoginIsShownWhileTypingAndBlocksSubmit() {
        val reg = openForm(openRegistration(), R.string.reg_single_shop)
        val login = reg.findViewById<EditText>(R.id.email_input)
        login.requestFocus()
        login.setText(ShopServer.ADMIN_LOGIN)
        reg.findViewById<EditText>(R.id.code_input).requestFocus()

        Screen.waitUntil { error(reg, R.id.email_layout) == app.getString(R.string.login_already_exists) }
        // A taken login keeps the submit button disabled, so the form cannot be sent.
        assertFalse(reg.findViewById<android.view.View>(R.id.submit_button).isEnabled)
        assertTrue(Server.shop.requests().any { it.startsWith("GET /app/v1/reg/check_login") })
    }

    @Test
    fun blockedEmailDomainIsWarnedAndNotRegistered() {
        // The extra default is merged over the standard config; the domains are a comma-separated
        // list with a space after each comma.
        SignInFlow.config("blocked_email_domains" to "mailbox.example, other.example")
        val reg = openForm(openRegistration(), R.string.reg_single_shop)
        fill(reg, "corner2", email = "owner@mailbox.example")

        Screen.find(reg, app.getString(R.string.action_register)).performClick()
        Screen.idle()
        // The message is searched as a substring of all texts joined together, since it may share
        // one TextView with other text.
        assertTrue(app.getString(R.string.confirm_email_check_again, "mailbox.example") in Screen.texts(reg).joinToString("\n"))
        // This dialog uses the platform's OK label, not the app's own.
        Screen.find(reg, app.getString(android.R.string.ok)).performClick()
        Screen.idle()

        // Neither a registration request nor a stored password shows up for the blocked address.
        assertFalse(Server.shop.requests().any { "/reg/independent" in it })
        assertEquals(null, Server.shop.passwordOf("corner2"))
    }
}
