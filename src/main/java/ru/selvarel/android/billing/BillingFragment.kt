/*
 * Runs the subscription screen. It observes BillingViewModel state and shows progress, an error
 * with retry, or tariff content. It explains the current billing status and lets the user pick one
 * of three tariffs, then buys it through Adapty as a new purchase or a prorated plan change. When
 * content.billing.quasaViaAllowed is true, a new purchase goes through a QuasaviaSDK card flow
 * instead: requestEmail, onEmailEntered, a confirm dialog, onDialogResult, startQuasaViaPayment,
 * onQuasaViaResult, with amount, tariff and email carried in one Bundle. The fields paywall,
 * accessLevel, quasaViaAllowed and disabledTariffs are refreshed on each successful state and read
 * by the label, button and purchase helpers.
 */
package ru.selvarel.android.billing

import android.graphics.Outline
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.InputType
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewOutlineProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import by.kirich1409.viewbindingdelegate.viewBinding
import com.adapty.Adapty
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import com.adapty.models.AdaptyProfile.AccessLevel
import com.adapty.models.AdaptySubscriptionUpdateParameters
import com.adapty.utils.AdaptyResult
import app.resource.Resource
import app.resource.ResourceStatus
import app.shelflife.ConfirmDialogFragment
import app.shelflife.TextInputDialogFragment
import app.feedback.FeedbackHelper
import app.logging.AppLogger
import app.model.BillingShort
import app.model.BillingShort.BillingStatus
import app.model.BillingShort.Tariff
import app.model.PaymentProvider
import ru.quasavia.sdk.configuration.QuasaviaSDK
import ru.quasavia.sdk.configuration.PaymentConfiguration
import ru.quasavia.sdk.configuration.PaymentData
import ru.quasavia.sdk.models.Transaction
import ru.selvarel.android.R
import app.binding.ContentPanelBinding as FragmentBillingBinding
import app.binding.GuidelineButtonBinding
import ru.selvarel.android.ui.BaseFormFragment
import app.request.TariffRequestBody
import app.request.TariffTextResolver
import app.preferences.AndroidVersions.INSTANCE as AndroidVersions
import utils.BillingAvailability
import app.preferences.DateFormats.INSTANCE as DateFormats
import app.preferences.AppPreferencesHolder
import androidx.fragment.app.Fragment
import app.preferences.UserInfoProvider
import validation.EmailValidator

/**
 * Implements ConfirmDialogFragment.DialogResultListener, so answers from the confirm dialogs it
 * shows return through onDialogResult keyed by request key; only three keys are acted on there.
 */
class BillingFragment : BaseFormFragment(R.layout.content_panel), ConfirmDialogFragment.DialogResultListener {
    //region Members and services
    private val binding by viewBinding(FragmentBillingBinding::bind)

    /**
     * Its state LiveData is also read directly through state.value by the price, account-limit and
     * email helpers, so they see the last emitted content, or null before any.
     */
    private val viewModel by viewModels<BillingViewModel>()
    /**
     * Built anew on each read from UserInfoProvider. accountId may be null; startQuasaViaPayment
     * requires it non-null.
     */
    private val account get() = Account(UserInfoProvider(requireContext()).userIdentifier)
    /**
     * Created on first use because FeedbackHelper needs the activity, which does not exist while
     * the fragment is constructed.
     */
    private val messenger by lazy { createMessenger() }
    /**
     * The only work posted here is the delayed resetPurchaseFlag from onResume. Purchase starts
     * and purchase callbacks drop it with removeCallbacksAndMessages(null).
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * True from just before Adapty.makePurchase until its callback or resetPurchaseFlag clears it.
     */
    private var purchaseInProgress: Boolean = false

    /**
     * A null value means there are no store products, which shows names only on labels, disables
     * continue and turns the action button into a support email.
     */
    private var paywall: BillingViewModel.Paywall? = null
    /**
     * Written by updateContinueText and combined in updateContinueButtonState; it becomes false
     * only while the paywall is null and card payments are off.
     */
    private var priceAvailable: Boolean = true
    /**
     * Null from the billing is treated as false. When true, prices come from quasaViaPrices and
     * new purchases use the card flow instead of Adapty.
     */
    private var quasaViaAllowed: Boolean = false
    /**
     * lateinit, so it must be set by selectTariff before a purchase path reads it; every status
     * branch of showContent ends in a selectTariff call.
     */
    private lateinit var currentTariff: BillingShort.Tariff
    /**
     * When non-null with willRenew true, purchaseCurrentTariff changes the plan instead of
     * starting a new purchase.
     */
    private var accessLevel: AccessLevel? = null

    /**
     * Tariffs that cannot be chosen for purchase on this screen.
     */
    private val disabledTariffs: MutableSet<Tariff> = mutableSetOf()

    //endregion

    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required by the fragment options-menu API for onCreateOptionsMenu and
        // onOptionsItemSelected to be called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_billing, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the billing-info item is handled; returning false for any other item leaves it to
        // other handlers.
        if (item.itemId == R.id.menu_billing_info) {
            analytics.logBillingInfoClickedAction()
            showRulesDialog()
            return true
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        analytics.logBillingScreenView()

        // LiveData delivers the current value once the view lifecycle is started, so the first
        // content render always comes after this method has set up the listeners.
        observeState()
        setupContinueButtonOutline()

        binding.statusBinding.retryButton.setOnClickListener { onRetryClicked() }

        // The three tariff buttons only change the selection; paying starts from continueButton.
        binding.primaryButton.setOnClickListener { selectTariff(Tariff.BASE) }
        binding.secondaryButton.setOnClickListener { selectTariff(Tariff.EXTENDED) }
        binding.tertiaryButton.setOnClickListener { selectTariff(Tariff.PRO) }

        binding.continueButton.setOnClickListener { onContinueClicked() }
        // Makes links in titleText clickable, such as those in the HTML cancellation instructions
        // built by showPaidState.
        binding.titleText.movementMethod = LinkMovementMethod()
    }

