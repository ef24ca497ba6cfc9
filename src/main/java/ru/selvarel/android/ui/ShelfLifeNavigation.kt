package ru.selvarel.android.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.selvarel.android.R

/**
 * Navigation actions of the add-product screen, each without arguments.
 */
object ShelfLifeNavigation {
    /** To the section list, where the first section can be created. */
    fun toSections(): NavDirections = ActionOnlyNavDirections(R.id.action_addProduct_to_sections)
}
