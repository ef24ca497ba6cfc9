/*
 * Ignores modelClass and always builds SignUpViewModel from the country code and application; if
 * another class is asked for, the cast fails only where the caller uses it.
 */
package app.factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.SignUpViewModel

/**
 * Builds SignUpViewModel for a registration in one country.
 */
class SignUpViewModelFactory(private val countryCode: String, private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SignUpViewModel(countryCode, application) as T
}
