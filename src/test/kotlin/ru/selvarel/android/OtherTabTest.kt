/*
 * Walks the Other tab's screens against the shop server that Server.shop seeds and inspects. Each
 * test sets up users, limits or flags on the server, signs in through SignedIn and moves by
 * tapping visible text, then checks the screen, the server's records or both. openOther and reopen
 * land on the tab, open and openStaff pass through a hub row and wait for a given text, and view,
 * dialog, type and title reach into fragments, the latest dialog and the action bar. The sign-out
 * tests finish with runSignOutWorker, because the server still holds the session until that queued
 * work runs.
 */
package ru.selvarel.android

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.binding.FlexFormBinding
import app.binding.GuidedPanelBinding
import app.preferences.SessionManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import products.ColorOption
import ru.selvarel.android.ui.AddTagDialog
import ru.selvarel.android.ui.AddWorkersFragment
import ru.selvarel.android.ui.SectionsFragment
import ru.selvarel.android.ui.SetupSectionFragment
import ru.selvarel.android.ui.SignInActivity
import ru.selvarel.android.ui.StoreSettingsFragment
import ru.selvarel.android.ui.TagsFragment
import ru.selvarel.android.ui.WorkersFragment
import ru.selvarel.android.ui.kit.SwitchOption
import stubs.server.ShopServer
import stubs.server.articleOptionsOf
import stubs.server.roleOf
import stubs.server.setArticleOptions

/** The Other tab: its hub, the shop switch, sections, tags, staff, the shop's settings, signing out. */
@RunWith(AndroidJUnit4::class)
class OtherTabTest {
    private val app get() = SignedIn.app
    /**
     * A getter because JUnit creates the test instance before setUp makes the shop, so the id is
     * looked up at each use.
     */
    private val shopId get() = Server.shop.shopIdOf(ShopServer.ADMIN_LOGIN)
    private fun s(id: Int, vararg args: Any): String = app.getString(id, *args)

    @Before
    fun setUp() {
        MainScreens.newShop()
    }

    /** Signs in as [login] and opens the Other tab. */
    private fun openOther(login: String = ShopServer.ADMIN_LOGIN, password: String = ShopServer.ADMIN_PASSWORD): Activity =
        SignedIn.launch(login, password).also { tab(it, R.id.navigation_other) }

    /** The app opened anew from the launcher, still signed in, on the Other tab. */
    private fun reopen(): Activity = SignedIn.launchAgain().also { tab(it, R.id.navigation_other) }

    private fun tab(main: Activity, id: Int) {
        // Setting the selected item switches tabs as a tap on the bar would; the settle call
        // follows before the caller reads the screen.
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = id
        MainScreens.settle()
    }

    /** The hub's row [row], opened from the Other tab, once the screen shows [shown]. */
    private fun open(row: Int, shown: String, main: Activity = openOther()): Activity {
        MainScreens.tap(main, s(row))
        // Waiting for shown is what tells the caller that the row's screen has loaded its data,
        // not just opened.
        MainScreens.waitFor(main, shown)
        return main
    }

    /**
     * Fails when the fragment is not in the activity or has no view yet, so callers first wait for
     * the fragment to appear.
     */
    private fun <T : Fragment> view(main: Activity, type: Class<T>, id: Int): View = MainScreens.fragment(main, type)!!.requireView().findViewById(id)

    private fun dialog() = ShadowDialog.getLatestDialog()

    /**
     * Writes into the most recent dialog, so it must come right after the step that opened that
     * dialog.
     */
    private fun type(id: Int, text: String) = dialog().findViewById<EditText>(id).setText(text)

    /**
     * The staff screen puts its account count in this title, as in "(3/4)".
     */
    private fun title(main: Activity) = (main as AppCompatActivity).supportActionBar!!.title.toString()

