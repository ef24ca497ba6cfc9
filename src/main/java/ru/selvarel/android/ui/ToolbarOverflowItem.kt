/*
 * Holds only a factory for argument-free navigation directions to the overflow action.
 */
package ru.selvarel.android.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.selvarel.android.R

abstract class ToolbarOverflowItem
{
    companion object {
        fun getAction(): NavDirections = ActionOnlyNavDirections(R.id.overflow)
    }
}
