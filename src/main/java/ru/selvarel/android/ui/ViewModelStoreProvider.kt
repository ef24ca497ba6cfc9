/*
 * Hands out the ViewModelStore of the lazily resolved owner. Reading owner.value creates that
 * owner on first use.
 */
package ru.selvarel.android.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = owner.value.viewModelStore
}