    private fun setupContinueButtonOutline() {
        // Clips the background to the rounded outline below. getOutline reads the view's current
        // width and height, so the shape follows size changes.
        binding.continueButton.clipToOutline = true
        val cornerRadius = resources.getDimension(R.dimen.corner_radius)
        binding.continueButton.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
    }

    override fun registerFragmentResultListeners() {
        super.registerFragmentResultListeners()

        // Text-input results posted under ENTER_EMAIL_DIALOG to the child fragment manager reach
        // onEmailEntered while this fragment is at least started.
        childFragmentManager.setFragmentResultListener(ENTER_EMAIL_DIALOG, this, ::onEmailEntered)
    }

    override fun onResume() {
        super.onResume()

        // Covers a purchase whose store UI returned without an Adapty callback. After 500 ms,
        // resetPurchaseFlag clears the flag and shows LOADING. startPurchase, changeSubscription
        // and both purchase callbacks cancel this pending post.
        mainHandler.postDelayed({ resetPurchaseFlag() }, 500L)
    }

    override fun onDialogResult(
        requestKey: String,
        reason: ConfirmDialogFragment.DialogResultListener.ConfirmReason,
        externalExtras: Bundle?
    ) {
        // Results for the rules, restore-success and invalid-email dialogs match no branch and are
        // ignored.
        when (requestKey) {
            ACCOUNTS_LIMIT_WARNING -> {
                // Missing extras or keys give -1 for both counts in the analytics events.
                val currentAccounts = externalExtras?.getInt(CURRENT_ACCOUNTS, -1) ?: -1
                val maxAccounts = externalExtras?.getInt(MAX_ACCOUNTS, -1) ?: -1
                if (reason == ConfirmDialogFragment.DialogResultListener.ConfirmReason.ACCEPTED) {
                    // Accepting goes straight to purchase or plan change without running
                    // checkAccountLimit again.
                    purchaseCurrentTariff()
                    analytics.logPurchaseAccountsOverLimitAcceptedEvent(currentAccounts, maxAccounts)
                } else {
                    analytics.logPurchaseAccountsOverLimitSkippedEvent(currentAccounts, maxAccounts)
                }
            }
            PURCHASE_FAIL_REPORT -> {
                // The restore-failure dialog is shown under this key with a write-to-support extra
                // action; only that action sends the email.
                if (reason == ConfirmDialogFragment.DialogResultListener.ConfirmReason.ADDITIONAL_ACTION_CLICKED) {
                    analytics.logBillingRestorePurchaseContactUsAction()
                    AppLogger.Forest.info("Contact us clicked after restoring purchase")
                    messenger.sendEmail(getString(R.string.billing_purchase_failed_email_subject))
                }
            }
            ENTER_EMAIL_HINT -> {
                // Last step of the card flow: only an accepted email confirmation continues.
                // Amount, tariff and email are required, and a missing one throws
                // IllegalArgumentException.
                if (reason != ConfirmDialogFragment.DialogResultListener.ConfirmReason.ACCEPTED)
                    return
                if (externalExtras == null)
                    throw IllegalArgumentException("External extras is null")
                val amount = externalExtras.getString("amount")
                if (amount.isNullOrBlank())
                    throw IllegalArgumentException("Amount is null or blank")
                // On Android 13 and above, the typed getSerializable overload is used. Both
                // results are cast with as?, so a value of another type becomes null and throws
                // below.
                val tariff: Tariff? =
                    (if (AndroidVersions.isTiramisuOrAbove()) externalExtras.getSerializable("tariff", Tariff::class.java)
                    else externalExtras.getSerializable("tariff")) as? Tariff
                if (tariff == null)
                    throw IllegalArgumentException("Tariff must not be null")
                // Optional, because requestEmail puts previous_tariff only when the billing has a
                // tariff.
                val previousTariff: Tariff? =
                    (if (AndroidVersions.isTiramisuOrAbove()) externalExtras.getSerializable("previous_tariff", Tariff::class.java)
                    else externalExtras.getSerializable("previous_tariff")) as? Tariff
                val email = externalExtras.getString("entered_email")
                if (email.isNullOrBlank())
                    throw IllegalArgumentException("Email is null or blank")
                startQuasaViaPayment(amount, tariff, previousTariff, email)
            }
        }
    }

    //endregion

    //region Observers
    private fun observeState() {
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed and the binding
        // is not touched afterwards.
        viewModel.state.observe(viewLifecycleOwner, ::onPaywallStateChanged)
    }

    private fun onPaywallStateChanged(state: Resource<BillingViewModel.Content>) {
        when (state.status) {
            ResourceStatus.LOADING -> setViewState(ViewState.LOADING)
            ResourceStatus.ERROR -> setViewState(ViewState.ERROR)
            ResourceStatus.SUCCESS -> {
                // paywall, accessLevel and quasaViaAllowed are stored before showContent, because
                // the label, continue-text and action-button helpers it calls read these fields
                // rather than the content.
                setViewState(ViewState.SUCCESS)
                val content = state.requireData()
                val paywallModel = content.paywallModel
                // A null paywall model is logged but still stored, which puts the screen into its
                // no-products mode.
                if (paywallModel == null)
                    analytics.logBillingPaywallModelIsNullEvent("observer")
                paywall = paywallModel
                accessLevel = content.activePurchase
                quasaViaAllowed = content.billing.quasaViaAllowed ?: false
                showContent(content)
            }
        }
    }
    //endregion

