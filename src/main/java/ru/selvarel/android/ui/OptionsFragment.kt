/*
 * Drives the options screen for the signed-in user. onViewCreated fills the header from
 * UserInfoProvider and shows the shop name, then shows or hides each menu row with its divider
 * according to appSettings role and feature checks, and wires each visible row to a click handler.
 * Every handler logs an analytics event and then either starts an activity or navigates through
 * the nav controller. The sign-out row either opens one confirmation or a chooser whose fragment
 * result leads to sign-out or to a two-step delete confirmation. Both paths end in signOut, which
 * hands off to SignInActivity.
 */
package ru.selvarel.android.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import app.feedback.FeedbackHelper
import app.logging.AppLogger
import summary.SummaryMode
import app.preferences.AndroidVersions.INSTANCE as AndroidVersions
import app.preferences.DialogBuilders.INSTANCE as DialogBuilders
import app.preferences.SessionManager
import app.preferences.StatusChecker
import app.preferences.UserInfoProvider
import app.preferences.AppPreferencesHolder
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.android.ext.android.inject
import ru.selvarel.android.R
import app.binding.ItemDetailBinding

class OptionsFragment : BaseFormFragment(R.layout.fragment_options) {

    companion object

    /**
     * Set in onViewCreated from the account email and read again when the second delete
     * confirmation is built, where a null value is shown as "[null]" in the message.
     */
    private var userName: String? = null

    private val binding: ItemDetailBinding by viewBinding(ItemDetailBinding::bind)

    /**
     * Built on first use rather than at construction because createHelper calls requireActivity,
     * which throws before the fragment is attached; only the contact dialog and its selection
     * handler touch it.
     */
    private val helper: FeedbackHelper by lazy {
        createHelper()
    }

    /**
     * Resolved lazily on the first isBillingAvailable call; with LazyThreadSafetyMode.NONE the
     * lazy has no synchronization, so it is meant to be read from one thread.
     */
    private val billingProvider: StatusChecker by inject(mode = LazyThreadSafetyMode.NONE)

    /**
     * Cancel listener of the second delete dialog; back press or an outside tap is logged as the
     * same second-step cancellation as the Cancel button.
     */
    private fun onDismissDialog(di: DialogInterface) {
        analytics.logOptionsDeleteAcc2ndStepCancelledEvent()
    }

    /**
     * The listener is registered before the dialog is added, so the choice SignOutChooserDialog
     * posts under "sign_out_chooser_result_key" on the parent fragment manager is delivered here;
     * the dialog is added with no tag.
     */
    private fun showSignOutChooser() {
        setFragmentResultListener("sign_out_chooser_result_key") { requestKey: String, bundle: Bundle ->
            onSignOutChooserResult(requestKey, bundle)
        }
        val fragment = SignOutChooserDialog()
        parentFragmentManager.beginTransaction()
            .add(fragment, null)
            .commit()
    }

