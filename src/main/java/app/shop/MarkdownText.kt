/*
 * Exactly one of three markdown cases, so a when over them needs no else branch.
 */
package app.shop

/**
 * A section's markdown rule: none, a number of days before expiry, or a share of the shelf life in
 * percent after which terms are marked down.
 */
sealed class MarkdownText {
    data object Empty : MarkdownText()

    data class MarkdownBefore(val restOfDays: Int) : MarkdownText()

    data class MarkdownAfter(val shelfLifeFraction: Int) : MarkdownText()
}
