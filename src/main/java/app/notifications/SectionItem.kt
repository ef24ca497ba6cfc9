/*
 * enabled is mutable so the filter checklist can switch it in place.
 */
package app.notifications

import app.shop.Section

/**
 * A section in the notification filter list and whether its notifications are on.
 */
data class SectionItem(val section: Section, var enabled: Boolean) {
    fun isSelected(): Boolean = enabled
}
