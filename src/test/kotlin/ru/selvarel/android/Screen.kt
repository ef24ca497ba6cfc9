/*
 * Runs activities through Robolectric. launch and start build each activity through an
 * ActivityController, set it up, and drain the main looper. They keep the controller in opened so
 * that closeAll and turn can reach it later. texts, find and shows walk the shown view tree of an
 * activity and of the dialog on top, and waitUntil repeats idle until a condition holds.
 */
package ru.selvarel.android

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Drives the app as a user would: the launcher's intent, the screens it opens, what they show. */
object Screen {
    /** Starts the activity that the launcher's intent resolves to. */
    fun launch(): Activity {
        val context = ApplicationProvider.getApplicationContext<App>()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // Fails if no activity in this package answers the launcher intent.
        val info = context.packageManager.resolveActivity(intent, 0)!!.activityInfo
        // A copy with the resolved class set explicitly, because start reads the class from the
        // component.
        return start(Intent(intent).setClassName(info.packageName, info.name))
    }

    /** Starts the activity an intent names, as Android would after startActivity. */
    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup runs the activity through create, start and resume, and idle then runs whatever
        // those steps posted.
        return Robolectric.buildActivity(type, intent).also { opened += it }.setup().get().also { idle() }
    }

    /**
     * Lives in an object, so it spans tests until closeAll empties it.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** Destroys every activity started so far, as Android does when the app's process ends. */
    fun closeAll() {
        // Each step runs on its own, so one that throws for an activity already paused or
        // destroyed does not stop the rest.
        opened.forEach { runCatching { it.pause() }; runCatching { it.stop() }; runCatching { it.destroy() } }
        opened.clear()
    }

    /** [activity] made anew from its saved state, as when the phone turns. */
    fun turn(activity: Activity): Activity = opened.first { it.get() === activity }.recreate().get().also { idle() }

    /** Follows the activity that [from] started last. */
    fun next(from: Activity): Activity = start(shadowOf(from).nextStartedActivity!!)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the main looper and the server's answers run until [done] holds (at most 20 s). */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            idle()
            if (done()) return
            // On timeout the message lists only the top dialog's texts, since no activity is
            // passed.
            check(System.currentTimeMillis() < end) { "Timed out; the screen shows: ${texts(null)}" }
            // The sleep gives the server's threads time to answer between looper passes.
            Thread.sleep(20)
        }
    }

    /** The texts shown by [activity] and by the dialog on top of it, if any. */
    fun texts(activity: Activity?): List<String> {
        val out = mutableListOf<String>()
        activity?.window?.decorView?.let { collect(it, out) }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { collect(it, out) }
        return out
    }

    private fun collect(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && !view.text.isNullOrBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    /** The first shown view whose text is [text]. */
    fun find(activity: Activity?, text: String): View {
        // The dialog comes first, so a button in it wins over the same text on the screen beneath.
        val roots = listOfNotNull(
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView,
            activity?.window?.decorView,
        )
        return roots.firstNotNullOfOrNull { findIn(it, text) } ?: error("No \"$text\" on the screen: ${texts(activity)}")
    }

    /** Whether [view], or a view inside it, shows [text]. */
    fun shows(view: View, text: String): Boolean = findIn(view, text) != null

    private fun findIn(view: View, text: String): View? {
        if (!view.isShown) return null
        // Only an exact match of the whole text counts.
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findIn(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
