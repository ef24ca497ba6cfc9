/*
 * Lets the user create several worker accounts for one email taken from the fragment arguments.
 * The screen starts with one row that can't be deleted, and the first button adds more rows up to
 * an optional limit. On save, each login is checked locally (not blank, at least 4 characters,
 * passes EmailValidator, unique ignoring case) before all inputs go to CreateUsersViewModel. Its
 * result LiveData shows or hides the progress dialog, shows error toasts, and on success either
 * publishes the created accounts and shows a confirmation dialog, or flags conflicting logins. The
 * forms list and the child views of buttonRow are kept in the same order.
 */
package ru.selvarel.android.ui

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import by.kirich1409.viewbindingdelegate.viewBinding
import app.resource.Resource
import app.resource.ResourceStatus
import app.factory.CreateUsersViewModelFactory
import app.preferences.DialogBuilders.INSTANCE as DialogBuilders
import app.preferences.AppPreferencesHolder
import app.preferences.AppPreferencesHolder.hideKeyboard
import app.preferences.AppPreferencesHolder.toggleFragmentDialog
import app.products.AccountRowHolder
import ru.selvarel.android.R
import app.binding.GuidedPanelBinding
import app.shelflife.ConfirmDialogFragment
import app.terms.UiMessage
import validation.EmailValidator
import app.viewmodel.CreateUsersViewModel
import java.util.Locale

/**
 * Implements the dialog listener so that ConfirmDialogFragment results come back here, told apart
 * by their request key.
 */
class AddWorkersFragment() : BaseFormFragment(R.layout.fragment_add_workers), ConfirmDialogFragment.DialogResultListener {

    override fun onDialogResult(
        requestKey: String,
        reason: ConfirmDialogFragment.DialogResultListener.ConfirmReason,
        externalExtras: Bundle?
    ) {
        // Only the success dialog's key leads anywhere, whatever the reason; results for
        // "AddWorkersFragment_error" are ignored, so the form stays open.
        if (requestKey == "AddWorkersFragment_success") {
            findNavController().navigateUp()
        }
    }

    private val binding by viewBinding(GuidedPanelBinding::bind)
    private val viewModel: CreateUsersViewModel by viewModels { createViewModelFactory() }
    /**
     * Copied from the arguments in onViewCreated; null means there is no cap on the number of
     * rows.
     */
    private var accountsLimit: Int? = null


    private val email: String
        get() {
            // Required argument; the !! throws if it is missing, and the view model factory reads
            // it too.
            return requireArguments().getString("email_extra")!!
        }

    private val remainingAccountsCount: Int?
        get() {
            val value = requireArguments().getInt("remaining_accounts_count_extra", -1)
            // -1 is the default, so an absent argument and an explicit -1 both give null.
            return if (value == -1) null else value
        }

    /**
     * Index i holds account number i + 1 and matches child i of binding.buttonRow; removeForm
     * relies on this.
     */
    private val forms = mutableListOf<AccountRowHolder>()

    private fun handleViewState(state: Resource<CreateUsersViewModel.CreateUsersState>) {
        when (state.status) {
            ResourceStatus.LOADING -> {
                toggleFragmentDialog(true)
            }

            ResourceStatus.ERROR -> {
                toggleFragmentDialog(false)
                val message = state.message
                if (!message.isNullOrBlank()) {
                    AppPreferencesHolder.showToastMessage(context, message)
                }
            }

            ResourceStatus.SUCCESS -> {
                toggleFragmentDialog(false)
                // SUCCESS is assumed to always carry data; a null here throws.
                val data = state.data!!
                when (data) {
                    is CreateUsersViewModel.CreateUsersState.Created -> {
                        val workers = data.created
                        // The created list is copied into an ArrayList because
                        // putParcelableArrayList takes that type, and the result is set before the
                        // dialog is shown.
                        setFragmentResult(
                            "AddWorkersResultKey",
                            Bundle().apply {
                                putParcelableArrayList("added_accounts", ArrayList(workers))
                            }
                        )
                        val count = workers.size
                        // The count both selects the plural form and fills the format argument,
                        // e.g. 3 gives the form for 3 with "3" in the text.
                        val title = resources.getQuantityString(R.plurals.confirm_dialog_success_single, count, count)
                        val message = getString(R.string.confirm_dialog_success_second_template, email)
                        ConfirmDialogFragment.show(this, title, message, "AddWorkersFragment_success")
                        analytics.logStaffAccountsAddedEvent(count)
                    }

                    is CreateUsersViewModel.CreateUsersState.Conflicts -> {
                        // Only the counts are compared: 3 conflicts over 3 rows gives the
                        // full-conflict message, and 2 over 3 gives the partial one.
                        if (data.logins.size == forms.size) {
                            DialogBuilders.createAlertBuilder(requireActivity())
                                .setTitle(R.string.error)
                                .setMessage(R.string.error_create_account_conflict)
                                .setPositiveButton(android.R.string.ok, null)
                                .show()
                        } else {
                            DialogBuilders.createAlertBuilder(requireActivity())
                                .setTitle(R.string.error)
                                .setMessage(R.string.error_create_account_conflict_partial)
                                .setPositiveButton(android.R.string.ok, null)
                                .show()
                        }
                        // Rows are marked when their current login is contained in the returned
                        // list, which uses exact string equality.
                        forms.filter { form -> data.logins.contains(form.readInput().login) }
                            .forEach { form -> form.setLoginError(getString(R.string.error_create_account_conflict_short)) }
                        analytics.logStaffAccountsAddingConflictsEvent()
                    }
                }
            }

            null -> {}
        }
    }

