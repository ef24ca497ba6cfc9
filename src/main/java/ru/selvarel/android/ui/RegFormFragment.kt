/*
 * Runs a shop registration form in one of three modes read from the fragment arguments: an
 * independent shop, a shop joining an existing network, or a new network with its first shop.
 * Fields are checked when they lose focus and again on submit. Login and network-name availability
 * go through SignUpViewModel, whose LiveData results switch the inline spinners and check icons. A
 * taken login or network name disables submit until that field is edited again. A valid submit
 * opens an email confirmation dialog; its positive button sends the registration call for the
 * current mode, and a successful result shows a finish dialog whose result starts MainActivity in
 * a fresh task.
 */
package ru.selvarel.android.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.binding.LoginFormBinding
import app.factory.SignUpViewModelFactory
import androidx.core.os.BundleCompat
import app.preferences.AppPreferencesHolder.capitalizeLocalized
import app.preferences.AppPreferencesHolder.showSnackbar
import app.preferences.AppPreferencesHolder.toggleFragmentDialog
import app.preferences.DialogBuilders.INSTANCE as DialogBuilders
import app.preferences.EmailDomains.INSTANCE as EmailDomains
import app.preferences.FieldRules.INSTANCE as FieldRules
import app.preferences.RemoteConfigValues.INSTANCE as RemoteConfigValues
import app.preferences.ViewUtils
import app.resource.Resource
import app.resource.ResourceStatus
import ru.selvarel.android.R
import ru.selvarel.android.ui.RegFormFragment.Companion.NetworkWay
import ru.selvarel.android.ui.RegFormFragment.Companion.NetworkWay.AS_INDEPENDENT
import ru.selvarel.android.ui.RegFormFragment.Companion.NetworkWay.CREATE_NEW_NETWORK
import ru.selvarel.android.ui.RegFormFragment.Companion.NetworkWay.JOIN_EXISTING_NETWORK
import app.shelflife.ConfirmDialogFragment
import app.shelflife.ConfirmDialogFragment.DialogResultListener.ConfirmReason
import app.terms.ShopsNetworkUi
import validation.EmailValidator
import validation.LoginValidator
import app.viewmodel.SignUpViewModel
import app.viewmodel.SignUpViewModel.Availability
import java.util.Locale