    //region View setup: initial view states
    /**
     * Shows or hides views according to:
     * - loading path
     * - any error
     * - success path
     */
    @Suppress("SpellCheckingInspection")
    private fun setViewState(state: ViewState) = when (state) {
        // In each state exactly one of content group, progress and error container is visible.
        ViewState.LOADING -> {
            binding.contentGroup.visibility = View.GONE
            binding.progress.visibility = View.VISIBLE
            binding.statusBinding.errorContainer.visibility = View.GONE
        }
        ViewState.ERROR -> {
            binding.contentGroup.visibility = View.GONE
            binding.progress.visibility = View.GONE
            binding.statusBinding.errorContainer.visibility = View.VISIBLE
        }
        ViewState.SUCCESS -> {
            binding.contentGroup.visibility = View.VISIBLE
            binding.progress.visibility = View.GONE
            binding.statusBinding.errorContainer.visibility = View.GONE
        }
    }

    /**
     * Updates subtitle, title and price button after data arrives.
     *
     * Separate state builders:
     * - [showTrialState]
     * - [showNotPaidState]
     * - [showPaidState]
     */
    private fun showContent(content: BillingViewModel.Content) {
        // Runs first: it clears disabledTariffs and makes the button visible again, so
        // restrictions from an earlier state do not carry over before the status branch fills them
        // anew.
        showContinueButton()
        val billing = content.billing

        analytics.logBillingScreenStatusShownEvent(billing.base.status.apiName, quasaViaAllowed)

        // Uses the paywall field set just before in onPaywallStateChanged.
        updatePriceLabels(paywall)
        showByPaymentStatus(content)
    }

    private fun showByPaymentStatus(content: BillingViewModel.Content) {
        // Every branch ends by selecting a tariff, which sets currentTariff and refreshes the
        // continue and action buttons.
        when (content.billing.base.status) {
            BillingStatus.TRIAL -> showTrialState(content)
            BillingStatus.NOT_PAID -> showNotPaidState(content)
            BillingStatus.PAID -> showPaidState(content)
        }
    }

    private fun showTrialState(content: BillingViewModel.Content) {
        binding.subtitleText.text = getString(R.string.tariff_after_trial)
        binding.subtitleText.setTextColor(UiUtils.getFragmentColor(this, R.color.btn_text))
        val trialUntil = DateFormats.getFullDateFormat().format(content.billing.base.trialUntil)
        binding.titleText.text = getString(R.string.tariff_until, trialUntil)

        // The paywall view is recorded with Adapty only when a paywall model exists; the paid
        // state does not record it.
        content.paywallModel?.let {
            Adapty.logShowPaywall(it.adaptyPaywall)
        }
        // Trial and unpaid users get EXTENDED preselected.
        selectTariff(Tariff.EXTENDED)
    }

    private fun showNotPaidState(content: BillingViewModel.Content) {
        binding.subtitleText.text = getString(R.string.tariff_before_trial)
        binding.subtitleText.setTextColor(UiUtils.getFragmentColor(this, R.color.red))
        binding.titleText.text = getString(R.string.tariff_default_message)

        content.paywallModel?.let {
            Adapty.logShowPaywall(it.adaptyPaywall)
        }
        selectTariff(Tariff.EXTENDED)
    }

