package ru.selvarel.android.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.selvarel.android.R

/**
 * The main navigation graph's global actions, each without arguments.
 */
class NavGraphMainDirections private constructor() {
    companion object {
        fun actionGlobalNavSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_global_nav_settings)

        fun actionGlobalNavAccount(): NavDirections = ActionOnlyNavDirections(R.id.action_global_nav_account)

        fun actionGlobalNavHelpAbout(): NavDirections = ActionOnlyNavDirections(R.id.action_global_nav_help_about)

        fun actionGlobalNavShopInfo(): NavDirections = ActionOnlyNavDirections(R.id.action_global_nav_shop_info)

        fun actionGlobalNavTop(): NavDirections = ActionOnlyNavDirections(R.id.action_global_nav_top)

        fun actionGlobalNavNotify(): NavDirections = ActionOnlyNavDirections(R.id.action_global_nav_notify)

        fun actionGlobalNavSchedules(): NavDirections = ActionOnlyNavDirections(R.id.action_global_nav_schedules)

        fun actionGlobalNavBillingMain(): NavDirections = ActionOnlyNavDirections(R.id.action_global_nav_billing_main)
    }
}
