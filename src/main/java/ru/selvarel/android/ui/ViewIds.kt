/*
 * Wraps fixed view ids from R.id as NavDirections that carry no arguments. Each getter builds a
 * new ActionOnlyNavDirections on every access, so navigating with one uses that id as the action
 * id.
 */
package ru.selvarel.android.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.selvarel.android.R

@Suppress("KDocMissingDocumentation")
abstract class ViewIds {
    companion object {
        val titleId: NavDirections
            get() = ActionOnlyNavDirections(R.id.ssTitle)

        val subtitleId: NavDirections
            get() = ActionOnlyNavDirections(R.id.ssSubtitle)

        val iconId: NavDirections
            get() = ActionOnlyNavDirections(R.id.ssIcon)

        val badgeId: NavDirections
            get() = ActionOnlyNavDirections(R.id.ssBadge)

        val primaryButtonId: NavDirections
            get() = ActionOnlyNavDirections(R.id.ssPrimaryButton)

        val secondaryButtonId: NavDirections
            get() = ActionOnlyNavDirections(R.id.ssSecondaryButton)

        val footerId: NavDirections
            get() = ActionOnlyNavDirections(R.id.ssFooter)

        val hintId: NavDirections
            get() = ActionOnlyNavDirections(R.id.ssHint)
    }
}
