/*
 * Base for dialog fragments that need analytics; the events object is fetched through Koin on the
 * first read of analytics, without locking.
 */
package ru.selvarel.android.ui

import app.analytics.AnalyticsEvents
import androidx.fragment.app.DialogFragment
import org.koin.android.ext.android.inject

abstract class BaseFragment : DialogFragment {
    private val analyticsLazy = inject<AnalyticsEvents>(mode = LazyThreadSafetyMode.NONE)
    protected val analytics: AnalyticsEvents get() = this.analyticsLazy.value

    constructor(contentLayoutId: Int) : super(contentLayoutId)
    constructor() : super()
}
