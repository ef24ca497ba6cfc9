/*
 * Base activity that ties each screen into app-wide logout and the Countly lifecycle. onCreate
 * registers the activity for the local logout broadcast and as an API client listener, and
 * onDestroy undoes both. When the API client calls onChanged, the activity broadcasts logout, ends
 * the session and opens sign-in. Every registered activity, this one included, receives that
 * broadcast and by default finishes.
 */
package ru.selvarel.android.ui

import app.analytics.AnalyticsEvents
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.logging.AppLogger
import ly.count.android.sdk.Countly
import org.koin.android.ext.android.inject
import ru.selvarel.android.repository.Api
import app.preferences.AppPreferences
import app.preferences.AppSettings
import app.preferences.SessionManager.INSTANCE as SessionManager

abstract class BaseActivity2 : AppCompatActivity, Api.ApiClient.ApiListener {
    companion object

    /**
     * NONE does no locking, so the first read should happen on a single thread such as the main
     * thread.
     */
    private val analyticsLazy = inject<AnalyticsEvents>(mode = LazyThreadSafetyMode.NONE)
    protected val analytics: AnalyticsEvents get() = this.analyticsLazy.value

    /**
     * Lazy because applicationContext is not available until the activity is attached; reading
     * these earlier fails.
     */
    private val countlyHelperLazy = lazy { AppPreferences(applicationContext) }
    protected val countlyHelper: AppPreferences get() = this.countlyHelperLazy.value

    private val appSettingsLazy = lazy { AppSettings(applicationContext) }
    protected val appSettings: AppSettings get() = this.appSettingsLazy.value

    constructor() : super()
    constructor(contentLayoutId: Int) : super(contentLayoutId)

    private val logoutReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            this@BaseActivity2.onLogoutReceived()
        }
    }

    /**
     * Subclasses may override this to handle logout differently; by default the screen closes.
     */
    protected open fun onLogoutReceived() { finish() }

    // onUnauthorized
    override fun onChanged() {
        AppLogger.Forest.log("onUnauthorized called!")
        // Delivered asynchronously, so this activity's own receiver finishes it after sign-in has
        // been started.
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent("LOGOUT_INTENT_FILTER"))
        SessionManager.logout(applicationContext, analytics)
        startActivity(Intent(this, SignInActivity::class.java))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Countly.sharedInstance().onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(logoutReceiver, IntentFilter("LOGOUT_INTENT_FILTER"))
        Api.ApiClient.addCallback(this)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(logoutReceiver)
        Api.ApiClient.removeListener(this)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Countly's start and stop are paired around super, so each visible period is reported.
        Countly.sharedInstance().onStart(this)
    }

    override fun onStop() {
        Countly.sharedInstance().onStop()
        super.onStop()
    }
}
