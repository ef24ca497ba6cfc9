/*
 * Builds a ConfigFormBinding over a fragment's existing view. requireView throws if the view has
 * not been created yet.
 */
package ru.selvarel.android.ui

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.binding.ConfigFormBinding

class FragmentBindingLambda : (Fragment) -> ViewBinding {
    override fun invoke(p1: Fragment): ViewBinding = ConfigFormBinding.bind(p1.requireView())
}
