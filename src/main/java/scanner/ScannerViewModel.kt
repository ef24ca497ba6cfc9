package scanner

import android.content.Context
import app.preferences.AppPreferences
import java.time.LocalDateTime
import ru.selvarel.android.R

/**
 * The first-run tutorial as one state for the whole process (a Koin single): the home sections
 * list and the sample section read [state] and report their steps through [dispatch].
 *
 * The tutorial runs only while AppPreferences has no tutorial show time; finishing or skipping it
 * stores that time, so it never comes back.
 */
class ScannerViewModel(context: Context) {
    private val appContext = context.applicationContext

    var state: ScannerState = ScannerState.Idle
        private set

    fun dispatch(action: ScannerAction) {
        state = when (action) {
            // Only the first opening decides; later openings keep the step the user reached.
            ScannerAction.ScreenOpened -> if (state != ScannerState.Idle) state
                else if (AppPreferences(appContext).isAppTutorialShown()) ScannerState.Finished
                else ScannerState.Empty

            ScannerAction.TermsPromptAccepted -> if (state == ScannerState.Empty) ScannerState.Loaded else state

            ScannerAction.SectionPopupConfirmed -> if (state == ScannerState.Loaded) {
                ScannerState.ActualTermsPresentation(sampleContent())
            } else state

            is ScannerAction.ShowTutorial -> finish(action.context)
        }
    }

    /**
     * Skipping the tutorial from its first dialog: it ends here, and the scan button is left to
     * the user.
     */
    fun openTutorialScanner(context: Context) {
        state = finish(context)
    }

    private fun finish(context: Context): ScannerState {
        AppPreferences(context).setAppTutorialShowTime()
        return ScannerState.Finished
    }

    /**
     * The sample term: added today, expiring in three days.
     */
    private fun sampleContent(): ActualTermsContent {
        val now = LocalDateTime.now()
        return ActualTermsContent(
            name = appContext.getString(R.string.trial_product),
            article = null,
            createdAt = now,
            expiredAt = now.plusDays(3),
            price = null,
        )
    }
}