    private fun showPaidState(content: BillingViewModel.Content) {
        val billing = content.billing
        binding.subtitleText.text = getString(R.string.tariff_after_pay)
        binding.subtitleText.setTextColor(UiUtils.getFragmentColor(this, ru.selvarel.android.R.color.text))

        // Precondition: a PAID billing carries base.tariff, otherwise the !! throws
        // NullPointerException.
        val billingTariff = billing.base.tariff!!
        val tariffApiName = getString(billingTariff.nameResId)
        val payer = billing.payer

        val result = SpannableStringBuilder()
        // The payer name is used only when it is non-blank; otherwise the default wording is used.
        result.append(
            if (!payer?.name.isNullOrBlank())
                getString(R.string.tariff_paid_detailed, payer?.name, tariffApiName)
            else getString(R.string.tariff_paid_default, tariffApiName)
        )

        // Two newlines separate the summary from a detail paragraph. When no detail follows,
        // trimEnd('\n') strips them again.
        result.append('\n')
            .append('\n')

        // True only for an explicit false. A null renewalCancelled matches none of the branches
        // below, so only the summary is shown.
        val autoRenewalOn = billing.renewalCancelled == false
        // Own auto-renewing subscription. The text tells how to handle renewal for billing.store,
        // and the paid tariff goes into disabledTariffs so it cannot be bought again.
        if (autoRenewalOn && payer != null && payer.userId == account.accountId) {
            AppLogger.Forest.info("Active subscription on current Selvarel account detected")
            val cancelSubscriptionInstructions = when (billing.store) {
                PaymentProvider.APP_STORE -> getString(R.string.tariff_paid_disable_auto_pay)
                PaymentProvider.CLOUD_PAYMENTS -> {
                    // The %s placeholder is filled with billing.originalTransactionId.
                    val quasaViaUrl = "https://my.quasavia.ru/unsubscribe/from/%s"
                    getString(
                        R.string.tariff_paid_disable_auto_pay_cloud_payments,
                        String.format(quasaViaUrl, billing.originalTransactionId)
                    )
                }
                else -> getString(R.string.tariff_paid_enable_auto_pay)
            }
            // Converted from HTML so the instructions can carry links, made clickable by the
            // movement method set in onViewCreated.
            result.append(toSpannable(cancelSubscriptionInstructions))

            disabledTariffs.add(billingTariff)
            binding.titleText.text = result.trimEnd('\n')
            // Example: a paid EXTENDED preselects PRO, which stays enabled, while EXTENDED is
            // disabled.
            selectAlternativeTariff(billingTariff)
            return
        } else if (billing.renewalCancelled == true && billing.subscriptionExpiresAt != null && payer != null && payer.userId == account.accountId) {
            AppLogger.Forest.info("Active, but cancelled subscription on current Selvarel account detected")
            result.append(
                getString(
                    R.string.tariff_canceled_at,
                    DateFormats.getFullDateTimeFormat().format(billing.subscriptionExpiresAt)
                )
            )
            binding.titleText.text = result.trimEnd('\n')
            selectAlternativeTariff(billingTariff)
            return
        } else if (billing.renewalCancelled == true && billing.subscriptionExpiresAt != null && payer?.userId != account.accountId) {
            result.append(
                getString(
                    R.string.tariff_paid_someone_else_canceled,
                    DateFormats.getFullDateTimeFormat().format(billing.subscriptionExpiresAt)
                )
            )
        } else if (billing.renewalCancelled == false && billingTariff != Tariff.PRO && payer?.userId != account.accountId) {
            // Pairs the tariffs to disable with the message resource. For CLOUD_PAYMENTS these are
            // the tariffs for which isLowerThan(billingTariff) holds; for other stores, those for
            // which isHigherThan(billingTariff) is false.
            val filtered =
                if (billing.store == PaymentProvider.CLOUD_PAYMENTS) {
                    Tariff.entries.filter { it.isLowerThan(billingTariff) } to R.string.tariff_paid_someone_else_lower_subscription_cloud
                } else {
                    Tariff.entries.filter { !it.isHigherThan(billingTariff) } to R.string.tariff_paid_someone_else_lower_subscription
                }
            result.append(
                getString(
                    filtered.second,
                    payer?.name ?: getString(R.string.user_name_default)
                )
            )
            disabledTariffs.addAll(filtered.first)
        } else if (content.billing.renewalCancelled == false && billingTariff == Tariff.PRO && payer?.userId != account.accountId) {
            result.append(
                getString(R.string.tariff_paid_someone_else_pro_subscription, payer?.name ?: getString(
                    R.string.user_name_default
                ))
            )
            hideContinueButton()
        }

        // Shared ending for the three other-payer branches and for the no-match case.
        binding.titleText.text = result.trimEnd('\n')
        // Called after disabledTariffs is filled, so the alternative's enabled state reflects this
        // state's restrictions.
        selectAlternativeTariff(billingTariff)
    }
    //endregion

    //region View setup: daily actions
    private fun selectTariff(tariff: BillingShort.Tariff) {
        // Marks exactly one of the three buttons as selected, then refreshes the amount text,
        // continue button and action button for this tariff.
        currentTariff = tariff
        binding.primaryButton.isSelected = tariff == BillingShort.Tariff.BASE
        binding.secondaryButton.isSelected = tariff == BillingShort.Tariff.EXTENDED
        binding.tertiaryButton.isSelected = tariff == BillingShort.Tariff.PRO

        binding.amountText.text = TariffTextResolver(requireContext()).textFor(tariff)

        // Must run before updateContinueButtonState, because it sets priceAvailable, which that
        // method combines with the disabled check.
        updateContinueText(tariff)
        updateContinueButtonState(!disabledTariffs.contains(tariff))
        updateRestoreButton()
    }

    private fun selectAlternativeTariff(tariff: BillingShort.Tariff) {
        // Never returns its input: BASE goes to EXTENDED, EXTENDED to PRO, PRO to EXTENDED.
        val alternativeTariff = when (tariff) {
            BillingShort.Tariff.BASE -> BillingShort.Tariff.EXTENDED
            BillingShort.Tariff.EXTENDED -> BillingShort.Tariff.PRO
            BillingShort.Tariff.PRO -> BillingShort.Tariff.EXTENDED
        }

        selectTariff(alternativeTariff)
    }

    private fun updateContinueText(tariff: BillingShort.Tariff) {
        // Nothing changes while the button is not shown, for example after hideContinueButton;
        // priceAvailable then keeps its previous value.
        if (binding.continueButton.isShown.not()) return
        // Card mode: the price from quasaViaPrices for this tariff plus the ruble sign. This path
        // always marks the price available.
        if (isQuasaViaAllowed()) {
            val content = viewModel.state.value?.data
            val price = content?.billing?.quasaViaPrices
            val priceText = "${price?.getPriceForTariff(tariff)} \u20BD"
            binding.continueButton.text =
                getString(R.string.billing_continue_with_price, priceText)
            priceAvailable = true
            return
        }

        val model = paywall
        // No paywall and no card payments: the button reads as unavailable and is disabled.
        // Analytics records what BillingAvailability.isAvailable reports.
        if (model == null) {
            binding.continueButton.text =
                getString(R.string.purchase_not_available)
            binding.continueButton.isEnabled = false
            priceAvailable = false

            analytics.logBillingPaymentUnavailableEvent(BillingAvailability.isAvailable(requireContext()))
            return
        }

        priceAvailable = true
        // findProduct throws if the paywall has no product for this tariff.
        val product = findProduct(model, tariff)
        binding.continueButton.text = getString(
            R.string.billing_continue_with_price,
            product.price.localizedString
        )
    }

    private fun updateContinueButtonState(enabled: Boolean) {
        // Enabled only when the tariff is not disabled and a price exists. Example: a null paywall
        // with card payments off keeps the button disabled for every tariff.
        val enableContinueButton = enabled && priceAvailable
        binding.continueButton.isEnabled = enableContinueButton
        val backgroundColorResId = if (enableContinueButton) R.color.main else R.color.btn_back
        val textColorResId = if (enableContinueButton) R.color.white else R.color.btn_text
        binding.continueButton.setBackgroundColor(UiUtils.getFragmentColor(this, backgroundColorResId))
        binding.continueButton.setTextColor(UiUtils.getFragmentColor(this, textColorResId))
    }

