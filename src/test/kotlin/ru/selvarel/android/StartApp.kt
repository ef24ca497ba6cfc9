/*
 * Prints the chain of screens the app opens from the launcher against the local server, then the
 * texts of the first screen that stays open. Each finishing screen is followed to the one it
 * started.
 */
package ru.selvarel.android

import android.app.Activity
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest=StartApp).
 * Starts the app from the launcher's intent under Robolectric against the local server, follows
 * the screens it opens, and prints what each one shows.
 */
@RunWith(AndroidJUnit4::class)
class StartApp {
    @Test
    fun start() {
        println("Local server: ${Server.shop.baseUrl}")
        // The Remote Config values the app would fetch: its countries and their servers.
        SignInFlow.config()
        var activity: Activity = Screen.launch()
        // A screen that finishes has started the next one, so the loop ends at the first screen
        // that stays open.
        while (activity.isFinishing) {
            println("${activity.javaClass.simpleName} opened the next screen and finished")
            activity = Screen.next(activity)
        }
        // Lets the screen's first requests to the server come back before it is printed.
        val served = Server.shop.requests().size
        Screen.waitUntil { Server.shop.requests().size > served || Screen.texts(activity).isNotEmpty() }
        Screen.waitUntil { Screen.texts(activity).isNotEmpty() }
        println("${activity.javaClass.simpleName} shows:")
        Screen.texts(activity).forEach { println("  $it") }
    }
}
