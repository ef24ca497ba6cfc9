/*
 * Ignores modelClass and always builds ShopNetworksViewModel from the country code and
 * application; if another class is asked for, the cast fails only where the caller uses the
 * result.
 */
package app.factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.ShopNetworksViewModel

/**
 * Builds ShopNetworksViewModel for the shop networks of one country.
 */
class ShopSelectionViewModelFactory(private val countryCode: String, private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ShopNetworksViewModel(countryCode, application) as T
}