class RegFormFragment : BaseFormFragment(R.layout.login_form),
    ConfirmDialogFragment.DialogResultListener {

    /**
     * View binding for login_form. The delegate binds the fragment's view, so it may be read only
     * while that view exists.
     */
    private val binding by viewBinding(LoginFormBinding::bind)

    /**
     * Scoped to this fragment. The factory is built on first access, which happens in
     * observeViewModel during onViewCreated, so the arguments and the activity are available by
     * then.
     */
    private val viewModel: SignUpViewModel by viewModels(
        factoryProducer = ::createViewModelFactory
    )

    // Распределение регистрации

    private fun getNetworkWay(): NetworkWay {
        // The companion factories store the mode as the enum constant's name. The !! throws when
        // the argument is missing, and valueOf throws IllegalArgumentException on an unknown name,
        // so the fragment must be built through those factories. The value is read again on every
        // call, not cached.
        val declaredWay = requireArguments().getString(WAY_EXTRA)!!
        return NetworkWay.valueOf(declaredWay)
    }

    // Данные

    private fun getCountryCode(): String = arguments?.getString(COUNTRY_CODE_EXTRA)!!

    /**
     * Trimmed text of nameInput, the field that validateEmail checks. It is sent as the email in
     * all three registration calls and is inserted into the finish message.
     */
    private fun getTrimmedInputText() = binding.nameInput.text.toString().trim()

    /**
     * Returns null when no network was passed, as with the independent and create-network
     * factories; callers on the join path dereference it with !!. BundleCompat reads the
     * Parcelable with an explicit class on every API level.
     */
    private fun getShopsNetworkArgument(): ShopsNetworkUi? {
        val args = requireArguments()
        return BundleCompat.getParcelable(args, SHOPS_NETWORK_EXTRA, ShopsNetworkUi::class.java)
    }

    /**
     * Puts back the title captured in onCreate, undoing the title changes that join and create
     * modes make in onViewCreated. Nothing is restored when no title was captured.
     */
    override fun onDestroy() {
        val title = savedTitle
        if (title != null) {
            activity?.title = title
        }
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Captured before onViewCreated replaces the title, so onDestroy can restore what the
        // activity showed before this form.
        savedTitle = activity?.title?.toString()
    }

    /**
     * Activity title seen in onCreate; null when there was no activity or no title then.
     */
    private var savedTitle: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are attached first and bound to viewLifecycleOwner, so they are removed with
        // the view and attached again for a new one. This is also the first access that creates
        // the view model.
        observeViewModel()

        // Captured by the submit listener for its analytics and dialog callbacks.
        val way = getNetworkWay()

        when (way) {
            AS_INDEPENDENT -> {
                analytics.logIndependentRegView()
            }
            JOIN_EXISTING_NETWORK -> {
                // Join mode titles the activity with the network's name; the !! requires the
                // network argument that newJoinNetworkFragment supplies.
                activity?.title = getShopsNetworkArgument()!!.name
                analytics.logJoinRegView()
            }
            CREATE_NEW_NETWORK -> {
                // Only create mode shows the network-name field. validateAllFields checks
                // phoneInput only while it is shown, so the other modes skip it.
                binding.phoneLayout.isVisible = true
                activity?.title = getString(R.string.create_new_chain)
                analytics.logChainStoreRegView()
            }
        }

        // Logged for every mode in addition to the mode-specific view event, tagged with the
        // mode's key, for example independent.
        analytics.logRegistrationFormView(way.key)

        setupFocusListeners()
        binding.phoneInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Any edit of the network name enables submit again, undoing the disable applied
                // when handleNetworkState reports the name as taken.
                binding.submitButton.isEnabled = true
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.emailInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Enables submit again after a taken login and revalidates the login on each
                // non-empty edit, so format errors show while typing. The availability request
                // itself waits until the field loses focus.
                binding.submitButton.isEnabled = true
                // Clearing the field skips validation, so the required-field error appears only on
                // focus loss or submit.
                if (s != null && s.isNotEmpty()) {
                    validateLogin()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // errorText starts out showing the maximum-length hint, not an error.
        binding.errorText.text = buildCountryHint()

        binding.submitButton.setOnClickListener { onSubmitClicked(way, it) }
    }

    private fun buildCountryHint(): String {
        // FieldRules supplies a per-country maximum. A value such as 20 is formatted into
        // max_login_length; null, zero or a negative value falls back to max_login_length_default.
        val maxLength: Int? = FieldRules.getMaxLength(getCountryCode())
        return if (maxLength != null && maxLength > 0) {
            getString(R.string.max_login_length, maxLength)
        } else {
            getString(R.string.max_login_length_default)
        }
    }

    /**
     * Result of buildEmailCheck: the lowercased domain, whether that domain is on the remote
     * blocked list (held in duplicate), and the dialog message.
     */
    private class EmailCheck(
        val domain: String,
        val duplicate: Boolean,
        val dialogText: String
    )

    private fun buildEmailCheck(email: String): EmailCheck {
        /**
         * Lowercased before the lookup, so a domain returned as Example.ORG is compared as
         * example.org.
         */
        val domain = EmailDomains.getDomain(email).lowercase()
        val blocked = RemoteConfigValues.blockedEmailDomains

        /**
         * A blank domain never counts as a match, even if the blocked list holds a blank entry.
         */
        val duplicatedDomain = !domain.isBlank() && domain in blocked

        /**
         * The message always asks the user to confirm the address. For a blocked domain it also
         * adds, after a blank line, a second paragraph naming that domain.
         */
        val dialogText = buildString {
            append(getString(R.string.confirm_email, email))
            if (duplicatedDomain) {
                append("\n\n")
                append(getString(R.string.confirm_email_check_again, domain))
            }
        }

        return EmailCheck(
            domain = domain,
            duplicate = duplicatedDomain,
            dialogText = dialogText
        )
    }

    private fun onSubmitClicked(way: NetworkWay, view: View) {
        // Logged on every click before validation, so the count includes attempts that then fail
        // validation.
        analytics.logRegistrationFormContinueClickAction(way.key)
        // Stops at the first invalid field. On failure nothing happens beyond the error shown
        // under that field.
        if (validateAllFields()) {
            val emailCheck = buildEmailCheck(getTrimmedInputText())

            // The domain is attached to the event only when it matched the blocked list; otherwise
            // null is sent.
            analytics.logRegValidateEmailDialogView(
                way.key,
                if (emailCheck.duplicate) emailCheck.domain else null
            )

            val dialog = DialogBuilders.createAlertBuilder(requireActivity())
                .setTitle(R.string.check_email_dialog_title)
                .setMessage(emailCheck.dialogText)

            if (emailCheck.duplicate) {
                // For a blocked domain the dialog offers only OK with no handler, so it just
                // closes and no registration is sent. The user has to change the email and submit
                // again.
                dialog.setPositiveButton(android.R.string.ok, null)
            } else {
                // Otherwise Yes sends the registration through onDialogConfirmed, and Back only
                // logs the cancellation.
                dialog
                    .setPositiveButton(R.string.yes) { dialogInterface, i ->
                        onDialogConfirmed(way, dialogInterface, i)
                    }
                    .setNegativeButton(R.string.back) { dialogInterface, i ->
                        onDialogNegative(way, dialogInterface, i)
                    }
            }

            // The cancel listener covers a dialog closed without a button (Back key or a tap
            // outside); the buttons log for themselves.
            dialog
                .setOnCancelListener { dialogInterface ->
                    onDialogDismissed(way, dialogInterface)
                }
                .show()
        }
    }

    private fun onDialogConfirmed(way: NetworkWay, dialog: DialogInterface, which: Int) {
        analytics.logRegValidateEmailDialogAcceptedEvent(way.key)
        // The only caller of submitRegistration, so every registration request follows an accepted
        // email dialog.
        submitRegistration()
    }

    private fun onDialogNegative(way: NetworkWay, dialog: DialogInterface, which: Int) {
        // Logs the same cancelled event as onDialogDismissed, so the Back button and a dialog
        // closed without a button report one event.
        analytics.logRegValidateEmailDialogCancelledEvent(way.key)
    }

    private fun onDialogDismissed(way: NetworkWay, dialog: DialogInterface) {
        analytics.logRegValidateEmailDialogCancelledEvent(way.key)
    }

    /**
     * Each handler runs when its field loses focus. Login (emailInput) and network name
     * (phoneInput) start availability checks after local validation. Shop name, name and surname
     * only get the required-field check, and nameInput gets the email validation.
     */
    private fun setupFocusListeners() {
        binding.emailInput.onFocusChangeListener = OnFocusLostListener(this::onLoginSubmitted)
        binding.phoneInput.onFocusChangeListener = OnFocusLostListener(this::onShopsNetworkSubmitted)
        binding.codeInput.onFocusChangeListener = OnFocusLostListener(::onShopNameFocusLost)
        binding.confirmInput.onFocusChangeListener = OnFocusLostListener(::onNameFocusLost)
        binding.passwordInput.onFocusChangeListener = OnFocusLostListener(::onSurnameFocusLost)
        binding.nameInput.onFocusChangeListener = OnFocusLostListener(::onEmailFocusLost)
    }

    // Магазин

    private fun onShopNameFocusLost(view: TextInputEditText) {
        // The shop name only has to be non-blank, here and again in validateAllFields.
        validateField(view)
    }

    // Имя

    private fun onNameFocusLost(view: TextInputEditText) {
        // The name, like the surname, only has to be non-blank.
        validateField(view)
    }

    // Фамилия

    private fun onSurnameFocusLost(view: TextInputEditText) {
        validateField(view)
    }

    // Email

    private fun onEmailFocusLost(view: TextInputEditText) {
        // The result is ignored here; on focus loss only the error under nameLayout changes. The
        // Boolean matters only in validateAllFields.
        validateEmail()
    }

    // Логин

    private fun onLoginSubmitted(view: TextInputEditText) {
        // Only a login that passes validateLogin is sent to checkLogin. The field text is passed
        // as typed, without the trim used during validation.
        if (validateLogin()) {
            viewModel.checkLogin(binding.emailInput.text.toString())
            when (getNetworkWay()) {
                AS_INDEPENDENT -> analytics.logIndependentRegCheckingIsLoginFreeEvent()
                JOIN_EXISTING_NETWORK -> analytics.logJoinRegCheckingIsLoginFreeEvent()
                CREATE_NEW_NETWORK -> analytics.logChainStoreRegCheckingLoginEvent()
            }
        }
    }

    /**
     * Runs the checks in order and stops at the first failure: blank, shorter than four
     * characters, rejected by LoginValidator, then a first or last character that is not a letter
     * or digit. Every error goes to emailLayout through showError, and only the blank and
     * invalid-character failures are logged per mode.
     */
    private fun validateLogin(): Boolean {
        return with(binding) {
            // Clears the previous error first, so a passing login leaves no stale message.
            emailLayout.error = null

            // Trimmed before checking, so surrounding spaces don't count toward the length or the
            // first and last characters; " ab1 " is checked as "ab1".
            val login = binding.emailInput.text?.toString()?.trim()

            if (login.isNullOrBlank()) {
                showFieldError(R.string.required_field)
                when (getNetworkWay()) {
                    AS_INDEPENDENT -> analytics.logIndependentRegLoginEmptyError()
                    JOIN_EXISTING_NETWORK -> analytics.logJoinRegLoginEmptyError()
                    CREATE_NEW_NETWORK -> analytics.logChainStoreRegLoginEmptyError()
                }
                // This return leaves validateLogin itself, because with is inline.
                return false
            }

            // Four characters such as abcd pass; three such as abc show error_login_too_short
            // formatted with 4. This failure is not logged.
            val minLoginLength = 4
            if (login.length < minLoginLength) {
                showError(getString(R.string.error_login_too_short, minLoginLength))
                return false
            }

            if (!LoginValidator(requireContext()).isValid(login)) {
                showFieldError(R.string.login_error_characters)
                when (getNetworkWay()) {
                    AS_INDEPENDENT -> analytics.logIndependentRegLoginInvalidError()
                    JOIN_EXISTING_NETWORK -> analytics.logJoinRegLoginInvalidError()
                    CREATE_NEW_NETWORK -> analytics.logChainStoreRegLoginInvalidError()
                }
                return false
            }

            // isLetterOrDigit accepts any Unicode letter or digit, not only ASCII ones.
            if (!login.first().isLetterOrDigit()) {
                showFieldError(R.string.error_login_invalid_start)
                return false
            }

            if (!login.last().isLetterOrDigit()) {
                showFieldError(R.string.error_login_invalid_end)
                return false
            }

            true
        }
    }

    private fun onShopsNetworkSubmitted(view: TextInputEditText) {
        // The availability request is sent only for a non-blank name. Only create mode has an
        // analytics event, and it is the only mode that shows this field.
        if (validateField(view)) {
            viewModel.checkName(binding.phoneInput.text.toString())
            when (getNetworkWay()) {
                AS_INDEPENDENT -> {}
                JOIN_EXISTING_NETWORK -> {}
                CREATE_NEW_NETWORK -> analytics.logChainStoreRegCheckChainStoreNameEvent()
            }
        }
    }

    /**
     * Writes to emailLayout and hides the login spinner and status icon, so an error never sits
     * next to a stale check mark.
     */
    private fun showError(error: String?) = with(binding) {
        progressBar.isInvisible = true
        iconImage.isInvisible = true
        emailLayout.error = error
    }

    /**
     * Routes resource-based errors through showError, so they also reset the login indicators.
     */
    private fun showFieldError(@StringRes error: Int) {
        val error = getString(error)
        showError(error)
    }

    /**
     * Spinner on and icon off while a login check is running.
     */
    private fun showLoginLoading() = with(binding) {
        progressBar.isVisible = true
        iconImage.isInvisible = true
    }

    /**
     * Network-name counterpart of showError: it uses loadingBar and logoImage and writes to
     * phoneLayout.
     */
    private fun showNetworkError(@StringRes error: Int) = with(binding) {
        loadingBar.isInvisible = true
        logoImage.isInvisible = true
        phoneLayout.error = getString(error)
    }

    /**
     * Shows a check icon beside the login, tinted with colorPrimaryDark, once the server reports
     * the login free.
     */
    private fun showLoginAvailable() = with(binding) {
        progressBar.isInvisible = true
        iconImage.apply {
            isVisible = true
            setImageResource(R.drawable.ic_check_black_24px)
            ViewUtils.INSTANCE.setTint(this, R.color.colorPrimaryDark)
        }
    }

    /**
     * Same tinted check icon for a free network name, using the network indicator views.
     */
    private fun showNetworkAvailable() = with(binding) {
        loadingBar.isInvisible = true
        logoImage.apply {
            isVisible = true
            setImageResource(R.drawable.ic_check_black_24px)
            ViewUtils.INSTANCE.setTint(this, R.color.colorPrimaryDark)
        }
    }

    private fun showNetworkLoading() = with(binding) {
        loadingBar.isVisible = true
        logoImage.isInvisible = true
    }

    /**
     * The message depends on the mode. Independent and join put the trimmed nameInput text into
     * shop_is_registered; create uses all_shops_were_registered with no arguments.
     */
    private fun showRegistrationFinished() {
        val dialogTitle = getString(R.string.all_done)
        val message = when (getNetworkWay()) {
            AS_INDEPENDENT -> getString(R.string.shop_is_registered, getTrimmedInputText())
            JOIN_EXISTING_NETWORK -> getString(R.string.shop_is_registered, getTrimmedInputText())
            CREATE_NEW_NETWORK -> getString(R.string.all_shops_were_registered)
        }

        // Shown through ConfirmDialogFragment, so its result comes back to onDialogResult with
        // REG_FINISHED_DIALOG_KEY. That is the only path to openMainActivity.
        ConfirmDialogFragment.showFromFragment(
            this,
            dialogTitle,
            message,
            REG_FINISHED_DIALOG_KEY
        )
    }

    /**
     * Does nothing once the fragment no longer has an activity.
     */
    private fun openMainActivity() {
        val activity = activity
        if (activity != null) {
            val intent = Intent(activity, MainActivity::class.java)
            // NEW_TASK combined with CLEAR_TASK removes the current task's activities, so Back
            // from MainActivity cannot return to the registration flow.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

            // Boolean flag under the literal key extra_from_auth; the receiver must read the same
            // key.
            val extras = bundleOf(
                "extra_from_auth" to true
            )

            intent.putExtras(extras)

            activity.startActivity(intent)
            activity.finish()
        }
    }

    // Валидация

    private fun validateAllFields(): Boolean {
        // Runs the same checks as the focus listeners, in form order, and returns at the first
        // failure, so fields after a failing one keep their old error state. With a blank login
        // and a blank surname, only the login error appears; the surname error shows after the
        // login is fixed and submit is pressed again.
        if (!validateLogin()) {
            return false
        }

        // isShown is true only while the field and its ancestors are visible and attached, so the
        // network name is required only in create mode.
        if (binding.phoneInput.isShown) {
            if (!validateField(binding.phoneInput)) {
                return false
            }
        }

        // codeInput holds the shop name, confirmInput the name and passwordInput the surname,
        // matching how submitRegistration reads them.
        if (!validateField(binding.codeInput)) {
            return false
        }

        if (!validateField(binding.confirmInput)) {
            return false
        }

        if (!validateField(binding.passwordInput)) {
            return false
        }

        // The email is checked last; validateEmail also logs its own failures per mode.
        if (!validateEmail()) {
            return false
        }
        return true
    }

    /**
     * Required-field check only. Null, empty or whitespace-only text sets required_field on the
     * layout; anything else clears it. The layout is found two parents up, which relies on the
     * Material edit text sitting in TextInputLayout's inner frame; any other nesting makes the
     * cast throw ClassCastException.
     */
    private fun validateField(field: TextInputEditText): Boolean {
        val fieldLayout = field.parent.parent as TextInputLayout
        val text = field.text
        return if (text.isNullOrBlank()) {
            fieldLayout.error = getString(R.string.required_field)
            // Ошибка, поле пустое
            false
        } else {
            fieldLayout.error = null
            true
        }
    }

    // Электронка

    private fun validateEmail(): Boolean {
        // Reads the same value that is later sent as the email and checked against blocked
        // domains. Blank text gives required_field and text rejected by EmailValidator gives
        // error_email_invalid, each logged per mode; a valid address clears the error.
        val email = getTrimmedInputText()
        return if (email.isBlank()) {
            binding.nameLayout.error = getString(R.string.required_field)
            when (getNetworkWay()) {
                AS_INDEPENDENT -> analytics.logIndependentRegEmailEmptyError()
                JOIN_EXISTING_NETWORK -> analytics.logJoinRegEmailEmptyError()
                CREATE_NEW_NETWORK -> analytics.logChainStoreRegEmailEmptyError()
            }
            false
        } else if (!EmailValidator().isValid(email)) {
            binding.nameLayout.error = getString(R.string.error_email_invalid)
            when (getNetworkWay()) {
                AS_INDEPENDENT -> analytics.logIndependentRegEmailInvalidError()
                JOIN_EXISTING_NETWORK -> analytics.logJoinRegEmailInvalidError()
                CREATE_NEW_NETWORK -> analytics.logChainStoreRegEmailInvalidError()
            }
            false
        } else {
            binding.nameLayout.error = null
            true
        }
    }

    // Регистрация

    private fun submitRegistration() {
        // Stays disabled until one of the three registration handlers reports an error, so a
        // second request can't start while one is running. On success it stays disabled as the
        // flow ends.
        binding.submitButton.isEnabled = false
        // Lowercased with Locale.ENGLISH so the result doesn't depend on the device locale; "
        // Shop.One " becomes "shop.one". The name, surname and shop name are trimmed and passed
        // through capitalizeLocalized instead.
        val login = binding.emailInput.text.toString().trim().lowercase(Locale.ENGLISH)
        val name = binding.confirmInput.text.toString().trim().capitalizeLocalized(requireContext())
        val surname = binding.passwordInput.text.toString().trim().capitalizeLocalized(requireContext())
        val shopName = binding.codeInput.text.toString().trim().capitalizeLocalized(requireContext())
        val email = getTrimmedInputText()
        val way = getNetworkWay()
        // The mode picks the request. Join adds the selected network's serverId, create adds the
        // trimmed network name from phoneInput, and independent sends neither.
        when (way) {
            AS_INDEPENDENT -> {
                viewModel.registerShop(login, name, surname, shopName, email)
                analytics.logIndependentRegRegRequestStartedEvent()
            }
            JOIN_EXISTING_NETWORK -> {
                viewModel.registerWithCode(login, name, surname, getShopsNetworkArgument()!!.serverId, shopName, email)
                analytics.logJoinRegRegRequestStartedEvent()
            }
            CREATE_NEW_NETWORK -> {
                val networkName = binding.phoneInput.text.toString().trim()
                viewModel.registerFull(login, name, surname, networkName, shopName, email)
                analytics.logChainStoreRegRegRequestStartedEvent()
            }
        }
    }

    override fun onDialogResult(
        requestKey: String,
        reason: ConfirmReason,
        externalExtras: Bundle?
    ) {
        // The reason is ignored, so any result from the finish dialog leads to MainActivity;
        // results with other keys are dropped.
        if (requestKey == REG_FINISHED_DIALOG_KEY) {
            openMainActivity()
        }
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        // Called on first access to viewModel. getCountryCode throws if the argument is missing,
        // and requireActivity throws when the fragment is not attached.
        val countryCode = getCountryCode()
        val application = requireActivity().application

        return SignUpViewModelFactory(countryCode, application)
    }

    private fun observeViewModel() {
        // Five LiveData streams, each with its own handler. The three registration handlers differ
        // only in their analytics events.
        viewModel.loginCheckResult.observe(viewLifecycleOwner, ::handleLoginState)
        viewModel.nameCheckResult.observe(viewLifecycleOwner, ::handleNetworkState)
        viewModel.shopRegisterResult.observe(viewLifecycleOwner, ::handleIndependentState)
        viewModel.networkRegisterResult.observe(viewLifecycleOwner, ::handleJoinState)
        viewModel.fullRegisterResult.observe(viewLifecycleOwner, ::handleCreateState)
    }

    private fun handleLoginState(res: Resource<Availability>) {
        // LOADING shows the login spinner. SUCCESS requires non-null data (the !! throws
        // otherwise) and either marks the login free or shows login_already_exists and disables
        // submit until emailInput changes. ERROR only logs per mode, and any other status is
        // ignored.
        when (res.status) {
            ResourceStatus.LOADING -> showLoginLoading()
            ResourceStatus.SUCCESS -> {
                when (res.data!!) {
                    Availability.FREE -> {
                        showLoginAvailable()
                        when (getNetworkWay()) {
                            AS_INDEPENDENT -> analytics.logIndependentRegLoginIsFreeEvent()
                            JOIN_EXISTING_NETWORK -> analytics.logJoinRegLoginIsFreeEvent()
                            CREATE_NEW_NETWORK -> analytics.logChainStoreRegLoginIsFreeEvent()
                        }
                    }
                    Availability.ALREADY_TAKEN -> {
                        showFieldError(R.string.login_already_exists)
                        binding.submitButton.isEnabled = false
                        when (getNetworkWay()) {
                            AS_INDEPENDENT -> analytics.logIndependentRegLoginIsTakenEvent()
                            JOIN_EXISTING_NETWORK -> analytics.logJoinRegLoginIsTakenEvent()
                            CREATE_NEW_NETWORK -> analytics.logChainStoreRegLoginIsTakenEvent()
                        }
                    }
                }
            }
            ResourceStatus.ERROR -> {
                when (getNetworkWay()) {
                    AS_INDEPENDENT -> analytics.logIndependentRegCheckingIsLoginFreeError()
                    JOIN_EXISTING_NETWORK -> analytics.logJoinRegCheckingIsLoginFreeError()
                    CREATE_NEW_NETWORK -> analytics.logChainStoreRegCheckingLoginError()
                }
            }
            else -> {}
        }
    }

    private fun handleNetworkState(res: Resource<Availability>) {
        // Same shape as handleLoginState for the network name. Its events are the chain-store ones
        // in every mode, and a taken name writes name_not_free to phoneLayout and disables submit
        // until phoneInput changes.
        when (res.status) {
            ResourceStatus.LOADING -> showNetworkLoading()
            ResourceStatus.SUCCESS -> {
                when (res.data!!) {
                    Availability.FREE -> {
                        showNetworkAvailable()
                        analytics.logChainStoreRegChainStoreNameIsFreeEvent()
                    }
                    Availability.ALREADY_TAKEN -> {
                        showNetworkError(R.string.name_not_free)
                        binding.submitButton.isEnabled = false
                        analytics.logChainStoreRegChainStoreNameTakenEvent()
                    }
                }
            }
            ResourceStatus.ERROR -> analytics.logChainStoreRegCheckChainStoreNameError()
            else -> {}
        }
    }

    private fun handleIndependentState(res: Resource<Unit>) {
        // Calls toggleFragmentDialog(true) on LOADING and false on both outcomes, before the
        // finish dialog or the snackbar. Success logs the mode event plus the shared registration
        // success event. An error shows the message, or an empty string when it is null, and
        // enables submit again for another attempt.
        when (res.status) {
            ResourceStatus.LOADING -> toggleFragmentDialog(true)
            ResourceStatus.SUCCESS -> {
                toggleFragmentDialog(false)
                showRegistrationFinished()
                analytics.logIndependentRegRegSuccessEvent()
                analytics.logRegistrationFormRegSuccessEvent()
            }
            ResourceStatus.ERROR -> {
                toggleFragmentDialog(false)
                showSnackbar(res.message.orEmpty())
                binding.submitButton.isEnabled = true
                analytics.logIndependentRegRegFailedError()
            }
            else -> {}
        }
    }

    private fun handleJoinState(res: Resource<Unit>) {
        // Join-mode counterpart of handleIndependentState; only the analytics events differ.
        when (res.status) {
            ResourceStatus.LOADING -> toggleFragmentDialog(true)
            ResourceStatus.SUCCESS -> {
                toggleFragmentDialog(false)
                showRegistrationFinished()
                analytics.logJoinRegRegSuccessEvent()
                analytics.logRegistrationFormRegSuccessEvent()
            }
            ResourceStatus.ERROR -> {
                toggleFragmentDialog(false)
                showSnackbar(res.message.orEmpty())
                binding.submitButton.isEnabled = true
                analytics.logJoinRegRegFailedError()
            }
            else -> {}
        }
    }

    private fun handleCreateState(res: Resource<Unit>) {
        // Create-mode counterpart of handleIndependentState; only the analytics events differ.
        when (res.status) {
            ResourceStatus.LOADING -> toggleFragmentDialog(true)
            ResourceStatus.SUCCESS -> {
                toggleFragmentDialog(false)
                showRegistrationFinished()
                analytics.logChainStoreRegRegSuccessEvent()
                analytics.logRegistrationFormRegSuccessEvent()
            }
            ResourceStatus.ERROR -> {
                toggleFragmentDialog(false)
                showSnackbar(res.message.orEmpty())
                binding.submitButton.isEnabled = true
                analytics.logChainStoreRegRegFailedError()
            }
            else -> {}
        }
    }

    // Вызывает обработчик, когда поле теряет фокус
    private class OnFocusLostListener(
        private val onFocusLost: (TextInputEditText) -> Unit
    ) : View.OnFocusChangeListener {

        override fun onFocusChange(v: View, hasFocus: Boolean) {
            // Acts only when focus leaves the view. The cast throws for any view that is not a
            // TextInputEditText, so this listener may be attached only to such views.
            if (!hasFocus) {
                onFocusLost(v as TextInputEditText)
            }
        }
    }

    companion object {

        /**
         * Argument keys are shared by the factories below and the getters above; changing a key on
         * one side only makes the getters fail.
         */
        private const val WAY_EXTRA = "WAY_EXTRA"

        private const val COUNTRY_CODE_EXTRA = "country_code"

        private const val SHOPS_NETWORK_EXTRA = "SHOPS_NETWORK_EXTRA"

        /**
         * Request key matched in onDialogResult to recognise the finish dialog.
         */
        private const val REG_FINISHED_DIALOG_KEY = "RegFormFragment_reg_finished"

        /**
         * The constant's name travels through the arguments bundle and is parsed back with
         * valueOf, so renaming a constant changes the stored value.
         */
        enum class NetworkWay {
            AS_INDEPENDENT,
            JOIN_EXISTING_NETWORK,
            CREATE_NEW_NETWORK;

            /**
             * Label sent with the shared form events, kept separate from the constant names.
             */
            val key: String
                get() = when (this) {
                    AS_INDEPENDENT -> "independent"
                    JOIN_EXISTING_NETWORK -> "join_chain_store"
                    CREATE_NEW_NETWORK -> "create_new_chain_store"
                }
        }

        /**
         * Independent mode needs only the country code; no network is stored, so
         * getShopsNetworkArgument returns null.
         */
        fun newIndependentFragment(countryCode: String) =
            RegFormFragment().apply {
                arguments = bundleOf(
                    WAY_EXTRA to NetworkWay.AS_INDEPENDENT.name,
                    COUNTRY_CODE_EXTRA to countryCode
                )
            }

        /**
         * The only factory that stores a network. Join mode reads it for the activity title and
         * for serverId at registration.
         */
        fun newJoinNetworkFragment(shopsNetwork: ShopsNetworkUi, countryCode: String) =
            RegFormFragment().apply {
                arguments = bundleOf(
                    WAY_EXTRA to JOIN_EXISTING_NETWORK.name,
                    SHOPS_NETWORK_EXTRA to shopsNetwork,
                    COUNTRY_CODE_EXTRA to countryCode
                )
            }

        /**
         * Create mode also stores no network; the network name comes from the phoneInput field
         * that this mode shows.
         */
        fun newCreateNetworkFragment(countryCode: String) =
            RegFormFragment().apply {
                arguments = bundleOf(
                    WAY_EXTRA to CREATE_NEW_NETWORK.name,
                    COUNTRY_CODE_EXTRA to countryCode
                )
            }
    }
}
