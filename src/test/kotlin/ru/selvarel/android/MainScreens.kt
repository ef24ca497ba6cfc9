/*
 * Shared test helpers that look into and drive the signed-in main activity under Robolectric. They
 * find the NavController and added fragments, fake taps and touches, and advance the main looper's
 * clock. They also poll with a wall-clock timeout, read dialogs, menus and tutorial prompts, and
 * count the stub server's requests. Most actions end with settle, so posted work and animations
 * run before the next check. waitUntil and the helpers built on it (waitFor, gone, tap, tapPrompt)
 * are what tests use to wait for asynchronous server answers.
 */
package ru.selvarel.android

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.preferences.AppPreferences
import com.getkeepsafe.taptargetview.TapTargetView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Looks into the signed-in main screen: its navigation, its fragments, its lists and dialogs. */
object MainScreens {
    /**
     * Casts without checks. A test fails with a ClassCastException if the activity's nav host is
     * not a NavHostFragment.
     */
    fun nav(main: Activity): NavController =
        ((main as FragmentActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    /**
     * Null when the controller has no current destination.
     */
    fun destination(main: Activity): Int? = nav(main).currentDestination?.id

    /** The first added fragment of [type], searched through every fragment manager of [main]. */
    fun <T : Fragment> fragment(main: Activity, type: Class<T>): T? = find((main as FragmentActivity).supportFragmentManager, type)

    /**
     * Depth-first search in each manager's fragment order, a parent before its children. Only
     * fragments that are currently added count.
     */
    private fun <T : Fragment> find(fm: FragmentManager, type: Class<T>): T? {
        for (f in fm.fragments) {
            if (type.isInstance(f) && f.isAdded) return type.cast(f)
            find(f.childFragmentManager, type)?.let { return it }
        }
        return null
    }

    /** Where each test of the signed-in screens begins: the server's seeded shops, no remote config, the tutorials seen. */
    fun newShop() {
        Server.shop.reset()
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(emptyMap())
        tutorialsSeen()
    }

    /** A user who has been through the first-run tutorials. */
    fun tutorialsSeen() {
        // Records the app tutorial as shown, then marks the all-terms tutorial too, so neither
        // appears.
        AppPreferences(SignedIn.app).setAppTutorialShowTime()
        allTermsTutorialSeen()
    }

    /** A user who has seen only the all-terms tab's tutorial. */
    fun allTermsTutorialSeen() = AppPreferences(SignedIn.app).setAllTermsTabTutorialShown()

    /** Waits until [text] shows on the screen (a dialog included) and taps it, or the row around it. */
    fun tap(main: Activity, text: String) {
        // Waiting first means Screen.find runs only once the text exists, so a slow load does not
        // fail the lookup.
        waitFor(main, text)
        SignedIn.tap(Screen.find(main, text))
        settle()
    }

    /** A finger's tap on [view]: scrolled into sight, then touched where it shows, so whatever covers it takes the touch. */
    fun touch(view: View) {
        // With immediate set to true, the ancestors scroll without animation. The settle after it
        // lets the layout update before the view's position is read.
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        settle()
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // The touch goes to the root at the view's centre in window coordinates, so hit testing
        // picks whatever view lies on top there.
        tapAt(view.rootView, at[0] + view.width / 2f, at[1] + view.height / 2f)
        settle()
    }

    /** A finger's down and up at ([x], [y]) of [root]. */
    private fun tapAt(root: View, x: Float, y: Float) {
        // Both events share one down time, and the up comes 50 ms later with no meta state. That
        // reads as a short tap, not a long press.
        val t = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** Lets the clock run on by [millis], so animations and delayed posts run as the user waits. */
    fun settle(millis: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Like Screen.waitUntil, but the clock moves on as it waits, so animations finish (at most 20 s). */
    fun waitUntil(what: () -> String, done: () -> Boolean) {
        // The 20 s limit is wall-clock time, while each round moves the looper clock by only 50
        // ms.
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            settle(50)
            if (done()) return
            // The failure message lists the server requests made so far, to show how far the flow
            // got.
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for ${what()}; requests ${Server.shop.requests()}")
            // A short real sleep between rounds gives work on other threads time to answer.
            Thread.sleep(20)
        }
    }

    fun waitFor(main: Activity, text: String) =
        waitUntil({ "\"$text\"; the screen shows ${Screen.texts(main)}" }) { text in Screen.texts(main) }

    /** Waits until [text] no longer shows on the screen. */
    fun gone(main: Activity, text: String) =
        waitUntil({ "\"$text\" to go; the screen shows ${Screen.texts(main)}" }) { text !in Screen.texts(main) }

    /** The positive button of the alert dialog on top, whatever its label. */
    fun confirm() {
        // Handles both the AppCompat and the framework AlertDialog. Any other dialog fails the
        // cast.
        when (val d = ShadowDialog.getLatestDialog()) {
            is androidx.appcompat.app.AlertDialog -> d.getButton(DialogInterface.BUTTON_POSITIVE)
            else -> (d as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        }.performClick()
        settle()
    }

    /** Chooses [text] in the list of the alert dialog on top. */
    fun choose(text: String) {
        val list = when (val dialog = ShadowDialog.getLatestDialog()) {
            is androidx.appcompat.app.AlertDialog -> dialog.listView
            else -> (dialog as AlertDialog).listView
        }
        // Matches an item by its toString(). first throws if no item matches.
        val index = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == text }
        // Builds the item's view from the adapter and clicks it, which fires the list's item-click
        // listener as a tap would.
        list.performItemClick(list.adapter.getView(index, null, list), index, list.adapter.getItemId(index))
        Screen.idle()
    }

    /** The options menu's item titled [title]. */
    fun menuItem(main: Activity, title: String): MenuItem {
        Screen.idle()
        // The menu is invalidated and the looper idled, so the items reflect the screen's current
        // state before they are read.
        main.invalidateOptionsMenu()
        Screen.idle()
        val menu = shadowOf(main).optionsMenu
        return (0 until menu.size()).map { menu.getItem(it) }.firstOrNull { it.title == title }
            ?: throw AssertionError("No menu item $title in ${(0 until menu.size()).map { menu.getItem(it).title }}")
    }

    fun clickMenu(main: Activity, title: String) {
        // Selecting through onMenuItemSelected routes the item to the activity's and fragments'
        // handlers as a real menu tap does.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem(main, title))
        settle()
    }

    /** The tutorial's prompt (a TapTargetView over the screen), if one shows. */
    fun prompt(main: Activity): TapTargetView? = findPrompt(main.window.decorView)

    /**
     * Depth-first from the decor view. It returns the first TapTargetView found, or null.
     */
    private fun findPrompt(view: View): TapTargetView? = when (view) {
        is TapTargetView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findPrompt(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Reads the prompt's private fields by reflection: its title and its target's bounds.
     */
    private fun promptField(name: String) = TapTargetView::class.java.getDeclaredField(name).apply { isAccessible = true }

    /** Waits for the prompt titled [title] and taps its target, as the user does to go on. */
    fun tapPrompt(main: Activity, title: String) {
        // Polls until a prompt with exactly this title shows. The failure message names the prompt
        // that showed instead.
        waitUntil({ "a prompt \"$title\", not ${prompt(main)?.let { promptField("title").get(it) }}" }) {
            prompt(main)?.let { promptField("title").get(it).toString() } == title
        }
        // A longer settle lets the prompt finish appearing before its bounds are read.
        settle(1000)
        val prompt = prompt(main)!!
        val target = promptField("targetBounds").get(prompt) as Rect
        // Taps the centre of the target's bounds within the prompt view.
        tapAt(prompt, target.exactCenterX(), target.exactCenterY())
        // Gives the prompt time to close and the next step time to appear.
        settle(1000)
    }

    /** The action mode (selected rows) on top of [main]. */
    fun actionMode(main: Activity): ActionMode {
        val delegate = (main as AppCompatActivity).delegate
        // Reads the delegate's private action mode field. The cast throws if no action mode is
        // active.
        return delegate.javaClass.getDeclaredField("mActionMode").apply { isAccessible = true }.get(delegate) as ActionMode
    }

    /**
     * Counts exact matches of the method and path string, as the stub records them.
     */
    fun count(request: String) = Server.shop.requests().count { it == request }
}
