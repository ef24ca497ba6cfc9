/*
 * Gives BaseSectionsViewModel subclasses a shared fixed interval of 60 through a protected static
 * getter.
 */
package app.viewmodel

import android.app.Application

open class IntervalViewModel(application: Application) : BaseSectionsViewModel(application) {

    companion object {
        private val intervalMinutes: Int = 60

        @JvmStatic
        protected val interval: Int
            get() = intervalMinutes
    }
}
