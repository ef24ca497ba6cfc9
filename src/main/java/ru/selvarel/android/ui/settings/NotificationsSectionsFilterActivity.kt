package ru.selvarel.android.ui.settings

import android.os.Bundle
import app.notifications.NotificationsSectionsFilterFragment
import ru.selvarel.android.R
import ru.selvarel.android.ui.BaseActivity

/**
 * Hosts the notifications-by-section filter, opened from the app settings.
 */
class NotificationsSectionsFilterActivity : BaseActivity(R.layout.activity_settings) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment by itself.
        if (supportFragmentManager.findFragmentByTag(FILTER_FRAGMENT_TAG) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, NotificationsSectionsFilterFragment(), FILTER_FRAGMENT_TAG)
                .commit()
        }
    }

    companion object {
        private const val FILTER_FRAGMENT_TAG = "notifications_sections_filter_fragment"
    }
}
