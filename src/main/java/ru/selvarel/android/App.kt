package ru.selvarel.android

import android.app.Application
import app.analytics.AnalyticsEvents
import app.preferences.RemoteConfigValues
import app.preferences.StatusChecker
import com.amplitude.android.Amplitude
import com.amplitude.android.Configuration
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import ru.selvarel.android.repository.Api
import timber.log.Timber

/**
 * The application: starts what the screens, view models and workers take for granted.
 */
class App : Application() {

    /**
     * Built on first use; while Remote Config leaves Amplitude disabled it records nothing.
     */
    val amplitude: Amplitude by lazy {
        Amplitude(Configuration("", this, optOut = !RemoteConfigValues.INSTANCE.isAmplitudeEnabled))
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Timber.plant(Timber.DebugTree())
        startKoin {
            androidContext(this@App)
            modules(module {
                single { AnalyticsEvents(androidContext()) }
                single { StatusChecker(androidContext()) }
            })
        }
        Api.ApiClient.initialize(this)
    }

    companion object {
        lateinit var instance: App
            private set
    }
}
