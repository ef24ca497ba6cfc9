/*
 * Drives the Play Core update and review flows for one activity. start checks a Remote Config flag
 * and a one-day throttle; if a flexible update is offered, it registers a download listener and
 * launches the flow, and a finished download shows a snackbar whose action installs the update.
 * prepare caches a ReviewInfo, and refresh or onTermsAdded spends it at most once every thirty
 * days. Each step is logged to analytics.
 */
package app.feedback

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import app.analytics.AnalyticsEvents
import app.preferences.AppPreferences
import app.preferences.RemoteConfigValues
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import ru.selvarel.android.R

/**
 * Google Play for the main screens: offers a flexible in-app update while Remote Config enables it
 * (the dialog at most once a day), and asks for an in-app review after work is done (at most once
 * a month).
 */
class GooglePlayHelper(private val activity: Activity, private val analytics: AnalyticsEvents) {
    private val preferences = AppPreferences(activity)
    private val updateManager by lazy { AppUpdateManagerFactory.create(activity) }
    private val reviewManager by lazy { ReviewManagerFactory.create(activity) }
    /**
     * One ReviewInfo serves one launch; launchReview clears it, so the next refresh fetches again.
     */
    private var reviewInfo: ReviewInfo? = null

    /**
     * Acts only on DOWNLOADED; other install states pass unhandled.
     */
    private val installListener = InstallStateUpdatedListener { state ->
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            analytics.logInAppUpdateUpdatedDownloadedEvent()
            showInstallSnackbar()
        }
    }

    /**
     * Registered on the application, which outlives the activity, so it removes itself and the
     * install listener when this activity is destroyed; an identity check makes it ignore other
     * activities.
     */
    private val destroyCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityDestroyed(destroyed: Activity) {
            if (destroyed !== activity) return
            updateManager.unregisterListener(installListener)
            activity.application.unregisterActivityLifecycleCallbacks(this)
        }
        override fun onActivityCreated(created: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(started: Activity) {}
        override fun onActivityResumed(resumed: Activity) {}
        override fun onActivityPaused(paused: Activity) {}
        override fun onActivityStopped(stopped: Activity) {}
        override fun onActivitySaveInstanceState(saved: Activity, outState: Bundle) {}
    }

    fun start() {
        if (!RemoteConfigValues.INSTANCE.isInAppUpdate) return
        val lastShown = preferences.getLastAppUpdateDialogShownTime()
        // Example: a dialog shown 23 hours ago returns here, and one shown 25 hours ago goes on;
        // with no stored time, there is no throttle.
        if (lastShown != null && System.currentTimeMillis() - lastShown < DAY_MILLIS) return
        // Asynchronous; the time is saved only when an update is offered, so a check that finds
        // none does not count against the day.
        updateManager.appUpdateInfo.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            ) {
                // Saved before the flow starts, so a declined update still waits a day.
                preferences.setLastAppUpdateDialogShownTime(System.currentTimeMillis())
                analytics.logInAppUpdateDialogView()
                updateManager.registerListener(installListener)
                activity.application.registerActivityLifecycleCallbacks(destroyCallbacks)
                // Any result other than RESULT_OK, cancelling included, is logged as declined.
                updateManager.startUpdateFlow(info, activity, AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE))
                    .addOnSuccessListener { result ->
                        if (result == Activity.RESULT_OK) analytics.logInAppUpdateUpdateAcceptedAction()
                        else analytics.logInAppUpdateUpdateDeclinedAction()
                    }
                    .addOnFailureListener { analytics.logInAppUpdateUpdateResultError() }
            }
        }
    }

    private fun showInstallSnackbar() {
        analytics.logInAppUpdateSnackbarView()
        // Indefinite, so it stays on the content root until its action is tapped.
        Snackbar.make(activity.findViewById<View>(android.R.id.content), R.string.in_app_update_downloaded, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.in_app_update_install) {
                analytics.logInAppUpdateSnackbarInstallClickAction()
                updateManager.unregisterListener(installListener)
                updateManager.completeUpdate().addOnSuccessListener { analytics.logInAppUpdateUpdateSuccessfulEvent() }
            }
            .show()
    }

    /** Fetches the review flow ahead, so that [refresh] can open it at once. */
    fun prepare() {
        reviewManager.requestReviewFlow().addOnSuccessListener { reviewInfo = it }
    }

    fun onTermsAdded() = refresh()

    /** Opens the review flow, unless the last one was less than a month ago. */
    fun refresh() {
        // Example: a last call 29 days ago returns here, and one 31 days ago goes on.
        if (System.currentTimeMillis() - preferences.getLastGooglePlayReviewApiCall() < 30 * DAY_MILLIS) return
        val info = reviewInfo
        if (info == null) {
            // If this fetch fails, nothing launches and no time is stored.
            reviewManager.requestReviewFlow().addOnSuccessListener { launchReview(it) }
        } else {
            launchReview(info)
        }
    }

    private fun launchReview(info: ReviewInfo) {
        // Stored at launch, whatever the flow's result, so the month counts from each launch.
        preferences.updateLastGooglePlayReviewApiCall()
        analytics.logInAppReviewRequestedEvent()
        reviewManager.launchReviewFlow(activity, info)
        reviewInfo = null
    }

    private companion object {
        /**
         * The L suffix makes this a Long: it is 86,400,000, and 30 times it is 2,592,000,000,
         * which is beyond Int's range.
         */
        const val DAY_MILLIS = 24 * 60 * 60 * 1000L
    }
}
