package scanner

/**
 * Where the first-run tutorial stands. Empty and Loaded belong to the home sections list: Empty
 * asks the user to start, Loaded shows the sample section; ActualTermsPresentation shows the sample
 * term inside that section.
 */
sealed class ScannerState {
    /** Nothing decided yet: no screen has opened since the process started. */
    data object Idle : ScannerState()

    data object Empty : ScannerState()

    data object Loaded : ScannerState()

    data class ActualTermsPresentation(val content: ActualTermsContent) : ScannerState()

    /** The tutorial was completed, skipped or shown before; screens behave as usual. */
    data object Finished : ScannerState()
}
