/*
 * Hosts the sign-in flow in a single container by swapping fragments into fl_content. It shows a
 * country screen when no country code is stored and the login form otherwise, then the name and
 * surname step after sign-in. Fragments call its public methods to move on, open registration or
 * launch the main screen.
 */
package ru.selvarel.android.ui

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ru.selvarel.android.R
import app.viewmodel.AuthViewModel

class SignInActivity : BaseActivity2(R.layout.act_container) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a first creation picks a screen, since after recreation the fragment manager
        // restores the one shown.
        if (savedInstanceState == null) {
            val token = countlyHelper.getCountryCode()
            // A stored country skips the country screen and goes straight to the sign-in form.
            if (token.isNullOrBlank()) {
                showLogin(false)
            } else {
                showHome()
            }
        }
    }

    fun showLogin(addToBackstack: Boolean) {
        replaceFragment(CountriesFragment(), addToBackstack)
    }

    fun showHome() {
        // Clearing the whole back stack makes Back from the login form leave the activity instead
        // of returning to earlier screens.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        replaceFragment(LoginAndPasswordFragment(), false)

    }

    fun openRegistration() {
        startActivity(Intent(this, NewRegActivity::class.java))
    }

    fun onSignInResult(result: AuthViewModel.AuthResult) {
        // Added to the back stack so Back returns to the previous form.
        replaceFragment(NameAndSurnameFragment.newInstance(result), true)
    }

    fun openMainActivity(){
        val args = bundleOf("extra_from_auth" to true)
        startActivity(Intent(this, MainActivity::class.java).let {
            it.putExtras(args)
            it
        })
        // Closing sign-in means Back from the main screen does not return here.
        finish()
    }

    override fun onLogoutReceived() {
        // Intentionally does nothing on this screen
    }

    private fun replaceFragment(fragment: Fragment, addToBackstack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.fl_content, fragment)
        if (addToBackstack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }
}
