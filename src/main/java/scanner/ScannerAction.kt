package scanner

import android.content.Context

/**
 * What the screens report to [ScannerViewModel] as the tutorial goes on.
 */
sealed class ScannerAction {
    /** The home sections list was opened. */
    data object ScreenOpened : ScannerAction()

    /** The prompt pointing at the scan button was confirmed. */
    data object TermsPromptAccepted : ScannerAction()

    /** The popup on the sample section was confirmed; the section opens next. */
    data object SectionPopupConfirmed : ScannerAction()

    /** The walk-through over the sample term is over; the context stores that it was shown. */
    class ShowTutorial(val context: Context) : ScannerAction()
}