    /** Lets the queued sign-out worker run, as once the device is online. */
    private fun runSignOutWorker() {
        // single fails unless exactly one SignOutWorker job is queued, so a missing or doubled
        // sign-out job shows up here.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("SignOutWorker").get().single()
        // The work waits on constraints; marking them met through the WorkManager test driver lets
        // it run.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
        // Finished covers success, failure and cancellation alike. The callers check the server
        // afterwards to see that the work had its effect.
        MainScreens.waitUntil({ "the sign-out worker" }) { WorkManager.getInstance(app).getWorkInfoById(work.id).get()!!.state.isFinished }
    }

    @Test
    fun hubShowsTheAdminsRowsAndNoBillingWhereItIsUnavailable() {
        // Billing off hides the billing row even for an admin, while aWorkerSeesNoAdminRows shows
        // the row to a worker.
        Server.shop.setBillingAvailable(shopId, false)
        val texts = Screen.texts(openOther())
        assertTrue(texts.toString(), texts.containsAll(listOf("Shop 1", s(R.string.title_sections), s(R.string.manage_accounts),
            s(R.string.tutorial_title), s(R.string.common_products), s(R.string.option_shop_settings))))
        assertFalse(s(R.string.title_billing) in texts)
        // There is no shop switch for this admin, while the regional account in
        // aRegionalAccountSwitchesShopAndSeesItsData does get the row.
        assertFalse(s(R.string.action_switch_shop) in texts)
    }

    @Test
    fun aWorkerSeesNoAdminRows() {
        Server.shop.addUser("anna", "anna1234", shopId, "WORKER", "Anna", "Lee")
        val texts = Screen.texts(openOther("anna", "anna1234"))
        listOf(R.string.title_sections, R.string.manage_accounts, R.string.tutorial_title, R.string.common_products)
            .forEach { assertFalse(s(it), s(it) in texts) }
        // The billing row follows the shop's billing flag, not the role.
        assertTrue(s(R.string.title_billing) in texts)
    }