    private fun updateRestoreButton() {
        // Re-bound on each selection. Card mode gets a plain support email, a null paywall gets a
        // support email with a could-not-load subject, and otherwise the button restores
        // purchases.
        if (isQuasaViaAllowed()) {
            binding.actionButton.setText(R.string.billing_write_to_support)
            binding.actionButton.setOnClickListener {
                analytics.logBillingWriteToSupportCPClickedAction()
                messenger.sendEmail(null)
            }
        } else if (paywall == null) {
            binding.actionButton.setText(R.string.billing_write_to_support)
            binding.actionButton.setOnClickListener {
                analytics.logBillingPaymentUnavailableContactAction(BillingAvailability.isAvailable(requireContext()))
                messenger.sendEmail(getString(R.string.billing_could_not_load_purchase_options))
            }
        } else {
            binding.actionButton.setText(R.string.restore_purchase)
            binding.actionButton.setOnClickListener {
                analytics.logBillingRestorePurchaseClickedAction()
                restorePurchases()
            }
        }
    }

    private fun onEmailEntered(requestKey: String, result: Bundle) {
        // Only an OK result continues; cancelling the input dialog ends the card flow without a
        // message.
        if (result.getString("result_type") != "result_ok")
            return
        // Trimmed before the blank check and validation, so surrounding spaces are neither an
        // error nor passed on.
        val email = result.getString("user_input_result")?.trim()
        if (email.isNullOrBlank()) {
            showInvalidEmailWarning()
            analytics.logBillingQuasaViaEmailEmptyError()
            return
        }

        val emailValidator = EmailValidator()
        if (!emailValidator.isValid(email)) {
            showInvalidEmailWarning()
            analytics.logBillingQuasaViaEmailInvalidError()
            return
        }

        // The extras set by requestEmail come back with the input. The email is added so
        // onDialogResult finds amount, tariff, optional previous tariff and email in one Bundle.
        val externalExtras =
            result.getBundle("external_extras_result") ?: throw IllegalArgumentException("External extras is null")
        externalExtras.putString("entered_email", email)

        val title = getString(R.string.cloud_payments_confirm_email)
        val message = getString(R.string.cloud_payments_confirm_email_message, email)
        // Accepting this dialog continues in onDialogResult under ENTER_EMAIL_HINT.
        ConfirmDialogFragment.show(
            this,
            title,
            message,
            ENTER_EMAIL_HINT,
            externalExtras = externalExtras
        )
    }

    private fun updatePriceLabels(paywall: BillingViewModel.Paywall?) {
        binding.primaryButton.text = buildTariffLabel(paywall, BillingShort.Tariff.BASE)
        binding.secondaryButton.text = buildTariffLabel(paywall, BillingShort.Tariff.EXTENDED)
        binding.tertiaryButton.text = buildTariffLabel(paywall, BillingShort.Tariff.PRO)
    }

    /**
     * Logs on every false result. Several helpers call it during one render, so the line can
     * repeat.
     */
    private fun isQuasaViaAllowed(): Boolean {
        if (!quasaViaAllowed) {
            AppLogger.Forest.info("Cloud Payments are not allowed by server")
            return false
        }

        return true
    }

    //endregion

    //region Actions
    private fun onRetryClicked() {
        // Reloads through the view model; the observer then shows loading, error or content.
        viewModel.loadInitial()
    }

    private fun onContinueClicked() {
        analytics.logBillingContinueClickedAction(currentTariff.apiName)
        onBuyClicked()
    }

    private fun onBuyClicked() {
        AppLogger.Forest.info("Buy button clicked, current tariff = $currentTariff")

        // Only BASE and EXTENDED have account limits. When over the limit, the user is asked
        // first, and acceptance resumes the purchase from onDialogResult.
        val accountsOverLimit = checkAccountLimit(currentTariff)
        if (accountsOverLimit != null) {
            showAccountsLimitWarning(accountsOverLimit)
            return
        }

        purchaseCurrentTariff()
    }

    private fun checkAccountLimit(tariff: BillingShort.Tariff): AccountsOverLimit? {
        // No content or no accountsInfo means no limit check. Example: 5 accounts with a BASE
        // limit of 3 gives AccountsOverLimit(5, 3), while exactly 3 passes.
        val information = viewModel.state.value?.data?.accountsInfo ?: return null
        when {
            tariff == Tariff.BASE && information.currentAccountsCount > information.maxAccountsCountForBase ->
                return AccountsOverLimit(information.currentAccountsCount, information.maxAccountsCountForBase)
            tariff == Tariff.EXTENDED && information.currentAccountsCount > information.maxAccountsCountForExtended ->
                return AccountsOverLimit(information.currentAccountsCount, information.maxAccountsCountForExtended)
        }
        return null
    }

    private fun purchaseCurrentTariff() {
        val accessLevel = accessLevel
        // An auto-renewing access level leads to a plan change. A missing level, or one that will
        // not renew, leads to startPurchase, which may use the card flow.
        if (accessLevel != null && accessLevel.willRenew)
            changeSubscription(accessLevel, paywall)
        else
            startPurchase(paywall)
    }

    private fun showRulesDialog() {
        val title = getString(R.string.billing_rules_title)
        val message = getString(R.string.billing_rules)
        ConfirmDialogFragment.show(
            this, title, message, "BillingFragment_rules"
        )
    }

