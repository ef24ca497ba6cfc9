/*
 * Hosts AppSettingsFragment in the settings layout's fragment container.
 */
package ru.selvarel.android.ui

import android.os.Bundle
import app.products.AppSettingsFragment
import ru.selvarel.android.R

class SettingsActivity : BaseActivity(R.layout.activity_settings) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After the activity is recreated, the fragment manager restores the tagged fragment
        // itself. Adding only when none is found keeps a second copy from stacking on top.
        if (supportFragmentManager.findFragmentByTag(
                SETTINGS_FRAGMENT_TAG
            ) == null
        ) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, AppSettingsFragment(), SETTINGS_FRAGMENT_TAG)
                .commit()
        }
    }


    companion object {
        private const val SETTINGS_FRAGMENT_TAG = "settings_fragment"
    }
}