    @Test
    fun aRegionalAccountSwitchesShopAndSeesItsData() {
        // The regional account starts in a shop whose Home lists Frozen and whose hub reads Shop
        // 2.
        val main = SignedIn.launch(ShopServer.RD_LOGIN, ShopServer.RD_PASSWORD)
        MainScreens.waitFor(main, "Frozen")
        tab(main, R.id.navigation_other)
        MainScreens.waitFor(main, "Shop 2")
        MainScreens.tap(main, s(R.string.action_switch_shop))
        // Robolectric records the picker's intent instead of starting it, so the test starts the
        // picker itself and hands its result back below.
        val request = shadowOf(main).nextStartedActivityForResult
        val picker = Screen.start(request.intent)
        MainScreens.tap(picker, "Shop 1")
        MainScreens.waitUntil({ "the switch" }) { picker.isFinishing }
        // Only the picker's result code goes back, with no data intent.
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).resultCode, null)
        MainScreens.waitFor(main, "Shop 1")

        // Home loads anew for Shop 1: Groceries shows, and Frozen, from the other shop, no longer
        // does.
        tab(main, R.id.navigation_home)
        MainScreens.waitFor(main, "Groceries")
        assertFalse("Frozen" in Screen.texts(main))
    }

    @Test
    fun sectionsAreAddedRenamedAndDeletedAfterAWarning() {
        // With markdown off, adding a section asks only for a name in a dialog. In
        // sectionMarkdownRulesAreSetChangedAndCleared, where markdown stays on, the add button
        // opens the full section form instead.
        Server.shop.setMarkdownEnabled(shopId, false)
        val main = open(R.string.title_sections, "Groceries")
        SignedIn.tap(view(main, SectionsFragment::class.java, R.id.add_button))
        type(R.id.shelf_life_number_input_edit_text, "Frozen")
        MainScreens.confirm()
        MainScreens.waitFor(main, "Frozen")

        MainScreens.tap(main, "Frozen")
        MainScreens.choose(s(R.string.shelf_action_edit))
        // The rename dialog's field is R.id.input, not the field used by the add dialog.
        type(R.id.input, "Frozen food")
        MainScreens.confirm()
        MainScreens.waitFor(main, "Frozen food")

        MainScreens.tap(main, "Frozen food")
        MainScreens.choose(s(R.string.shelf_action_delete))
        // Deleting takes two steps: a general warning, then a confirmation that names the section.
        MainScreens.waitFor(main, s(R.string.shelf_delete_warning_message))
        MainScreens.confirm()
        MainScreens.waitFor(main, s(R.string.section_delete_confirmation, "Frozen food"))
        MainScreens.confirm()
        MainScreens.gone(main, "Frozen food")
        // The section the shop already had is still listed after the deletion.
        MainScreens.waitFor(main, "Groceries")
    }

    @Test
    fun sectionMarkdownRulesAreSetChangedAndCleared() {
        val main = open(R.string.title_sections, "Groceries")
        fun form(id: Int) = view(main, SetupSectionFragment::class.java, id)
        fun save(shown: String) {
            SignedIn.tap(form(R.id.save_button))
            MainScreens.waitFor(main, shown)
        }
        SignedIn.tap(view(main, SectionsFragment::class.java, R.id.add_button))
        MainScreens.waitUntil({ "the section form" }) { MainScreens.fragment(main, SetupSectionFragment::class.java) != null }
        (form(R.id.name_input) as EditText).setText("Cheese")
        // option_three goes with the number typed into note_input; the row then shows the plural
        // string for 3.
        SignedIn.tap(form(R.id.option_three))
        (form(R.id.note_input) as EditText).setText("3")
        save(app.resources.getQuantityString(R.plurals.count_section_expiring_in_5_days, 3, 3))

        MainScreens.tap(main, "Cheese")
        MainScreens.choose(s(R.string.shelf_action_edit))
        MainScreens.waitUntil({ "the section form" }) { MainScreens.fragment(main, SetupSectionFragment::class.java) != null }
        // Editing loads the saved rule back into the form, number included.
        assertEquals("3", (form(R.id.note_input) as EditText).text.toString())
        SignedIn.tap(form(R.id.option_two))
        // Switching to option_two replaces the day count, and the row's text changes to the
        // shelf-life form.
        save(s(R.string.count_section_shelf_life, 70))

        MainScreens.tap(main, "Cheese")
        MainScreens.choose(s(R.string.shelf_action_edit))
        MainScreens.waitUntil({ "the section form" }) { MainScreens.fragment(main, SetupSectionFragment::class.java) != null }
        SignedIn.tap(form(R.id.option_one))
        // option_one clears the rule, and the row says there is no markdown.
        save(s(R.string.count_section_no_markdown))
    }

    @Test
    fun tagsAreAddedWithAColourRenamedKeepingItAndDeletedAfterAWarning() {
        // The hub row labelled R.string.tutorial_title opens the tags screen, which greets a first
        // visit with a tutorial message closed by OK.
        var main = open(R.string.tutorial_title, s(R.string.tutorial_message))
        MainScreens.tap(main, s(R.string.dialog_button_text_ok))
        SignedIn.tap(view(main, TagsFragment::class.java, R.id.addButton))
        val colour = ColorOption.all[2].hex
        val form = FlexFormBinding.bind(MainScreens.fragment(main, AddTagDialog::class.java)!!.requireView())
        form.textInput.setText("Fresh")
        // The third swatch is tapped and the third ColorOption is taken as the expected colour.
        // The check at the end therefore holds only while the swatches follow the order of
        // ColorOption.all.
        SignedIn.tap(form.flexLayout.getChildAt(2))
        SignedIn.tap(form.submitButton)
        MainScreens.waitFor(main, "Fresh")

        MainScreens.tap(main, "Fresh")
        MainScreens.choose(s(R.string.tag_rename))
        // The phone turns while the rename dialog is open: the dialog comes back on the new screen.
        main = Screen.turn(main)
        // The dialog restored after the turn is the latest dialog, so type reaches it.
        type(R.id.input, "Fresh fruit")
        MainScreens.confirm()
        MainScreens.waitFor(main, "Fresh fruit")
        // The colour view sits beside the name text in the same row, so it is found through the
        // text's parent.
        val row = (Screen.find(main, "Fresh fruit").parent as View).findViewById<View>(R.id.color)
        // The hex kept from before the rename is parsed into a colour int and compared with the
        // swatch's background.
        assertEquals(android.graphics.Color.parseColor(colour), (row.background as ColorDrawable).color)

        MainScreens.tap(main, "Fresh fruit")
        MainScreens.choose(s(R.string.tag_remove))
        MainScreens.waitFor(main, s(R.string.dialog_delete_message))
        MainScreens.confirm()
        MainScreens.waitFor(main, s(R.string.dialog_delete_tag_message, "Fresh fruit"))
        MainScreens.confirm()
        MainScreens.gone(main, "Fresh fruit")
        // The tags loaded anew: none is left.
        open(R.string.tutorial_title, s(R.string.empty_state), reopen())
    }

    /** The staff screen, past its first-visit tutorial, once it lists [shown]. */
    private fun openStaff(shown: String = ShopServer.WORKER_LOGIN, main: Activity = openOther()): Activity {
        // The manage_accounts row first shows the staff tutorial; OK closes it before the list is
        // checked.
        open(R.string.manage_accounts, s(R.string.add_workers_tutorial), main)
        MainScreens.tap(main, s(R.string.dialog_button_text_ok))
        MainScreens.waitFor(main, shown)
        return main
    }

    private fun fab(main: Activity) = SignedIn.tap(view(main, WorkersFragment::class.java, R.id.addButton))

    @Test
    fun staffAreListedSortedCountedAndAdded() {
        // A limit of four, with three accounts: the admin, the seeded worker and Bob.
        Server.shop.setMaxAccounts(shopId, 4)
        Server.shop.addUser("bob", "bob12345", shopId, "WORKER", "Bob", "Adams")
        val main = openStaff("Adams Bob")
        // The title counts three accounts against the limit of four.
        MainScreens.waitUntil({ "(3/4) in the title, not ${title(main)}" }) { title(main) == "${s(R.string.manage_accounts)} (3/4)" }
        val texts = Screen.texts(main)
        // The seeded worker, listed by login, comes above Bob.
        assertTrue(texts.indexOf(ShopServer.WORKER_LOGIN) < texts.indexOf("Adams Bob"))
        // Petrov Ivan, the admin's name in last-first order, is not listed.
        assertFalse("Petrov Ivan" in texts)
        MainScreens.clickMenu(main, s(R.string.action_sort))
        // The sort menu item switches to sorting by last visit and says so in a toast.
        assertEquals(s(R.string.user_sort_by_last_seen), ShadowToast.getTextOfLatestToast())

        fab(main)
        MainScreens.tap(main, s(R.string.dialog_button_text_ok))
        // The first prompt takes the e-mail that the success message below names.
        type(R.id.shelf_life_number_input_edit_text, "boss@shop.example")
        MainScreens.confirm()
        MainScreens.waitUntil({ "the accounts form" }) { MainScreens.fragment(main, AddWorkersFragment::class.java) != null }
        (view(main, AddWorkersFragment::class.java, R.id.etLoginAccount) as EditText).setText("dana@shop.example")
        // The form's second button submits the new login.
        SignedIn.tap(GuidedPanelBinding.bind(MainScreens.fragment(main, AddWorkersFragment::class.java)!!.requireView()).secondButton)
        MainScreens.waitFor(main, s(R.string.confirm_dialog_success_second_template, "boss@shop.example"))
        MainScreens.tap(main, s(R.string.dialog_button_text_ok))
        MainScreens.waitFor(main, "dana@shop.example")
        // Dana's account fills the last place, so the title reaches 4/4.
        MainScreens.waitUntil({ "(4/4) in the title, not ${title(main)}" }) { title(main) == "${s(R.string.manage_accounts)} (4/4)" }
        assertEquals("WORKER", Server.shop.roleOf("dana@shop.example"))
    }

    @Test
    fun addingIsRefusedAtTheAccountLimitByTheAppAndByTheServer() {
        // The admin and the seeded worker already reach a limit of two, so the app refuses before
        // the form opens.
        Server.shop.setMaxAccounts(shopId, 2)
        val main = openStaff()
        fab(main)
        MainScreens.waitFor(main, s(R.string.limit_of_accounts_reached))
        MainScreens.tap(main, s(R.string.dialog_button_text_ok))
        assertNull(MainScreens.fragment(main, AddWorkersFragment::class.java))

        // The app counts one place left, but the server's limit has gone down meanwhile.
        Server.shop.setMaxAccounts(shopId, 3)
        val again = open(R.string.manage_accounts, ShopServer.WORKER_LOGIN, reopen())
        // Lowered after the staff screen loaded with a limit of three, so the app still sees a
        // free place and only the server refuses.
        Server.shop.setMaxAccounts(shopId, 2)
        fab(again)
        MainScreens.tap(again, s(R.string.dialog_button_text_ok))
        type(R.id.shelf_life_number_input_edit_text, "boss@shop.example")
        MainScreens.confirm()
        MainScreens.waitUntil({ "the accounts form" }) { MainScreens.fragment(again, AddWorkersFragment::class.java) != null }
        (view(again, AddWorkersFragment::class.java, R.id.etLoginAccount) as EditText).setText("dana@shop.example")
        SignedIn.tap(GuidedPanelBinding.bind(MainScreens.fragment(again, AddWorkersFragment::class.java)!!.requireView()).secondButton)
        // The server's refusal shows as this message, and no account is created.
        MainScreens.waitFor(again, s(R.string.chooseWorkers_canNotAddMoreThanMaxWorkersOnLowPlan))
        assertNull(Server.shop.roleOf("dana@shop.example"))
    }

    @Test
    fun aRoleChangeIsSeenOnReload() {
        val main = openStaff()
        MainScreens.tap(main, ShopServer.WORKER_LOGIN)
        MainScreens.choose(s(R.string.make_admin))
        MainScreens.waitFor(main, s(R.string.make_admin_confirmation, ShopServer.WORKER_LOGIN))
        MainScreens.confirm()
        MainScreens.waitFor(main, s(R.string.promote_success))
        // The promotion is checked on the server, not only through the success message.
        assertEquals("ADMIN", Server.shop.roleOf(ShopServer.WORKER_LOGIN))

        // Reopening reloads the staff list; the make_worker option shows that the admin role came
        // back from the server.
        val again = open(R.string.manage_accounts, ShopServer.WORKER_LOGIN, reopen())
        MainScreens.tap(again, ShopServer.WORKER_LOGIN)
        MainScreens.choose(s(R.string.make_worker))
        MainScreens.confirm()
        // Waits on the server's role rather than on any message.
        MainScreens.waitUntil({ "the demotion" }) { Server.shop.roleOf(ShopServer.WORKER_LOGIN) == "WORKER" }
    }

    @Test
    fun staffOptionsResetAPasswordAndDeleteAnAccount() {
        Server.shop.addUser("bob", "bob12345", shopId, "WORKER", "Bob", "Adams")
        val main = openStaff("Adams Bob")
        MainScreens.tap(main, ShopServer.WORKER_LOGIN)
        MainScreens.choose(s(R.string.reset_password))
        MainScreens.tap(main, s(R.string.dialog_button_text_ok))
        // The reset asks for an e-mail; the confirmation then names both the login and the
        // address.
        type(R.id.shelf_life_number_input_edit_text, "worker@shop.example")
        MainScreens.confirm()
        MainScreens.waitFor(main, s(R.string.email_confirmation, ShopServer.WORKER_LOGIN, "worker@shop.example"))
        MainScreens.confirm()
        // The password stored on the server is no longer the one seeded for the worker.
        MainScreens.waitUntil({ "a new password" }) { Server.shop.passwordOf(ShopServer.WORKER_LOGIN) != ShopServer.WORKER_PASSWORD }

        MainScreens.tap(main, "Adams Bob")
        MainScreens.choose(s(R.string.delete_worker))
        MainScreens.waitFor(main, s(R.string.delete_worker_warning))
        MainScreens.confirm()
        // The confirmation names the account by its name and login together.
        MainScreens.waitFor(main, s(R.string.delete_worker_confirmation, "Adams Bob (bob)"))
        MainScreens.confirm()
        MainScreens.gone(main, "Adams Bob")
        assertTrue(s(R.string.delete_user_success) in Screen.texts(main))
        // Bob's account is gone from the server too.
        assertNull(Server.shop.roleOf("bob"))
    }

    @Test
    fun shopSettingsAreSavedAndShownOnTheNextVisit() {
        // A NETWORK_ADMIN account. Unlike the shop admin in
        // aShopAdminSavesTheSettingsWithNoArticleOptions, it sees the article options.
        Server.shop.addUser("chief", "chief123", shopId, "NETWORK_ADMIN", "Maria", "Ivanova")
        val main = open(R.string.option_shop_settings, "Shop 1", openOther("chief", "chief123"))
        fun field(id: Int) = view(main, StoreSettingsFragment::class.java, id)
        // The settings have loaded once the network admin's article options show.
        fun loaded() = MainScreens.waitUntil({ "the settings" }) {
            // optionOneSwitch shows only once the settings have loaded for this account, so it
            // serves as the loaded signal.
            MainScreens.fragment(main, StoreSettingsFragment::class.java)?.view?.findViewById<View>(R.id.optionOneSwitch)?.isShown == true
        }
        loaded()
        // Touches, as a finger gives them: nothing may cover the form. A cancelled name input keeps the name.
        MainScreens.touch(Screen.find(main, "Shop 1"))
        // The first name input is cancelled; the second takes the new name.
        MainScreens.tap(main, s(R.string.cancel))
        MainScreens.touch(Screen.find(main, "Shop 1"))
        type(R.id.shelf_life_number_input_edit_text, "Corner shop")
        MainScreens.confirm()
        // Each touch flips a switch. After the save, optionTwoSwitch and enabledSwitch read off
        // and optionThreeSwitch reads on.
        MainScreens.touch(field(R.id.optionTwoSwitch))
        MainScreens.touch(field(R.id.enabledSwitch))
        (field(R.id.minPicker) as NumberPicker).value = 1
        (field(R.id.maxPicker) as NumberPicker).value = 0
        MainScreens.touch(field(R.id.optionThreeSwitch))
        (field(R.id.searchField) as EditText).setText("Item code")
        MainScreens.touch(field(R.id.saveButton))
        // Saving asks for a confirmation before the request goes out.
        MainScreens.confirm()
        MainScreens.waitFor(main, "Corner shop")

        // Opening the row again loads the settings anew, so the checks below read what was saved
        // rather than what the form left behind.
        open(R.string.option_shop_settings, "Corner shop", main)
        loaded()
        assertFalse((field(R.id.optionTwoSwitch) as SwitchOption).isChecked)
        assertFalse((field(R.id.enabledSwitch) as SwitchOption).isChecked)
        // Min 1 and max 0, as set on the pickers before saving.
        assertEquals(1 to 0, (field(R.id.minPicker) as NumberPicker).value to (field(R.id.maxPicker) as NumberPicker).value)
        assertTrue((field(R.id.optionThreeSwitch) as SwitchOption).isChecked)
        assertEquals("Item code", (field(R.id.searchField) as EditText).text.toString())
    }

    @Test
    fun aShopAdminSavesTheSettingsWithNoArticleOptions() {
        // The chain's options, as its network administrator has set them.
        Server.shop.setArticleOptions(shopId, true, "Item no.", true)
        // The shop admin's settings screen, once its quantity label shows.
        val main = open(R.string.option_shop_settings, s(R.string.label_quantity_enabled))
        assertEquals(s(R.string.option_shop_settings), title(main))
        // The search field and the two article switches stay hidden for a shop admin.
        for (id in listOf(R.id.searchField, R.id.optionOneSwitch, R.id.optionThreeSwitch)) {
            assertFalse(view(main, StoreSettingsFragment::class.java, id).isShown)
        }
        // Only optionTwoSwitch is changed, so the save still carries the hidden article fields.
        SignedIn.tap(view(main, StoreSettingsFragment::class.java, R.id.optionTwoSwitch))
        SignedIn.tap(view(main, StoreSettingsFragment::class.java, R.id.saveButton))
        MainScreens.confirm()
        // The screen leaves only once the server has saved.
        MainScreens.waitUntil({ "the save" }) { MainScreens.fragment(main, StoreSettingsFragment::class.java) == null }
        // Exactly one save request reached the server.
        assertEquals(1, MainScreens.count("POST /app/v1/shop/save_settings"))
        // Hidden options are sent as null: the server keeps the chain's values.
        assertEquals(Triple(true, "Item no.", true), Server.shop.articleOptionsOf(shopId))
    }

    @Test
    fun signingOutOpensSignInAndEndsTheSessionOnTheServer() {
        val main = openOther()
        MainScreens.tap(main, s(R.string.action_sign_out_options))
        MainScreens.tap(main, s(R.string.action_sign_out))
        MainScreens.tap(main, s(R.string.action_proceed))
        // Signing out starts SignInActivity at once.
        assertEquals(SignInActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The session on the device is already over.
        assertFalse(SessionManager.INSTANCE.isLoggedIn(app))
        // The server still holds the admin's one token until the queued work runs.
        assertEquals(1, Server.shop.tokensOf(ShopServer.ADMIN_LOGIN).size)
        runSignOutWorker()
        assertTrue(Server.shop.tokensOf(ShopServer.ADMIN_LOGIN).isEmpty())
    }

    @Test
    fun aDeletedAccountCanNoLongerSignIn() {
        val main = openOther()
        MainScreens.tap(main, s(R.string.action_sign_out_options))
        MainScreens.tap(main, s(R.string.action_delete_account))
        MainScreens.tap(main, s(R.string.action_proceed))
        // The confirmation names the account's login.
        MainScreens.waitFor(main, s(R.string.question_delete_account_confirm, ShopServer.ADMIN_LOGIN))
        MainScreens.confirm()
        assertEquals(SignInActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        runSignOutWorker()
        // The account is gone from the server only after the worker has run.
        assertNull(Server.shop.roleOf(ShopServer.ADMIN_LOGIN))

        // The launcher again: the sign-in form, for the country chosen before.
        val form = Screen.next(Screen.launch())
        // The form is ready once its first input shows.
        MainScreens.waitUntil({ "the sign-in form" }) { form.findViewById<EditText>(R.id.firstInput)?.isShown == true }
        SignInFlow.signIn(form, ShopServer.ADMIN_LOGIN, ShopServer.ADMIN_PASSWORD)
        // The deleted login is refused with the wrong-login-or-password toast, and no session
        // starts.
        MainScreens.waitUntil({ "the refusal" }) { ShadowToast.getTextOfLatestToast() == s(R.string.incorrect_login_or_password) }
        assertFalse(SessionManager.INSTANCE.isLoggedIn(app))
    }
}
