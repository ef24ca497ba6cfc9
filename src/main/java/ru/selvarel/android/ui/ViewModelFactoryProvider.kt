/*
 * Returns a ViewModelProvider.Factory. It reads the lazy owner and uses its default factory if it
 * has one; otherwise it falls back to the fragment's default factory.
 */
package ru.selvarel.android.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProvider(
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = owner.value
        .let { it as? HasDefaultViewModelProviderFactory }?.defaultViewModelProviderFactory
        ?: fragment.defaultViewModelProviderFactory
}