    private fun restorePurchases() {
        AppLogger.Forest.info("Restoring purchase")
        // LOADING hides the content until onRestoreResult shows SUCCESS again.
        setViewState(ViewState.LOADING)
        Adapty.restorePurchases(::onRestoreResult)
    }

    private fun onRestoreResult(result: AdaptyResult<AdaptyProfile>) {
        // The callback can arrive after the fragment is detached; it is then ignored, since
        // getString and dialogs need an attached fragment.
        if (!isAdded) return
        setViewState(ViewState.SUCCESS)
        when (result) {
            is AdaptyResult.Success -> {
                AppLogger.Forest.info("Restoring purchase is successful")
                analytics.logBillingRestorePurchaseSuccessfulEvent()
                ConfirmDialogFragment.show(
                    this,
                    getString(R.string.billing_purchase_restored_title),
                    getString(R.string.billing_purchase_restored),
                    "BillingFragment_purchase_success"
                )
            }
            is AdaptyResult.Error -> {
                val errorCode = result.error.adaptyErrorCode
                AppLogger.Forest.info("Restoring purchase failed, error code: $errorCode")
                analytics.logBillingRestorePurchaseFailedEvent(errorCode.name)
                // Shown under the same key as PURCHASE_FAIL_REPORT, with a write-to-support extra
                // action that onDialogResult turns into an email.
                ConfirmDialogFragment.show(
                    this,
                    getString(R.string.billing_purchase_restored_title),
                    getString(R.string.billing_purchase_not_restored),
                    "BillingFragment_purchase_failed",
                    getString(R.string.billing_write_to_support)
                )
            }
        }
    }
    //endregion

    //region Purchase
    private fun startPurchase(paywall: BillingViewModel.Paywall?) {
        // Drops a pending resetPurchaseFlag from onResume before purchaseInProgress is set, so
        // that delay cannot clear the flag of this new purchase.
        mainHandler.removeCallbacksAndMessages(null)

        val tariff = currentTariff
        // In card mode no Adapty call is made. The billing's current tariff is passed along only
        // for analytics in the later steps.
        if (isQuasaViaAllowed()) {
            val previousTariff = viewModel.state.value?.data?.billing?.base?.tariff
            AppLogger.Forest.info("Trying to pay with Cloud Payments, tariff = ${tariff.apiName}")
            requestEmail(tariff, previousTariff)
            return
        }

        if (paywall == null) {
            AppLogger.Forest.debug("Could not pay because paywall model is null")
            UiUtils.showFragmentToast(this, R.string.purchase_not_available)
            return
        }

        // Set before makePurchase, so the flag is already true when the activity pauses for the
        // store UI.
        purchaseInProgress = true
        val product = findProduct(paywall, tariff)
        AppLogger.Forest.info("Making a purchase, chosen tariff = $tariff")
        // The callback captures tariff at call time, so later selection changes do not alter what
        // onAdaptyPurchaseResult reports.
        Adapty.makePurchase(
            requireActivity(),
            product
        ) { adaptyResult -> onAdaptyPurchaseResult(tariff, adaptyResult) }
    }

    private fun startQuasaViaPayment(
        amount: String,
        tariff: BillingShort.Tariff,
        previousTariff: Tariff?,
        email: String
    ) {
        // amount is the price text from quasaViaPrices, currency is fixed to RUB, and accountId
        // must be non-null or the !! throws. data comes from TariffRequestBody with the tariff and
        // email.
        val quasaViaOptions = PaymentData(
            amount = amount,
            currency = "RUB",
            accountId = account.accountId!!.toString(),
            data = TariffRequestBody.buildBody(tariff, email)
        )
        val config = PaymentConfiguration(publicId = "QUASAVIA_PUBLIC_ID", paymentData = quasaViaOptions)
        // The outcome arrives in onQuasaViaResult through the launcher created with this fragment.
        quasaViaLauncher.launch(config)

        val previousTariffApiName = previousTariff?.apiName ?: "null"
        analytics.logBillingQuasaViaOpenedAction(tariff.apiName, previousTariffApiName)
    }

    /**
     * Plan changes always go through Adapty, whatever quasaViaAllowed says.
     */
    private fun changeSubscription(oldSubscription: AccessLevel, paywall: BillingViewModel.Paywall?) {
        AppLogger.Forest.info("Changing subscription plan")

        val selectedTariff = currentTariff
        AppLogger.Forest.info("Old tariff = ${oldSubscription.vendorProductId}, new = $selectedTariff")

        if (paywall == null) {
            AppLogger.Forest.debug("Could not pay because paywall model is null")
            analytics.logBillingPaywallModelIsNullEvent("change_plan")
            UiUtils.showFragmentToast(this, R.string.purchase_not_available)
            return
        }

        // Replaces the old product, identified by its vendorProductId, using time proration.
        val parameters = AdaptySubscriptionUpdateParameters(
            oldSubscription.vendorProductId,
            AdaptySubscriptionUpdateParameters.ReplacementMode.WITH_TIME_PRORATION
        )

        // Same ordering as in startPurchase: the pending reset is dropped before the flag is set.
        mainHandler.removeCallbacksAndMessages(null)

        purchaseInProgress = true
        val product = findProduct(paywall, selectedTariff)
        Adapty.makePurchase(
            requireActivity(),
            product,
            parameters
        ) { adaptyResult ->
            onSubscriptionUpdateResult(oldSubscription, selectedTariff, adaptyResult)
        }
    }

