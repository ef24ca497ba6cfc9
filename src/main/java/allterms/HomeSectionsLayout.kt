/*
 * Names the four ways of arranging the home tabs and maps stored text values to them.
 */
package allterms

import java.util.Locale

enum class HomeSectionsLayout {
    SECTIONS_AND_ALL_TERMS,
    ALL_TERMS_AND_SECTIONS,
    SECTIONS_ONLY,
    ALL_TERMS_ONLY;

    companion object {
        /**
         * Matching ignores case; the stored names for the first two entries omit "AND", and any
         * other text gives null.
         */
        fun fromValue(value: String): HomeSectionsLayout? =
            when (value.uppercase(Locale.ENGLISH)) {
                "SECTIONS_ALL_TERMS" -> SECTIONS_AND_ALL_TERMS
                "ALL_TERMS_SECTIONS" -> ALL_TERMS_AND_SECTIONS
                "SECTIONS_ONLY" -> SECTIONS_ONLY
                "ALL_TERMS_ONLY" -> ALL_TERMS_ONLY
                else -> null
            }
    }
}
