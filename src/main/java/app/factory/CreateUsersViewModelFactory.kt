/*
 * Ignores modelClass and always builds CreateUsersViewModel from the stored email and application;
 * if another class is asked for, the unchecked cast fails only where the caller uses the result.
 */
package app.factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.CreateUsersViewModel

/**
 * Builds CreateUsersViewModel for the staff accounts of one e-mail.
 */
class CreateUsersViewModelFactory(private val email: String, private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CreateUsersViewModel(email, application) as T
}