    private fun onSubscriptionUpdateResult(
        oldSubscription: AccessLevel,
        newTariff: BillingShort.Tariff,
        adaptyResult: AdaptyResult<AdaptyProfile>
    ) {
        // After the attach guard, the flag and any pending reset are cleared, so resetPurchaseFlag
        // cannot switch to LOADING after the result.
        if (!isAdded) return
        purchaseInProgress = false
        mainHandler.removeCallbacksAndMessages(null)
        when (adaptyResult) {
            is AdaptyResult.Success -> {
                AppLogger.Forest.info("Got callback from Adapty, purchase success")
                // The payment event uses currentTariff at callback time, while the plan-change
                // event uses newTariff captured when the change began.
                analytics.logBillingPaymentSuccessEvent(currentTariff.apiName, "Adapty")
                analytics.logBillingSubscriptionPlanChangedEvent(oldSubscription.vendorProductId, newTariff.apiName)
                viewModel.onPlanChanged(newTariff)
            }
            is AdaptyResult.Error -> {
                // On error the screen returns to content. A missing originalError is replaced by a
                // RuntimeException, so the log always has a throwable.
                setViewState(ViewState.SUCCESS)
                val throwable =
                    adaptyResult.error.originalError
                        ?: RuntimeException("Purchase failed")
                AppLogger.Forest.error(throwable, "Got callback from Adapty, purchase error")
                analytics.logBillingChangePlanFailedError(adaptyResult.error.adaptyErrorCode.name)
            }
        }
    }

    private fun onAdaptyPurchaseResult(
        tariff: BillingShort.Tariff, adaptyResult: AdaptyResult<AdaptyProfile>
    ) {
        if (!isAdded) return
        purchaseInProgress = false
        mainHandler.removeCallbacksAndMessages(null)
        when (adaptyResult) {
            is AdaptyResult.Success -> {
                AppLogger.Forest.info("Got callback from Adapty, purchase success")
                analytics.logBillingPaymentSuccessEvent(currentTariff.apiName, "Adapty")
                analytics.logBillingNewSubscriptionRegisteredEvent(tariff.apiName)
                // No view state is set on success; the screen refreshes through the state the view
                // model emits.
                viewModel.onPurchaseCompleted(tariff)
            }
            is AdaptyResult.Error -> {
                setViewState(ViewState.SUCCESS)
                val throwable =
                    adaptyResult.error.originalError
                        ?: RuntimeException("Purchase cancelled")
                AppLogger.Forest.error(throwable, "Got callback from Adapty, purchase error")
                analytics.logBillingPurchaseFailedError(adaptyResult.error.adaptyErrorCode.name)
            }
        }
    }

    private fun onQuasaViaResult(transaction: Transaction) {
        // Reads currentTariff when the result arrives, not the tariff sent in
        // startQuasaViaPayment. A null status is ignored, and any other non-success status is
        // logged by name.
        when (val status = transaction.status) {
            QuasaviaSDK.TransactionStatus.Succeeded -> {
                AppLogger.Forest.info("Cloud Payments callback: status success!")
                analytics.logBillingQuasaViaSuccessEvent(currentTariff.apiName)
                analytics.logBillingPaymentSuccessEvent(currentTariff.apiName, "QuasaVia")
                viewModel.onPurchaseCompleted(currentTariff)
            }
            null -> {
            }
            else -> {
                analytics.logBillingQuasaViaNotSuccessEvent(currentTariff.apiName, status.name)
            }
        }
    }
    //endregion

    //region Helpers
    private data class AccountsOverLimit(
        val currentNumberOfAccounts: Int,
        val maxNumberOfAccounts: Int
    )

    private fun createMessenger(): FeedbackHelper = FeedbackHelper(requireActivity())

