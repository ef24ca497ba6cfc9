/*
 * Drives a sign-in form hosted by SignInActivity. It checks the login and password fields, asks
 * AuthViewModel for a normal or demo sign-in, and reacts to the results the view model publishes.
 * onViewCreated starts observing the view model's state and error streams and then wires the
 * buttons; state changes toggle a loading indicator and, on success, either hand the result to the
 * activity or first show a warning dialog. Every confirmation dialog reports back through
 * onDialogResult, which tells them apart by request key and resumes the step it interrupted. User
 * actions and outcomes are also logged to analytics.
 */
package ru.selvarel.android.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import by.kirich1409.viewbindingdelegate.viewBinding
import app.feedback.FeedbackHelper
import app.preferences.CountryRegistry.INSTANCE as CountryRegistry
import app.preferences.AppPreferencesHolder
import ru.selvarel.android.R
import app.binding.FormScrollBinding
import app.shelflife.ConfirmDialogFragment
import app.viewmodel.AuthViewModel
import validation.LoginValidator
import app.resource.Resource
import app.resource.ResourceStatus

class LoginAndPasswordFragment : 
    BaseFormFragment(R.layout.fragment_login_and_password), 
    ConfirmDialogFragment.DialogResultListener {

    /**
     * Binds the already inflated layout, so it may only be used while the fragment's view exists.
     */
    private val binding: FormScrollBinding by viewBinding(FormScrollBinding::bind)

    /**
     * viewModels() scopes AuthViewModel to this fragment, so its state outlives view recreation.
     */
    private val viewModel: AuthViewModel by viewModels()
    /**
     * Created on first use, because createHelper needs the fragment to be attached to an activity.
     */
    private val helper: FeedbackHelper by lazy { createHelper() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logged in onCreate, so recreating only the view does not log the screen a second time.
        analytics.logSignInView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are attached before any listener can start a request, and they are bound to
        // the view lifecycle.
        observeViewModel()

        // Подчёркнутый текст
        binding.firstButton.paint?.isUnderlineText = true

        // Заполнение полей
        val currentCountry = requireNotNull(preferenceHelper.getCountryCode()) { "Current country is NULL" }
        // requireNotNull above throws IllegalArgumentException when no country code is stored, so
        // this screen needs a country chosen beforehand.
        val currentCountryName = CountryRegistry.getCountryName(currentCountry)
        binding.firstButton.text = currentCountryName

        // Обработчики нажатий
        binding.firstButton.setOnClickListener { onCountryClicked(currentCountry, it) }
        binding.thirdButton.setOnClickListener { onNoLoginPasswordClicked(it) }
        binding.secondButton.setOnClickListener { onDemoClicked(it) }
        binding.fifthButton.setOnClickListener { onSignUpClicked(it) }
        // thirdLabel is wired to onClearCountryClicked, which calls sendEmail on the feedback
        // helper and logs a need-help action.
        binding.thirdLabel.setOnClickListener { onClearCountryClicked(it) }
        binding.fourthButton.setOnClickListener { onLoginClicked(it) }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //  Подключение AuthViewModel
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private fun observeViewModel() {
        // Every emitted Resource goes to handleLoginState, which drives the progress bar and the
        // success path.
        viewModel.state.observe(viewLifecycleOwner) { handleLoginState(it) }
        // Errors only feed analytics here; the visible message comes from the ERROR state's toast.
        viewModel.error.observe(viewLifecycleOwner) { handleLoginError(it) }
    }

    private fun handleLoginState(resource: Resource<AuthViewModel.AuthResult>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                setLoadingState(true)
            }
            ResourceStatus.SUCCESS -> {
                setLoadingState(false)
                // SUCCESS assumes non-null data and throws otherwise; the password is cleared only
                // after the result has been handled.
                handleLoginResult(resource.data!!)
                clearPasswordField()
            }
            ResourceStatus.ERROR -> {
                setLoadingState(false)
                // A null message is shown as an empty toast rather than skipped.
                AppPreferencesHolder.showToastMessage(context, resource.message.orEmpty())
            }
            // A null status leaves the UI unchanged.
            null -> {
                // Do nothing
            }
        }
    }

    private fun handleLoginError(error: AuthViewModel.SignInError?) {
        when (error) {
            AuthViewModel.SignInError.INCORRECT_LOGIN_OR_PASSWORD -> {
                analytics.logSignInLoginOrPasswordIncorrectEvent()
            }
            AuthViewModel.SignInError.UNKNOWN -> {
                analytics.logSignInSignInFailedUnknownErrorError()
            }
            null -> {
                // Do nothing!
            }
        }
    }

    /**
     * With loggedOutDevices = 2, "2" selects the plural form and fills its placeholder, and
     * returnToSignIn waits until the warning dialog answers in onDialogResult; with 0 the result
     * goes straight to the activity.
     */
    private fun handleLoginResult(result: AuthViewModel.AuthResult) {
        if (!result.isDemo) {
            analytics.logSignInNotDemoSuccessEvent()
        }
        if (result.loggedOutDevices > 0) {
            analytics.logSignInLoggedOutDevicesEvent()
            val warningMessage = resources.getQuantityString(
                R.plurals.you_have_x_logged_in_devices, 
                result.loggedOutDevices, 
                result.loggedOutDevices
            )

            ConfirmDialogFragment.showFromFragment(
                this,
                getString(R.string.warning),
                warningMessage,
                LOGGED_OUT_DEVICES_WARNING_KEY
            )
        } else {
            returnToSignIn(result)
        }
    }

    /**
     * The answer arrives in onDialogResult under SIGN_UP_WARNING_KEY, where only ACCEPTED opens
     * registration.
     */
    private fun showSignUpWarning() {
        ConfirmDialogFragment.showFromFragment(
            this,
            getString(R.string.registration_requires_internet_warning),
            getString(R.string.registration_requires_internet_description),
            SIGN_UP_WARNING_KEY,
            null,
            getString(R.string.acknowledge)
        )
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //  Клики по кнопкам
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private fun onCountryClicked(country: String, @Suppress("UNUSED_PARAMETER") view: View) {
        // Casting to SignInActivity throws ClassCastException if the fragment is hosted by any
        // other activity.
        analytics.logSignInSelectCountryClickAction(country)
        (activity as SignInActivity).showLogin(true)
    }

    private fun onNoLoginPasswordClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        analytics.logSignInNoLoginOrPasswordClickedAction()
        showNoLoginPasswordTutorial()
    }

    private fun onDemoClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        analytics.logSignInDemoClickedAction()
        showDemoTutorial()
    }

    private fun onSignUpClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        analytics.logSignInRegisterStoreClickedAction()
        showSignUpWarning()
    }

    private fun onClearCountryClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // The first tap here is what creates the lazy helper.
        helper.sendEmail("")
        analytics.logSignInNeedHelpClickedAction()
    }

    private fun onLoginClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        analytics.logSignInProceedClickedAction()
        // validateInput has already rejected null or blank text, so the non-null assertions below
        // hold; the password is trimmed too, so " pw " is sent as "pw".
        if (validateInput()) {
            val login = binding.firstInput.text!!.toString().trim()
            val password = binding.secondInput.text!!.toString().trim()
            viewModel.signIn(login, password)
            // The request runs asynchronously, and its outcome comes back through the state
            // observer.
            analytics.logSignInSignInNetworkRequestEvent()
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //  Инструкции
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private fun showDemoTutorial() {
        // onDialogResult starts the demo sign-in only when this dialog is ACCEPTED.
        ConfirmDialogFragment.showFromFragment(
            this,
            getString(R.string.demo),
            getString(R.string.demo_tutorial),
            DEMO_TUTORIAL_KEY
        )
    }

    private fun showNoLoginPasswordTutorial() {
        // Any answer to this dialog is ignored in onDialogResult.
        ConfirmDialogFragment.showFromFragment(
            this,
            getString(R.string.what_to_do_no_login_password_question),
            getString(R.string.no_login_password_tutorial),
            NO_LOGIN_PASSWORD_TUTORIAL_KEY
        )
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //  Всё остальное
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private fun setLoadingState(show: Boolean) {
        // INVISIBLE keeps the bar's space, so the layout does not shift, and disabling the login
        // button stops it from starting a second request.
        if (show) {
            binding.progressBar.visibility = View.VISIBLE
            binding.fourthButton.isEnabled = false
        } else {
            binding.progressBar.visibility = View.INVISIBLE
            binding.fourthButton.isEnabled = true
        }
    }

    /**
     * Валидация поля логина и пароля.
     * Любые ошибки будут отображены в полях.
     *
     * @return true, если поля ввода валидны.
     */
    private fun validateInput(): Boolean {
        // Old errors are cleared first; the checks below stop at the first failure, so at most one
        // field shows an error.
        binding.firstInputLayout.error = null
        binding.secondInputLayout.error = null

        // Логин
        val login = binding.firstInput.text?.trim()
        // Catches null text as well as text made only of whitespace.
        if (login.isNullOrBlank()) {
            binding.firstInputLayout.error = getString(R.string.cant_be_empty)
            analytics.logSignInLoginFieldEmptyError()
            return false
        }

        // Логин - длина
        if (login.length < 4) {
            // Example: "  abc " trims to "abc", which has length 3 and fails this check.
            binding.firstInputLayout.error = getString(R.string.must_be_x_characters, 4)
            analytics.logSignInLoginTooShortError()
            return false
        }

        // Логин - символ пробела
        if (login.contains(' ')) {
            // Trimming removes only edge spaces, so "ab cd" still fails here.
            binding.firstInputLayout.error = getString(R.string.must_not_contain_spaces)
            analytics.logSignInLoginFieldContainWhitespaceError()
            return false
        }

        // Логин - паттерн
        val loginValidator = LoginValidator(requireContext())
        // A new LoginValidator is built on each validation call.
        if (!(loginValidator.validate(login.toString()))) {
            binding.firstInputLayout.error = getString(R.string.invalid_text)
            analytics.logSignInLoginInvalidError()
            return false
        }

        // Пароль
        if (binding.secondInput.text.isNullOrBlank()) {
            // The password is only checked for blankness; there is no length or pattern rule.
            binding.secondInputLayout.error = getString(R.string.cant_be_empty)
            analytics.logSignInPasswordFieldEmptyError()
            return false
        }

        return true
    }

    private fun clearPasswordField() {
        // Only the password is cleared, so the login stays filled in for a retry.
        binding.secondInput.setText("")
    }

    private fun createHelper(): FeedbackHelper {
        // requireActivity throws if the fragment is detached, which is why the helper is built
        // lazily.
        return FeedbackHelper(requireActivity())
    }

    private fun returnToSignIn(result: AuthViewModel.AuthResult) {
        // Uses the same SignInActivity cast, and the same failure, as onCountryClicked.
        val signInActivity = activity as SignInActivity
        signInActivity.onSignInResult(result)
    }

    override fun onDialogResult(
        requestKey: String,
        reason: ConfirmDialogFragment.DialogResultListener.ConfirmReason,
        externalExtras: Bundle?
    ) {
        when (requestKey) {
            NO_LOGIN_PASSWORD_TUTORIAL_KEY -> {
                // Do nothing!
            }
            LOGGED_OUT_DEVICES_WARNING_KEY -> {
                // Re-reads the last state rather than storing the result; the result is passed on
                // whatever the reason, but if the state no longer holds data when the dialog
                // closes, this throws.
                val data = viewModel.state.value?.data ?: throw IllegalArgumentException("Required value was null.")
                returnToSignIn(data)
            }
            DEMO_TUTORIAL_KEY -> {
                // A declined demo dialog does nothing; an accepted one starts a request whose
                // result flows through handleLoginState.
                if (reason == ConfirmDialogFragment.DialogResultListener.ConfirmReason.ACCEPTED) {
                    viewModel.signInDemo()
                    analytics.logSignInDemoProceedClickedAction()
                }
            }
            SIGN_UP_WARNING_KEY -> {
                // Both answers are logged, but only acceptance leaves this screen for
                // registration.
                if (reason == ConfirmDialogFragment.DialogResultListener.ConfirmReason.ACCEPTED) {
                    analytics.logSignInRegisterStoreWarnAcceptedAction()
                    val signInActivity = activity as SignInActivity
                    signInActivity.openRegistration()
                } else {
                    analytics.logSignInRegisterStoreWarnDeclinedAction()
                }
            }
        }
    }

    companion object {
        /**
         * Each key is prefixed with the class name, and onDialogResult relies on all four being
         * distinct.
         */
        private const val NO_LOGIN_PASSWORD_TUTORIAL_KEY = "LoginAndPasswordFragment_no_login_password_tutorial"
        private const val DEMO_TUTORIAL_KEY = "LoginAndPasswordFragment_demo_tutorial"
        private const val LOGGED_OUT_DEVICES_WARNING_KEY = "LoginAndPasswordFragment_logged_out_devices_warning"
        private const val SIGN_UP_WARNING_KEY = "LoginAndPasswordFragment_sign_up_warning"
    }
}