    private fun handleError(error: UiMessage) {
        // title and message are resource ids, resolved to text here.
        val title = error.title.let { getString(it) }
        val message = error.message.let { getString(it) }
        ConfirmDialogFragment.show(this, title, message, "AddWorkersFragment_error")
    }

    private fun onAddAccountClicked(view: View) {
        addAccountForm()
        analytics.logAddAccountsMoreAccountClickedAction()
        updateAddButtonVisibility()
    }


    private fun onSaveClicked(view: View) {
        saveAccounts()
    }

    private fun saveAccounts() {
        val valid = validateForms()
        if (!valid) return
        // The keyboard is hidden only while the fragment is attached to an activity.
        activity?.let { it.hideKeyboard() }
        viewModel.createUsers(forms.map { it.readInput() })
    }

    private fun validateForms(): Boolean {
        var isValid = true

        forms.forEach { form ->
            form.setLoginError(null)
            val login = form.readInput().login
            // The first matching rule wins, e.g. "abc" gets the minimum-length error and never
            // reaches the email check.
            val error = when {
                login.isBlank() -> getString(R.string.enter_value)
                login.length  < 4 -> getString(R.string.error_account_login_min, 4)
                !EmailValidator(requireContext()).isValid(login) -> getString(R.string.validation_wrong_account_login)
                else -> null
            }
            if (error != null) {
                form.setLoginError(error)
                isValid = false
            }
        }
        // The duplicate check runs only when every login passed the checks for a single row.
        if (!isValid)
            return false

        // Logins are compared case-insensitively
        val accounts = forms.map { it.readInput() }
        val locale = Locale.getDefault()
        val groupedAccounts = accounts.groupBy { it.login.lowercase(locale) }

        var hasLoginDuplicates = false
        forms.forEach { form ->
            val key = form.readInput().login.lowercase(locale)
            val duplicates = groupedAccounts[key].orEmpty()
            // Every row in a group larger than one is flagged, including the first one.
            if (duplicates.size > 1) {
                form.setLoginError(getString(R.string.error_equals_login))
                hasLoginDuplicates = true
                isValid = false
            }
        }
        if (hasLoginDuplicates) {
            analytics.logAddAccountsDuplicateLoginsError()
        }

        return isValid
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        // The view model is built for the email from the arguments, so that argument must be
        // present before viewModel is first used.
        return CreateUsersViewModelFactory(email, requireActivity().application)
    }

    private fun addAccountForm() {
        val space = resources.getDimensionPixelSize(R.dimen.margin_l)
        // The first row can't be deleted, so at least one row always remains; later rows get
        // removeForm as their delete callback.
        val number = forms.size + 1
        val form = if (number == 1) {
            AccountRowHolder(number, deletable = false)
        } else {
            AccountRowHolder(number, deletable = true, ::removeForm)
        }
        form.bind(binding.buttonRow, requireContext(), space)
        // The form is added to the list after binding into buttonRow, which keeps list positions
        // in line with row positions.
        forms.add(form)
    }

    private fun removeForm(formToRemove: AccountRowHolder) {
        analytics.logAddAccountsRemoveClickedAction()
        val index = forms.indexOf(formToRemove)
        if (index != -1) {
            forms.removeAt(index)
            // The list index is used as the child index of buttonRow, which holds only while both
            // stay in the same order.
            binding.buttonRow.removeViewAt(index)
            // Renumbering closes gaps, e.g. removing row 2 of 3 makes the old row 3 become row 2.
            forms.forEachIndexed { i, form -> form.setAccountNumber(i + 1, requireContext()) }
            updateAddButtonVisibility()
        }
    }

    private fun updateAddButtonVisibility() {
        val limit = accountsLimit
        if (limit == null) {
            binding.firstButton.isVisible = true
            return
        }
        val currentCount = forms.size
        // With a limit of 2, two rows hide the button, and removing one shows it again.
        binding.firstButton.isVisible = currentCount < limit
    }

    private fun observeViewModel() {
        // Both observers follow the view lifecycle, so they stop when the view is destroyed.
        // result drives the form state, and state brings UiMessage errors that are shown as
        // dialogs.
        viewModel.result.observe(viewLifecycleOwner) { handleViewState(it) }
        viewModel.state.observe(viewLifecycleOwner) { handleError(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The limit is read before updateAddButtonVisibility runs below. Since the first row
        // already exists by then, a limit of 1 or 0 hides the add button at once.
        accountsLimit = remainingAccountsCount
        observeViewModel()
        binding.messageText.text = getString(R.string.add_worker_description, this.email)
        // The first row is always added, even when the limit is 0.
        addAccountForm()
        binding.firstButton.setOnClickListener(::onAddAccountClicked)
        updateAddButtonVisibility()
        binding.secondButton.setOnClickListener(::onSaveClicked)
        analytics.logAddAccountsView()
    }

    companion object
}
