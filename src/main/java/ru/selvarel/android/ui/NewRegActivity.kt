/*
 * Runs registration as a series of fragments that replace each other in one container. The first
 * step is placed only on a fresh start. Each later step is pushed onto the back stack, so Back
 * returns to the previous step. Public open methods choose the next screen, each passing a country
 * code into its fragment.
 */
package ru.selvarel.android.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.preferences.CountryRegistry
import app.terms.ShopsNetworkUi
import ru.selvarel.android.R

// Шаги регистрации показываются фрагментами в контейнере R.id.regLayout.
class NewRegActivity : BaseActivity(R.layout.a_reg_new) {

    private fun replaceFragment(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.regLayout, fragment)
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    fun openCountryFragment(countryCode: String) {
        replaceFragment(RegFormFragment.newCreateNetworkFragment(countryCode), true)
    }

    fun openNextStep() {
        // The country code must be non-null here, because !! throws NullPointerException on null.
        val countryIso = countlyHelper.getCountryCode()!!
        // The ISO code is turned into a display name, and both are passed to the shop selection
        // screen.
        replaceFragment(ShopSelectionFragment.newInstance(CountryRegistry.INSTANCE.getCountryName(countryIso), countryIso), true)
    }

    fun openAlternateStep() {
        val countryIso = countlyHelper.getCountryCode()!!
        replaceFragment(RegFormFragment.newIndependentFragment(countryIso), true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the current step. Replacing it here would
        // reset the flow to the first step.
        if (savedInstanceState == null) {
            // Kept off the back stack, so Back from the first step leaves the activity.
            replaceFragment(NewRegFirstStepFragment(), false)
        }
    }

    fun openNetworkStep(network: ShopsNetworkUi, countryCode: String) {
        replaceFragment(RegFormFragment.newJoinNetworkFragment(network, countryCode), true)
    }
}
