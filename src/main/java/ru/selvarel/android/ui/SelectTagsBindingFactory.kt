/*
 * Builds the dialog's view binding from the fragment's created root view, failing if there is
 * none.
 */
package ru.selvarel.android.ui

import androidx.fragment.app.Fragment
import app.binding.RecyclerScreenBinding

internal object SelectTagsBindingFactory : (Fragment) -> RecyclerScreenBinding {
    override fun invoke(fragment: Fragment) = RecyclerScreenBinding.bind(fragment.requireView())
}