    private fun toSpannable(data: String): SpannableString {
        @Suppress("DEPRECATION")
        val text =
            Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY)
        return SpannableString(text)
    }

    /**
     * Gives the tariff name plus a monthly price: from quasaViaPrices in card mode, from the
     * product's localized price otherwise, or the name alone when there is no paywall.
     */
    private fun buildTariffLabel(paywall: BillingViewModel.Paywall?, tariff: BillingShort.Tariff): String {
        val price: String?
        if (isQuasaViaAllowed()) {
            val content = viewModel.state.value?.data
            val cloudPaymentPrices = content?.billing?.quasaViaPrices
            price = cloudPaymentPrices?.getPriceForTariff(tariff)
            return "${getString(tariff.nameResId)} ${getString(R.string.billing_month_price, "$price ₽")}"
        }

        if (paywall == null) {
            AppLogger.Forest.debug("Paywall model is null")
            return getString(tariff.nameResId)
        }

        price = findProduct(paywall, tariff).price.localizedString
        return "${getString(tariff.nameResId)} ${getString(R.string.billing_month_price, price)}"
    }

    private fun findProduct(paywall: BillingViewModel.Paywall, tariff: BillingShort.Tariff): AdaptyPaywallProduct {
        // Matches vendorProductId against tariff.apiName. first throws NoSuchElementException when
        // nothing matches, so the paywall must hold a product for each of BASE, EXTENDED and PRO.
        return paywall.products.first { it.vendorProductId == tariff.apiName }
    }

    private fun hideContinueButton() {
        binding.continueButton.visibility = View.GONE
    }

    private fun showAccountsLimitWarning(accountsOverLimit: AccountsOverLimit) {
        // Logged before the dialog opens. The counts also go into the extras so onDialogResult can
        // log the answer with them.
        analytics.logPurchaseAccountsOverLimitEvent(
            accountsOverLimit.currentNumberOfAccounts, accountsOverLimit.maxNumberOfAccounts
        )
        val title = getString(R.string.account_limit_warning_title)
        val message = getString(
            R.string.account_limit_warning_message,
            accountsOverLimit.maxNumberOfAccounts,
            accountsOverLimit.currentNumberOfAccounts
        )
        ConfirmDialogFragment.show(
            this,
            title,
            message,
            ACCOUNTS_LIMIT_WARNING,
            acceptButtonText = getString(R.string.action_continue),
            externalExtras = bundleOf(
                CURRENT_ACCOUNTS to accountsOverLimit.currentNumberOfAccounts,
                MAX_ACCOUNTS to accountsOverLimit.maxNumberOfAccounts
            )
        )
    }

    private fun requestEmail(tariff: BillingShort.Tariff, previousTariff: BillingShort.Tariff?) {
        val content = viewModel.state.value?.data
        val price = content?.billing?.quasaViaPrices
        // Null when content or quasaViaPrices is missing. Then amount is null, and onDialogResult
        // throws after the email is confirmed.
        val priceText = price?.getPriceForTariff(tariff)

        val dialogTitle = getString(R.string.payment_user_input_title)
        // The input is prefilled with displayName from UserInfoProvider.
        val email = UserInfoProvider(requireContext()).displayName
        // These extras travel through the input dialog and return in onEmailEntered under
        // external_extras_result.
        val externalExtras = Bundle().apply {
            putString("amount", priceText)
            putSerializable("tariff", tariff)
            if (previousTariff != null)
                putSerializable("previous_tariff", previousTariff)
        }
        TextInputDialogFragment.showFromFragment(
            dialogTitle, this, ENTER_EMAIL_DIALOG, email,
            inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            externalExtras = externalExtras
        )

        val previousTariffApiName = previousTariff?.apiName ?: "null"
        analytics.logBillingQuasaViaEnterEmailView(tariff.apiName, previousTariffApiName)
    }

    private fun showInvalidEmailWarning() {
        val title = getString(R.string.selvarel_error)
        val message = getString(R.string.billing_invalid_email)
        ConfirmDialogFragment.show(this, title, message, "BillingFragment_email_invalid")
    }

    private fun showContinueButton() {
        // Runs at the start of each content render, so restrictions are rebuilt from the current
        // billing only.
        disabledTariffs.clear()
        binding.continueButton.visibility = View.VISIBLE
        // A provisional value: selectTariff later sets the final enabled state through
        // updateContinueButtonState.
        binding.continueButton.isEnabled = true
    }

    private fun resetPurchaseFlag() {
        // Acts only if no purchase callback has cleared the flag. The view is touched only while
        // attached, and LOADING stays until the next view-model state or purchase callback changes
        // it.
        if (purchaseInProgress) {
            purchaseInProgress = false
            if (isAdded) setViewState(ViewState.LOADING)
        }
    }
    //endregion

    //region Nested types
    private enum class ViewState {
        /**
         * LOADING shows progress, ERROR shows the error container with retry, SUCCESS shows the
         * content group.
         */
        LOADING, ERROR, SUCCESS
    }

    /**
     * The signed-in user, whose id is compared with the payer's and sent with a card payment.
     */
    private class Account(val accountId: Long?)
    //endregion

    //region Cloud Payments result
    private val quasaViaLauncher = QuasaviaSDK.getInstance().launcher(
        this,
        ::onQuasaViaResult
    )
    //endregion

    companion object {
        /**
         * Request key of the email input dialog, matched by the fragment result listener.
         */
        private const val ENTER_EMAIL_DIALOG = "enter_email_dialog"
        private const val ACCOUNTS_LIMIT_WARNING = "BillingFragment_accounts_limit_warning"
        /**
         * Request key of the confirm-email dialog that leads to startQuasaViaPayment.
         */
        private const val ENTER_EMAIL_HINT = "BillingFragment_cloud_payments_hint"
        /**
         * Equal to the request key of the restore-failure dialog in onRestoreResult, which is how
         * its extra action reaches onDialogResult.
         */
        private const val PURCHASE_FAIL_REPORT = "BillingFragment_purchase_failed"

        /**
         * Bundle keys for the account counts in the limit-warning extras.
         */
        private const val CURRENT_ACCOUNTS = "current_accounts"
        private const val MAX_ACCOUNTS = "max_accounts"
    }
}

// The names this screen gives the views of its layout (content_panel), as ContentPanelBinding holds them.
private val FragmentBillingBinding.continueButton get() = closeButton
private val FragmentBillingBinding.contentGroup get() = buttonGroup
private val FragmentBillingBinding.progress get() = progressBar
/**
 * The error container and retry button come from the nested statusBinding.
 */
private val GuidelineButtonBinding.errorContainer get() = container
private val GuidelineButtonBinding.retryButton get() = actionButton

// The AppPreferencesHolder fragment helpers in the two-argument form this screen calls them in.
private object UiUtils {
    /**
     * Enters AppPreferencesHolder with with() so its Fragment extension functions can be called
     * here as plain two-argument functions.
     */
    fun getFragmentColor(fragment: Fragment, colorId: Int) = with(AppPreferencesHolder) { fragment.getFragmentColor(colorId) }
    fun showFragmentToast(fragment: Fragment, messageId: Int) = with(AppPreferencesHolder) { fragment.showFragmentToast(messageId) }
}

/**
 * Android 13 is API level 33, where the typed Bundle.getSerializable(String, Class) overload used
 * in onDialogResult exists.
 */
private fun app.preferences.AndroidVersions.isTiramisuOrAbove() = isAndroid13OrLater()

// The dialog call in the parameter name this screen passes its extras under.
private fun ConfirmDialogFragment.ConfirmDialogFactory.show(
    fragment: Fragment,
    title: String,
    message: String,
    requestKey: String,
    extraAction: String? = null,
    acceptButtonText: String? = null,
    externalExtras: Bundle?
) = show(fragment, title, message, requestKey, extraAction, acceptButtonText, extraExtras = externalExtras)
