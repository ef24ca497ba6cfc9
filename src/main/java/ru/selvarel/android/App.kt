/*
 * Sets up process-wide services once in onCreate, in this order: logging, Firebase, the saved
 * theme, the Koin graph, push handlers, notification channels, the periodic worker, launch
 * counting with push-token sync, and the API client.
 */
package ru.selvarel.android

import android.app.Application
import app.analytics.AnalyticsEvents
import app.logging.FileLogTree
import app.notification.NotificationChannels
import app.preferences.AppPreferences
import app.preferences.PushTokenRegistrar
import app.preferences.RemoteConfigValues
import app.preferences.StatusChecker
import app.preferences.ThemeManager
import app.push.PushNotificationHandler
import app.push.PushRegistry
import com.amplitude.android.Amplitude
import com.amplitude.android.Configuration
import com.google.firebase.FirebaseApp
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import ru.selvarel.android.db.AppDatabase
import ru.selvarel.android.repository.Api
import ru.selvarel.android.worker.ShrinkWorker
import scanner.ScannerViewModel
import timber.log.Timber

/**
 * The application: starts what the screens, view models and workers take for granted.
 */
open class App : Application() {

    /**
     * Built on first use; while Remote Config leaves Amplitude disabled it records nothing.
     * Amplitude refuses a blank API key, and this build has none: the key names no project.
     */
    val amplitude: Amplitude by lazy {
        // optOut is read only once, when the instance is first built, so a later change of the
        // Remote Config flag does not reach it.
        Amplitude(Configuration("none", this, optOut = !RemoteConfigValues.INSTANCE.isAmplitudeEnabled))
    }

    override fun onCreate() {
        super.onCreate()
        // Set first, so code reached from the later steps can use App.instance. Reading it before
        // onCreate throws, as with any unset lateinit.
        instance = this
        Timber.plant(Timber.DebugTree())
        Timber.plant(FileLogTree(this))
        FirebaseApp.initializeApp(this)
        ThemeManager.INSTANCE.applySavedTheme(this)
        // One AnalyticsEvents instance serves both the Koin graph and the push handler.
        val analytics = AnalyticsEvents(this)
        startKoin {
            androidContext(this@App)
            modules(module {
                single { analytics }
                single { StatusChecker(androidContext()) }
                single { ScannerViewModel(androidContext()) }
                // As a Koin single, the database is built on first request and only its DAO is
                // kept. Each call to build opens a new database.
                single { AppDatabase.build(androidContext()).getCacheDao() }
            })
        }
        // One handler receives both incoming messages and new tokens through PushRegistry.
        PushNotificationHandler(this, analytics).let {
            PushRegistry.messageHandler = it
            PushRegistry.tokenHandler = it
        }
        NotificationChannels(this).createChannels()
        ShrinkWorker.schedule(this)
        val preferences = AppPreferences(this)
        // The count is raised before it is read, so the value passed to the token sync includes
        // this launch.
        preferences.incrementAppLaunchesCount()
        PushTokenRegistrar(this, PushRegistry).syncPushToken(preferences.getAppLaunchesCount())
        Api.ApiClient.initialize(this)
    }

    companion object {
        lateinit var instance: App
            private set
    }
}
