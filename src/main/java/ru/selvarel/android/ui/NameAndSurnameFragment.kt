/*
 * Collects a first name and surname after sign-in and sends them through NameSetViewModel, or
 * sends them with no input at all. onCreate reads the AuthResult argument into authExtra.
 * onViewCreated prefills both fields from it. For demo accounts or SKIP mode it then hides the
 * form, sets loadStarted and calls setName at once; otherwise it logs the view and waits for the
 * button. Every state emitted by nameState goes to handleState. That method toggles the progress
 * bar and opens the main activity on success. On error it shows a toast, and pops the back stack
 * only after an automatic submit.
 */
package ru.selvarel.android.ui

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import by.kirich1409.viewbindingdelegate.viewBinding
import app.resource.Resource
import app.resource.ResourceStatus
import app.preferences.AndroidVersions
import app.preferences.AppPreferencesHolder
import ru.selvarel.android.R
import app.binding.InputFormBinding
import app.shop.TermsMode
import app.viewmodel.AuthViewModel
import app.viewmodel.NameSetViewModel

class NameAndSurnameFragment : BaseFormFragment(R.layout.fragment_input_form) {
    private val viewModel by viewModels<NameSetViewModel>()
    private val binding: InputFormBinding by viewBinding(InputFormBinding::bind)
    /**
     * Assigned in onCreate, so it is ready before onViewCreated uses it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var authExtra: AuthViewModel.AuthResult
    /**
     * Set only on the automatic paths, where the form is invisible, so an error there leaves the
     * screen instead of showing an empty page.
     */
    private var loadStarted = false

    /**
     * Outside REQUIRED mode, submit skips the blank checks, so empty fields are sent as empty
     * strings after trimming.
     */
    private val isAuthRequired: Boolean
        get() = authExtra.nameAndSurnameScreenMode === TermsMode.REQUIRED

    private fun readAuthExtra(): AuthViewModel.AuthResult {
        val arguments = requireArguments()
        // The typed getParcelable overload is only available on newer API levels
        val extra = if (AndroidVersions.INSTANCE.isAndroid13OrLater()) {
            arguments.getParcelable(ARG_AUTH_EXTRA, AuthViewModel.AuthResult::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments.getParcelable<AuthViewModel.AuthResult>(ARG_AUTH_EXTRA)
        }
        // Throws if the argument is missing or of another type; newInstance is the code here that
        // sets it.
        return extra!!
    }

    private fun hideButtons() {
        // INVISIBLE rather than GONE keeps the layout size while the automatic submit runs.
        binding.label.visibility = View.INVISIBLE
        binding.firstInputLayout.visibility = View.INVISIBLE
        binding.secondInputLayout.visibility = View.INVISIBLE
        binding.button.visibility = View.INVISIBLE
    }

    private fun observeState() {
        viewModel.nameState.observe(viewLifecycleOwner) { resource: Resource<*> -> handleState(resource) }
    }

    private fun handleState(resource: Resource<*>) {
        when {
            resource.status === ResourceStatus.LOADING -> setLoading(true)
            resource.status === ResourceStatus.ERROR -> {
                setLoading(false)
                AppPreferencesHolder.showToastMessage(context, resource.message.orEmpty())
                if (loadStarted) {
                    val fragmentManager = activity?.supportFragmentManager
                    // Runs only when loadStarted is true; on a manual submit the user stays on the
                    // form to correct input.
                    fragmentManager?.popBackStackImmediate()
                }
            }

            resource.status === ResourceStatus.SUCCESS -> {
                setLoading(false)
                // Throws a ClassCastException if the success data is of any other type.
                val result: NameSetViewModel.SetNameResult =
                    resource.data!! as NameSetViewModel.SetNameResult

                (activity as SignInActivity).openMainActivity()
                // The demo path and the regular path are reported as different analytics events.
                if (result.isDemo) {
                    analytics.logSignInDemoSuccessEvent()
                } else {
                    analytics.logSignInSignInSuccessfulEvent()
                }
            }
        }
    }

    private fun submit() {
        // Earlier errors are cleared first so a corrected field no longer shows its old message.
        binding.firstInputLayout.error = null
        binding.secondInputLayout.error = null
        if (isAuthRequired) {
            val cs: CharSequence? = binding.firstInput.getText()
            // isBlank also rejects whitespace, so "   " fails; returning early means the second
            // field is only checked once the first passes.
            if (cs == null || cs.isBlank()) {
                binding.firstInputLayout.error = getString(R.string.error_field_empty)
                return
            }
        }
        if (isAuthRequired) {
            val cs: CharSequence? = binding.secondInput.getText()
            if (cs == null || cs.isBlank()) {
                binding.secondInputLayout.error = getString(R.string.error_field_empty)
                return
            }
        }

        // The token is read from the arguments again; names are trimmed, so " Ann " becomes "Ann".
        // False matches the non-demo flag that onViewCreated passes.
        viewModel.setName(
            readAuthExtra().token,
            binding.firstInput.getText().toString().trim(),
            binding.secondInput.getText().toString().trim(),
            false
        )
    }

    private fun handleSubmitClick(view: View) {
        this.submit()
    }

    private fun setLoading(loading: Boolean) {
        if (loading) {
            binding.progressBar.setVisibility(View.VISIBLE)
            binding.button.setEnabled(false)
        } else {
            binding.progressBar.setVisibility(View.GONE)
            binding.button.setEnabled(true)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        authExtra = readAuthExtra()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeState()

        binding.button.setOnClickListener(this::handleSubmitClick)
        binding.firstInput.setText(authExtra.name)
        binding.secondInput.setText(authExtra.surname)

        // Demo accounts submit at once with the flag true and never show the form.
        if (authExtra.isDemo) {
            hideButtons()
            loadStarted = true
            viewModel.setName(
                authExtra.token,
                authExtra.name,
                authExtra.surname,
                true
            )
        } else {
            // SKIP submits the prefilled values without showing the form; any other mode leaves
            // the form visible.
            if (authExtra.nameAndSurnameScreenMode === TermsMode.SKIP) {
                hideButtons()
                loadStarted = true
                viewModel.setName(
                    authExtra.token,
                    authExtra.name,
                    authExtra.surname,
                    false
                )
            } else {
                analytics.logSetNameSurnameView()
            }
        }
    }

    companion object {
        private const val ARG_AUTH_EXTRA = "auth_extra"

        /**
         * The only place here that stores the AuthResult under ARG_AUTH_EXTRA, which readAuthExtra
         * requires.
         */
        fun newInstance(data: AuthViewModel.AuthResult): NameAndSurnameFragment {
            val fragment = NameAndSurnameFragment()
            fragment.arguments = bundleOf(ARG_AUTH_EXTRA to data)
            return fragment
        }
    }
}
