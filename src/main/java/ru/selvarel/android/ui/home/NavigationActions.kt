/*
 * Builds argument-free directions for the two home actions that the home fragment navigates to
 * without extras.
 */
package ru.selvarel.android.ui.home

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.selvarel.android.R

sealed class NavigationActions {
    companion object {
        fun scannerAction(): NavDirections = ActionOnlyNavDirections(R.id.action_HomeFragment_to_scannerFragment)
        fun searchAction(): NavDirections = ActionOnlyNavDirections(R.id.action_HomeFragment_to_searchFragment)
    }
}
