/*
 * Picks the CreationExtras used to build a ViewModel, falling back through three sources so that
 * the result is never null.
 */
package ru.selvarel.android.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasLambda(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        if (extrasProducer != null) {
            // A non-null producer result wins. Otherwise the lazy owner is read, and its defaults
            // are used only if it is a HasDefaultViewModelProviderFactory; if not, Empty is
            // returned.
            return extrasProducer() ?: owner.value
                .let { it as? HasDefaultViewModelProviderFactory }?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
        return owner.value.let { it as? HasDefaultViewModelProviderFactory }
            ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
