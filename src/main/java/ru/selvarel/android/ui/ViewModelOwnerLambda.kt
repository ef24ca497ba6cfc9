/*
 * Calls the producer and casts the result to ViewModelStoreOwner. A null or non-owner result makes
 * the cast throw.
 */
package ru.selvarel.android.ui

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerLambda(private val ownerProducer: () -> Any?) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