    private fun onSignOutChooserResult(requestKey: String, bundle: Bundle) {
        // Android 13 and later use the typed getSerializable overload; older versions need the
        // deprecated untyped call, and the safe cast below normalizes both to a SignOutChoice or
        // null.
        val result = if (AndroidVersions.isAndroid13OrLater()) {
            bundle.getSerializable(
                "sign_out_chooser_result",
                SignOutChooserDialog.SignOutChoice::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            bundle.getSerializable("sign_out_chooser_result")
        }
        val choice = result as? SignOutChooserDialog.SignOutChoice
        // A missing bundle entry or a value of another type becomes null and reaches the else
        // branch, where error throws IllegalStateException instead of ignoring it.
        when (choice) {
            SignOutChooserDialog.SignOutChoice.SIGN_OUT -> {
                analytics.logSignOutChooserSignOutClickedAction()
                showSignOutDialog()
            }
            SignOutChooserDialog.SignOutChoice.DELETE_ACCOUNT -> {
                analytics.logSignOutChooserDeleteAccClickedAction()
                showDeleteAccountFirstDialog()
            }
            else -> error("Unknown result: $choice")
        }
    }

    /**
     * Uses getActivity() with a safe call, so nothing is shown if the fragment is detached; Cancel
     * and dismissal both log the same sign-out cancelled event.
     */
    private fun showSignOutDialog() {
        AppLogger.Forest.debug("Showing sign out dialog")
        getActivity()?.let { activity ->
            DialogBuilders.createAlertBuilder(activity)
                .setMessage(R.string.question_sign_out)
                .setPositiveButton(R.string.action_proceed, ::onSignOutPositive)
                .setNegativeButton(R.string.label_cancel, ::onSignOutNegative)
                .setOnCancelListener(::onSignOutDismissed)
                .setCancelable(true)
                .show()
        }
    }

    /**
     * Signs out with shouldDeleteAccount false, so SessionManager.signOut runs rather than
     * signOutAndClear; the analytics event is logged after signOut returns.
     */
    private fun onSignOutPositive(dialog: DialogInterface, which: Int) {
        signOut(false)
        analytics.logOptionsSignOutPerformedEvent()
    }

    private fun onSignOutNegative(dialog: DialogInterface, which: Int) {
        analytics.logOptionsSignOutCancelledEvent()
    }

    private fun onSignOutDismissed(dialog: DialogInterface) {
        analytics.logOptionsSignOutCancelledEvent()
    }

    private fun createHelper(): FeedbackHelper = FeedbackHelper(requireActivity())

    /**
     * Fires when the shop picker started by onSwitchShopClicked returns; a cancelled pick or any
     * other request code leaves the subtitle as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 0 is used for the shop picker
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) updateShopName()
    }

    /**
     * A blank name such as "" or "  " hides the subtitle entirely instead of showing an empty
     * line; any other value is shown as-is.
     */
    private fun updateShopName() {
        preferenceHelper.getShopName().let {
            if (it.isNotBlank()) {
                binding.subtitleText.visibility = View.VISIBLE
                binding.subtitleText.text = it
            } else {
                binding.subtitleText.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val userInfoProvider = UserInfoProvider(requireContext())
        val fullName: String? = userInfoProvider.getFullName()
        val userIdentifier: Long? = userInfoProvider.getUserIdentifier()
        userName = userInfoProvider.getAccountEmail()

        // First match wins: name plus email shows the name with a details line built from email
        // and identifier; name only clears the second line; email only shows the email with a line
        // built from the identifier; neither leaves both views with their layout text.
        when {
            fullName.isNullOrBlank().not() && userName.isNullOrBlank().not() -> {
                binding.value3.text = fullName
                binding.label4.text = getString(R.string.info_user_details, userName, userIdentifier)
            }
            fullName.isNullOrBlank().not() -> {
                binding.value3.text = fullName
                binding.label4.text = ""
            }
            userName.isNullOrBlank().not() -> {
                binding.value3.text = userName
                binding.label4.text = getString(R.string.info_user_key, userIdentifier)
            }
            else -> {}
        }

        updateShopName()

        // The switch-shop button exists only when isRd is true; its result comes back through
        // onActivityResult with request code 0.
        if (appSettings.isRd()) {
            binding.actionButton.visibility = View.VISIBLE
            binding.actionButton.setOnClickListener(::onSwitchShopClicked)
        } else {
            binding.actionButton.visibility = View.GONE
        }

        binding.label2.setOnClickListener(::onShopSectionClicked)
        binding.value1.setOnClickListener(::onCalculatorClicked)

        // Each gated row is hidden together with its divider, so a hidden row leaves no stray
        // separator line; visible rows get their click listener only in the same branch.
        if (appSettings.isAdmin()) {
            binding.value5.setOnClickListener(::onReportSectionClicked)
        } else {
            binding.value5.visibility = View.GONE
            binding.divider4.visibility = View.GONE
        }

        if (appSettings.isAdmin()) {
            binding.value7.setOnClickListener(::onNotificationsClicked)
        } else {
            binding.value7.visibility = View.GONE
            binding.divider7.visibility = View.GONE
        }

        if (appSettings.isAdmin()) {
            binding.footerText.setOnClickListener(::onSchedulesClicked)
        } else {
            binding.footerText.visibility = View.GONE
            binding.divider10.visibility = View.GONE
        }

        // Quality hours needs both the admin role and its feature check; failing either hides the
        // row and divider5.
        if (appSettings.isAdmin() && appSettings.isQualityHoursEnabled()) {
            binding.label3.setOnClickListener(::onQualityHoursClicked)
        } else {
            binding.label3.visibility = View.GONE
            binding.divider5.visibility = View.GONE
        }

        if (appSettings.isRd()) {
            binding.value6.setOnClickListener(::onReportClicked)
        } else {
            binding.value6.visibility = View.GONE
            binding.divider6.visibility = View.GONE
        }

        // The report-history row needs the terms-report check and admin; both operands are plain
        // checks, so their order changes nothing.
        if (appSettings.isTermsReportEnabled() && appSettings.isAdmin()) {
            binding.footerValue.setOnClickListener(::onReportHistoryClicked)
        } else {
            binding.footerValue.visibility = View.GONE
            binding.divider11.visibility = View.GONE
        }

        // Admins with performance reports enabled see this row; when isRd is also true only the
        // label text changes, and the same export handler is attached.
        if (appSettings.isAdmin() && appSettings.isPerformanceReportEnabled()) {
            if (appSettings.isRd()) {
                binding.value4.setText(R.string.action_report_export_limit)
            }
            binding.value4.setOnClickListener(::onReportExportClicked)
        } else {
            binding.value4.visibility = View.GONE
            binding.divider3.visibility = View.GONE
        }

        if (appSettings.isAdmin() && appSettings.isBriefDailySummaryEnabled()) {
            binding.label1.setOnClickListener(::onBriefModeClicked)
        } else {
            binding.label1.visibility = View.GONE
            binding.divider2.visibility = View.GONE
        }

        if (appSettings.isAdmin()) {
            binding.value9.setOnClickListener(::onSettingsSectionClicked)
        } else {
            binding.value9.visibility = View.GONE
            binding.divider8.visibility = View.GONE
        }

        if (appSettings.isAdmin()) {
            binding.value10.setOnClickListener(::onAccountSectionClicked)
        } else {
            binding.value10.visibility = View.GONE
            binding.divider9.visibility = View.GONE
        }

        // App settings, the shop section, calculator, contact and help rows are wired for every
        // user without any role or feature check.
        binding.label5.setOnClickListener(::onAppSettingsClicked)

        // Visibility follows billingProvider.isActive at view creation; a later change is not
        // reflected until the view is recreated.
        if (isBillingAvailable()) {
            binding.value8.setOnClickListener(::onBillingClicked)
        } else {
            binding.value8.visibility = View.GONE
            binding.divider1.visibility = View.GONE
        }

        binding.value2.setOnClickListener(::onContactClicked)
        binding.titleText.setOnClickListener(::onHelpSectionClicked)

        // In demo mode the bottom row signs out directly through one confirmation; otherwise it
        // opens the chooser that also offers account deletion.
        if (appSettings.isDemoMode()) {
            binding.label6.text = getString(R.string.action_sign_out)
            binding.label6.setOnClickListener(::onSignOutClicked)
        } else {
            binding.label6.text = getString(R.string.action_sign_out_options)
            binding.label6.setOnClickListener(::onDeleteAccountClicked)
        }

        // Logged once per view creation, after all rows have been configured.
        analytics.logOptionsView()
    }

    private fun isBillingAvailable(): Boolean = billingProvider.isActive()

    private fun onReportClicked(view: View) {
        startActivity(GenerateReportActivity.createRegionIntent(requireContext()))
        analytics.logOptionsStoresActivityClickedAction()
    }

    private fun onReportHistoryClicked(view: View) {
        startActivity(GenerateReportActivity.createAboutTermsIntent(requireContext()))
        analytics.logOptionsExpDatesReportClickedAction()
    }

    private fun onReportExportClicked(view: View) {
        startActivity(GenerateReportActivity.createPerformanceIntent(requireContext()))
        analytics.logOptionsPerformanceReportClickedAction()
    }

    private fun onBriefModeClicked(view: View) {
        findNavController().navigate(R.id.nav_setup_mode, bundleOf("mode_extra" to SummaryMode.BRIEF))
        analytics.logOptionsBriefDailySummaryClickedAction()
    }

    private fun onSettingsSectionClicked(view: View) {
        findNavController().navigate(NavGraphMainDirections.actionGlobalNavSettings())
        analytics.logOptionsSectionsClickedAction()
    }

    private fun onAccountSectionClicked(view: View) {
        findNavController().navigate(NavGraphMainDirections.actionGlobalNavAccount())
        analytics.logOptionsStaffClickedAction()
    }

    private fun onAppSettingsClicked(view: View) {
        startActivity(Intent(context, SettingsActivity::class.java))
        analytics.logOptionsSettingsClickedAction()
    }

    private fun onHelpSectionClicked(view: View) {
        findNavController().navigate(NavGraphMainDirections.actionGlobalNavHelpAbout())
        analytics.logOptionsAboutAppClickedAction()
    }

    /**
     * Request code 0 here must match the check in onActivityResult, or the shop name will not
     * refresh after a pick.
     */
    private fun onSwitchShopClicked(view: View) {
        analytics.logOptionsSwitchShopClickedAction()
        startActivityForResult(SelectShopInRegionActivity.newIntent(requireContext()), 0)
    }

    private fun onShopSectionClicked(view: View) {
        findNavController().navigate(NavGraphMainDirections.actionGlobalNavShopInfo())
        analytics.logOptionsStoreSettingsClickedAction()
    }

    private fun onCalculatorClicked(view: View) {
        startActivity(Intent(activity, CalculatorActivity::class.java))
        analytics.logOptionsCalculatorClickedAction()
    }

    private fun onReportSectionClicked(view: View) {
        findNavController().navigate(NavGraphMainDirections.actionGlobalNavTop())
        analytics.logOptionsGoodsClickedAction()
    }

    private fun onNotificationsClicked(view: View) {
        findNavController().navigate(NavGraphMainDirections.actionGlobalNavNotify())
        analytics.logOptionsTagsClickedAction()
    }

    private fun onSchedulesClicked(view: View) {
        findNavController().navigate(NavGraphMainDirections.actionGlobalNavSchedules())
        analytics.logOptionsMyActivityLogClickedAction()
    }

    private fun onQualityHoursClicked(view: View) {
        startActivity(Intent(context, QualityHoursActivity::class.java))
        analytics.logOptionsQualityHoursClickedAction()
    }

    private fun onContactClicked(view: View) {
        analytics.logOptionsFeedbackClickedAction()
        showContactOptions()
    }

    private fun onBillingClicked(view: View) {
        analytics.logOptionsBillingClickedAction()
        AppLogger.Forest.info("Opening billing fragment")
        // Logs and writes an info line before navigating to the billing destination shown for
        // active billing only.
        findNavController().navigate(NavGraphMainDirections.Companion.actionGlobalNavBillingMain())
    }

    private fun onSignOutClicked(view: View) {
        analytics.logOptionsSignOutClickedAction()
        showSignOutDialog()
    }

    private fun onDeleteAccountClicked(view: View) {
        analytics.logOptionsSignOutOrDeleteAccClickedAction()
        showSignOutChooser()
    }

    /**
     * The order in which options are added fixes their indices, which onContactOptionSelected
     * matches as which; the third option is appended only when helper.hasCountry is true, so index
     * 2 exists only in that case.
     */
    private fun showContactOptions() {
        val options = ArrayList<CharSequence>()
        options.add(getString(R.string.action_contact_email))
        options.add(getString(R.string.action_contact_email_with_data))
        if (helper.hasCountry()) {
            options.add(getString(R.string.action_feedback_website))
        }

        DialogBuilders.createAlertBuilder(requireActivity())
            .setTitle(R.string.title_contact_developer)
            .setItems(options.toTypedArray(), ::onContactOptionSelected)
            .show()
    }

    /**
     * which is the tapped item's index: 0 composes an email with a null argument, 1 shares the
     * feedback zip, 2 opens the helper's URL; any other index does nothing.
     */
    private fun onContactOptionSelected(dialog: DialogInterface, which: Int) {
        when (which) {
            0 -> {
                analytics.logOptionsComposeEmailClickedAction()
                helper.sendEmail(null)
            }
            1 -> {
                analytics.logOptionsSendLogsClickedAction()
                // If shareFeedbackZip throws ActivityNotFoundException, the exception is logged, a
                // toast is shown and an error event is recorded, so the fragment does not crash.
                try {
                    helper.shareFeedbackZip()
                } catch (e: ActivityNotFoundException) {
                    AppLogger.Forest.error(e)
                    AppPreferencesHolder.showToast(context, R.string.error_no_primary_email)
                    analytics.logOptionsSendLogsNoMailboxFoundError()
                }
            }
            2 -> {
                analytics.logOptionsOpenTelegramClickedAction()
                helper.openUrl()
            }
            else -> {
                // Nothing
            }
        }
    }

    /**
     * Reached only from the chooser's DELETE_ACCOUNT result; requireActivity throws if the
     * fragment is detached, whereas showSignOutDialog silently skips in that case.
     */
    private fun showDeleteAccountFirstDialog() {
        AppLogger.Forest.debug("Showing delete account first confirmation dialog")
        val activity = requireActivity()

        DialogBuilders.createAlertBuilder(activity)
            .setMessage(R.string.question_delete_account)
            .setPositiveButton(R.string.action_proceed, ::onDeleteFirstPositive)
            .setNegativeButton(R.string.label_cancel, ::onDeleteFirstNegative)
            .setOnCancelListener(::onDeleteFirstDismissed)
            .setCancelable(true)
            .show()
    }

    /**
     * Only accepting here leads on to the second confirmation; Cancel and dismissal both end the
     * flow with the first-step cancelled event.
     */
    private fun onDeleteFirstPositive(dialog: DialogInterface, which: Int) {
        analytics.logOptionsDeleteAcc1stStepAcceptedEvent()
        showDeleteAccountSecondDialog()
    }

    private fun onDeleteFirstNegative(dialog: DialogInterface, which: Int) {
        analytics.logOptionsDeleteAcc1stStepCancelledEvent()
    }

    private fun onDeleteFirstDismissed(dialog: DialogInterface) {
        analytics.logOptionsDeleteAcc1stStepCancelledEvent()
    }

    /**
     * The message embeds userName captured in onViewCreated, so the user sees which account will
     * be deleted; the positive button carries the delete label instead of proceed.
     */
    private fun showDeleteAccountSecondDialog() {
        AppLogger.Forest.debug("Showing delete account second confirmation dialog")
        val message = getString(R.string.question_delete_account_confirm, userName ?: "[null]")
        val activity = requireActivity()

        DialogBuilders.createAlertBuilder(activity)
            .setMessage(message)
            .setPositiveButton(R.string.action_delete_account, ::onDeleteSecondPositive)
            .setNegativeButton(R.string.label_cancel, ::onDeleteSecondNegative)
            .setOnCancelListener(::onDismissDialog)
            .setCancelable(true)
            .show()
    }

    /**
     * The toast is shown before signOut(true) starts SignInActivity and finishes the current
     * activity; the performed event is logged afterwards.
     */
    private fun onDeleteSecondPositive(dialog: DialogInterface, which: Int) {
        AppPreferencesHolder.showToast(context, R.string.info_account_deleting)
        signOut(true)
        analytics.logOptionsDeleteAccPerformedEvent()
    }

    private fun onDeleteSecondNegative(dialog: DialogInterface, which: Int) {
        analytics.logOptionsDeleteAcc2ndStepCancelledEvent()
    }

    /**
     * true calls signOutAndClear and false calls signOut on SessionManager; then SignInActivity is
     * started and the host activity finished. With no activity attached nothing happens, though
     * callers still log their performed events.
     */
    private fun signOut(shouldDeleteAccount: Boolean) {
        AppLogger.Forest.debug("Signing out")
        val activity = getActivity()
        if (activity != null) {
            if (shouldDeleteAccount) {
                SessionManager.INSTANCE.signOutAndClear(activity, analytics)
            } else {
                SessionManager.INSTANCE.signOut(activity, analytics)
            }
            startActivity(Intent(activity, SignInActivity::class.java))
            activity.finish()
        }
    }
}
