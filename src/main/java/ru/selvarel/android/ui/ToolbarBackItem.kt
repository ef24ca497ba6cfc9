/*
 * Holds only a factory for argument-free navigation directions to the back action.
 */
package ru.selvarel.android.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.selvarel.android.R

abstract class ToolbarBackItem
{
    companion object {
        fun getAction(): NavDirections = ActionOnlyNavDirections(R.id.back)
    }
}
