/*
 * Keeps at most one indefinite Snackbar, anchored to the bottom navigation, for the billing
 * notice. setBilling decides from the status whether a notice is due, replaces the shown one and
 * wires its callbacks: onShown reports the bar's height to the listener, and onDismissed clears
 * the reference and notifies the listener. The action logs an analytics event and hands the status
 * to the host, and dismiss removes the notice from outside.
 */
package app.feedback

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsEvents
import app.model.BillingShort
import app.preferences.DateFormats
import app.preferences.StatusChecker
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import ru.selvarel.android.R

/**
 * Shows the shop's billing notice (trial or unpaid) above the bottom navigation of the home
 * screen. The listener gets the notice's height when it appears, so the scan button can move over
 * it, and is told when it goes; its action opens the feedback screen through the host.
 */
class BottomNavigationController(
    private val fragment: Fragment,
    private val bottomNavigationView: BottomNavigationView,
    private val listener: FeedbackListener,
    private val host: Host,
    private val analytics: AnalyticsEvents,
    private val statusChecker: StatusChecker,
) {
    /**
     * The home screen's navigation, asked for by the controllers above its bottom navigation.
     */
    interface Host {
        fun openSearch()

        fun openHelpScreen()

        /** Opens the feedback screen with extras. */
        fun navigateWithExtras(extras: Bundle)

        /** Removes the notice shown by the BottomNavigationController. */
        fun detachAdapter()

        /** Stops the SearchController. */
        fun stopPresenter()
    }

    private var notice: Snackbar? = null

    /**
     * Shows the notice for an unpaid shop or a trial with an end date, while billing is offered at
     * all; a paid shop gets none.
     */
    fun setBilling(billing: BillingShort) {
        // The early returns here and in the when leave any notice already shown in place; only a
        // new notice or dismiss removes it.
        if (!statusChecker.isActive() || !billing.availableForShop) return
        val text = when (billing.status) {
            BillingShort.BillingStatus.PAID -> return
            BillingShort.BillingStatus.NOT_PAID -> fragment.getString(R.string.tariff_after_trial)
            BillingShort.BillingStatus.TRIAL -> {
                val until = billing.trialUntil ?: return
                fragment.getString(R.string.tariff_until, DateFormats.INSTANCE.shortDateFormat.format(until))
            }
        }
        // The old bar's onDismissed still tells the listener, but its identity check keeps it from
        // clearing the new bar's reference.
        notice?.dismiss()
        notice = Snackbar.make(bottomNavigationView, text, Snackbar.LENGTH_INDEFINITE)
            .setAnchorView(bottomNavigationView)
            .setAction(R.string.billing_write_to_support) { openFeedback(billing) }
            .addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                override fun onShown(transientBottomBar: Snackbar) {
                    // The height is read once the bar is shown, after layout; a 48 px bar passes
                    // 48.
                    listener.onOptionClicked(transientBottomBar.view.height)
                }

                override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                    if (notice === transientBottomBar) notice = null
                    listener.onDismissed()
                }
            })
            .also { it.show() }
    }

    /**
     * Clearing the field at once lets a later setBilling start fresh without waiting for the
     * dismiss callback.
     */
    fun dismiss() {
        notice?.dismiss()
        notice = null
    }

    private fun openFeedback(billing: BillingShort) {
        analytics.logOptionsFeedbackClickedAction()
        // Only the status's analyticsName travels, taken from the billing this notice was built
        // for.
        host.navigateWithExtras(Bundle().apply { putString(EXTRA_BILLING_STATUS, billing.status.analyticsName) })
    }

    private companion object {
        const val EXTRA_BILLING_STATUS = "billing_status_extra"
    }
}
