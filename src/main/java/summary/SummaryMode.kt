package summary

/**
 * How much the daily summary shows: everything (FULL) or the short form (BRIEF). Passed in
 * bundles as a Serializable under "mode_extra".
 */
enum class SummaryMode {
    FULL,
    BRIEF,
}
