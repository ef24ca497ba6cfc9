/*
 * Holds the one ShopServer that the start command and all tests share, and the Application that
 * Robolectric builds anew for every test. TestApp clears the statics that the previous test's
 * Application left behind. It then points the app at the local server through a preference before
 * the real onCreate reads it. The Api client survives from the first test, so its second
 * initialization is tolerated.
 */
package ru.selvarel.android

import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.work.testing.WorkManagerTestInitHelper
import org.koin.core.context.stopKoin
import stubs.server.ShopServer

/** The local replacement server, one for the JVM, as the start command and the tests use it. */
object Server {
    /**
     * Started on first access, on a free loopback port, and kept for the whole JVM.
     */
    val shop = ShopServer().apply { start() }
}

/**
 * The app as Robolectric starts it for each test: pointed at the local server through the
 * preference overridden_server_base_url. Robolectric keeps one JVM for all tests, so the parts
 * that live for a whole process on a device (Koin, the Api client) are carried over.
 */
class TestApp : App() {
    override fun onCreate() {
        // A new process: the activities of the test before are gone, and so is the view-model
        // factory that lifecycle keeps in a static with the Application of the first test.
        Screen.closeAll()
        // Koin is started again by super.onCreate, which fails while the previous test's context
        // is still running.
        stopKoin()
        // Clearing the cached factory makes lifecycle build a new one for this test's Application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        // FileProvider keeps the roots of the first app's files folder; each test's app has its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Replaces WorkManager with the test version, bound to this Application.
        WorkManagerTestInitHelper.initializeTestWorkManager(this)
        // commit writes at once, so the URL is in place before super.onCreate runs.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
            .putString("overridden_server_base_url", Server.shop.baseUrl).commit()
        try {
            super.onCreate()
        } catch (e: IllegalStateException) {
            // The Api client was built by the first test of this JVM, for the same server.
            if (e.message != "Api is already initialized") throw e
        }
    }

    // The test is over: its windows go, so an answer that comes in late draws nothing while the next test starts.
    override fun onTerminate() {
        Screen.closeAll()
        super.onTerminate()
    }
}
