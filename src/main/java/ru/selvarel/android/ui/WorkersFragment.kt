/*
 * Shows the account's workers in a refreshable list and runs every action on them through chains
 * of dialogs that end in UsersViewModel calls. The fragment observes the view model's LiveData
 * streams. The user list sets the view state and the visibility of one menu item. The accounts
 * info sets the toolbar title and the remaining-accounts count that can block the add button. Each
 * per-user operation reports LOADING, ERROR and SUCCESS, which show a progress dialog, a toast or
 * a snackbar and update the adapter. Dialog answers come back through fragment result listeners or
 * onDialogResult, matched by string request keys, so a key used when showing a dialog must equal
 * the key checked on return. Preference flags make the tutorial and warning dialogs appear only
 * until they are marked as seen.
 */
package ru.selvarel.android.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.snackbar.Snackbar
import ru.selvarel.android.R
import app.binding.RefreshableFabListAltBinding
import app.itemlist.EditableItem
import app.logging.AppLogger
import app.model.User
import app.preferences.AndroidVersions.INSTANCE as AndroidVersions
import app.preferences.DialogBuilders.INSTANCE as DialogBuilders
import app.preferences.HtmlFormatter
import app.preferences.AppPreferencesHolder
import app.preferences.AppPreferencesHolder.showDefaultErrorDialog
import app.preferences.AppPreferencesHolder.showFragmentToast
import app.preferences.AppPreferencesHolder.toggleFragmentDialog
import app.preferences.UserInfoProvider
import app.preferences.ViewUtils
import app.resource.Resource
import app.resource.ResourceStatus
import app.shelflife.ActionItem
import app.shelflife.ConfirmDialogFragment
import app.shelflife.ConfirmDialogFragment.DialogResultListener.ConfirmReason
import app.shelflife.FabScrollListener
import app.shelflife.TextInputDialogFragment
import validation.EmailValidator
import app.viewmodel.UsersViewModel

class WorkersFragment :
    BaseListFragment(R.layout.refreshable_fab_list_alt),
    EditableItem.FormResult,
    ConfirmDialogFragment.DialogResultListener {

    companion object

    /**
     * Binds lazily against requireView(), so it can be used only while the fragment's view exists;
     * every view getter below and every handler that shows a snackbar depend on it.
     */
    private val binding by viewBinding({ fragment: Fragment ->
        RefreshableFabListAltBinding.bind(fragment.requireView())
    })

    /**
     * These getters hand BaseListFragment the views it switches between; they all read the
     * binding, so they must only be called while the view exists.
     */
    override fun getErrorView(): View = binding.headerBinding.container
    override fun getLoadingView2(): View = binding.loadingBar

    override fun getRecyclerView(): RecyclerView = binding.recycler
    override fun getSwipeRefreshLayout(): SwipeRefreshLayout = binding.swipeRefresh
    override fun getNoDataView(): View = binding.emptyText

    private val usersViewModel by viewModels<UsersViewModel>()
    /**
     * Created once per fragment instance with this fragment passed in, so it outlives a recreated
     * view and is attached to the new RecyclerView in setupRecycler.
     */
    private val workersAdapter = EditableItem(this)

    /**
     * Null until onCreateOptionsMenu runs, which is why the state handlers use safe calls; a list
     * that arrived earlier is picked up when the menu is created.
     */
    private var addWorkerMenuItem: MenuItem? = null
    /**
     * Accounts still allowed, as max minus current, floored at 0. It stays null while no accounts
     * info has arrived or when the info has no maximum, and only an exact 0 blocks the add flow in
     * onFabClick.
     */
    private var remainingAccountsCount: Int? = null

    // --- Lifecycle ---
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be invoked
        // for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_add_workers, menu)
        addWorkerMenuItem = menu.findItem(R.id.action_add_accounts).apply {
            // Reads the latest list value directly because the users observer may have fired
            // before the menu existed; a null or empty list keeps the item hidden.
            isVisible = !(usersViewModel.users.value?.data as List<*>?).isNullOrEmpty()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_add_accounts) {
            // The item inflated as action_add_accounts toggles the view model's sort order;
            // returning true marks the event handled, and any other item returns false.
            usersViewModel.toggleSortOrder()
            analytics.logStaffToggleSortAction()
            true
        } else false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        observeViewModel()

        // Показать тутор один раз
        if (!preferenceHelper.isWorkersTutorialShown()) {
            ConfirmDialogFragment.show(
                this,
                title = getString(R.string.add_workers_tutorial_title),
                message = getString(R.string.add_workers_tutorial),
                requestKey = "WorkersFragment_main_tutorial"
            )
            // The flag is written right after the dialog is shown, not on acceptance, so the
            // tutorial is not shown again even if it is dismissed; onDialogResult takes no action
            // for this request key.
            preferenceHelper.setWorkersTutorialShown()
            analytics.logStaffFirstTimeView()
        }

        // The listener is registered through ViewUtils with a 500 ms window, so quick repeated
        // taps on the add button are throttled before onFabClick runs.
        ViewUtils.INSTANCE.setThrottledClickListener(binding.addButton, 500L) { onFabClick() }
        analytics.logStaffView()
    }

    /**
     * Both pull-to-refresh and the AddWorkersResultKey result reload the list this way; the new
     * list arrives through the users observer.
     */
    override fun onRefresh() = usersViewModel.loadUsers()

    override fun registerFragmentResultListeners() {
        super.registerFragmentResultListeners()
        // Both email inputs are opened through showFromFragment with this fragment, so their
        // results arrive on childFragmentManager; these keys must equal the request keys passed in
        // showEnterEmailForAdding and showResetPasswordEmailInput.
        childFragmentManager.setFragmentResultListener("enter_email_adding_account", this) { k, b -> onAddEmailResult(k, b) }
        childFragmentManager.setFragmentResultListener("enter_email_reset_password", this) { k, b -> onResetEmailResult(k, b) }
        // This key is listened for on the parent manager instead, and any result under it only
        // triggers a reload.
        parentFragmentManager.setFragmentResultListener("AddWorkersResultKey", this) { k, b -> onAddingResult(k, b) }
    }

    // --- Observers ---
    private fun observeViewModel() = with(usersViewModel) {
        // Every observer is tied to viewLifecycleOwner so it detaches with the view, because the
        // handlers touch binding.
        users.observe(viewLifecycleOwner, ::handleWorkersState)
        accountsInfo.observe(viewLifecycleOwner, ::handleAccountsLimit)
        updateUser.observe(viewLifecycleOwner, ::handleDeleteState)
        // userDetail and role share handleSetRoleState, so a success from either replaces the user
        // in the adapter; updateUser goes to the deletion handler.
        userDetail.observe(viewLifecycleOwner, ::handleSetRoleState)
        passwordResetState.observe(viewLifecycleOwner, ::handleResetPasswordState)
        role.observe(viewLifecycleOwner, ::handleSetRoleState)
        // Each Int emitted by sortLabel is passed straight to showFragmentToast.
        sortLabel.observe(viewLifecycleOwner, ::handleAccountsCount)
    }

    /**
     * Only SUCCESS with a non-empty list shows rows and the menu item. Loading, error, an empty or
     * null list and any other status all hide the item.
     */
    private fun handleWorkersState(result: Resource<List<User>>) {
        when (result.status) {
            ResourceStatus.LOADING -> {
                setViewState(ViewState.LOADING)
                addWorkerMenuItem?.isVisible = false
            }
            ResourceStatus.ERROR -> {
                setViewState(ViewState.ERROR)
                addWorkerMenuItem?.isVisible = false
            }
            ResourceStatus.SUCCESS -> {
                val list = result.data as List<User>?
                if (list.isNullOrEmpty()) {
                    setViewState(ViewState.NO_DATA)
                    addWorkerMenuItem?.isVisible = false
                } else {
                    setViewState(ViewState.HAS_DATA)
                    workersAdapter.submitList(list)
                    addWorkerMenuItem?.isVisible = true
                }
            }
            else -> addWorkerMenuItem?.isVisible = false
        }
    }

    private fun handleAccountsLimit(info: UsersViewModel.AccountsInfo?) {
        if (info == null) return
        // Example: current 3 and max 5 give the title suffix (3/5) and a remainingAccountsCount of
        // 2. Current 6 and max 5 give 0 after coerceAtLeast. A null max leaves the title plain and
        // the count null. A null info is ignored, and the previous values are kept.
        updateTitleWithAccountCount(info.currentNumberOfAccounts, info.maxNumberOfAccounts)
        remainingAccountsCount = info.maxNumberOfAccounts
            ?.let { (it - info.currentNumberOfAccounts).coerceAtLeast(0) }
    }

    private fun handleInviteState(state: Resource<User>) = when (state.status) {
        ResourceStatus.LOADING -> toggleFragmentDialog(true)
        ResourceStatus.ERROR -> {
            toggleFragmentDialog(false)
            AppPreferencesHolder.showToastMessage(context, state.message.orEmpty())
        }
        ResourceStatus.SUCCESS -> {
            toggleFragmentDialog(false)
            workersAdapter.updateItem(state.data as User)
            Snackbar.make(binding.content, R.string.invite_success, Snackbar.LENGTH_SHORT).show()
            analytics.logStaffAccountDeletedAction()
        }
        else -> Unit
    }

    /**
     * Fed by updateUser. LOADING shows the blocking progress dialog, and both ERROR and SUCCESS
     * hide it before reporting the outcome.
     */
    private fun handleDeleteState(state: Resource<User>) = when (state.status) {
        ResourceStatus.LOADING -> toggleFragmentDialog(true)
        ResourceStatus.ERROR -> {
            toggleFragmentDialog(false)
            AppPreferencesHolder.showToastMessage(context, state.message.orEmpty())
        }
        ResourceStatus.SUCCESS -> {
            toggleFragmentDialog(false)
            // On success the returned user is removed from the adapter in place; the list is not
            // reloaded.
            workersAdapter.removeItem(state.data as User)
            Snackbar.make(binding.content, R.string.delete_user_success, Snackbar.LENGTH_SHORT).show()
            analytics.logStaffAccountDeletedAction()
        }
        else -> Unit
    }

    /**
     * Shared by the userDetail and role streams, so it handles both promotion and demotion
     * results.
     */
    private fun handleSetRoleState(state: Resource<User>) = when (state.status) {
        ResourceStatus.LOADING -> toggleFragmentDialog(true)
        ResourceStatus.ERROR -> {
            toggleFragmentDialog(false)
            AppPreferencesHolder.showToastMessage(context, state.message.orEmpty())
        }
        ResourceStatus.SUCCESS -> {
            toggleFragmentDialog(false)
            // data is asserted non-null, so a SUCCESS without a user throws here.
            workersAdapter.replaceItem(state.data!!)
            // The empty check runs after the replacement and switches to the no-data state, hiding
            // the menu item in the same way as handleWorkersState.
            if (workersAdapter.itemCount == 0) {
                setViewState(ViewState.NO_DATA)
                addWorkerMenuItem?.isVisible = false
            }
            Snackbar.make(binding.content, R.string.promote_success, Snackbar.LENGTH_SHORT).show()
            // The analytics event depends on the returned user's role: an admin logs a promotion,
            // and any other role logs a revoke.
            if (state.data!!.role.isAdmin()) analytics.logStaffAccountPromotedToAdminAction() else analytics.logStaffAdminRightsRevokedAction()
        }
        else -> Unit
    }

    /**
     * Only reports the outcome; the adapter is left as it is, because a password reset does not
     * change the row.
     */
    private fun handleResetPasswordState(state: Resource<User>) = when (state.status) {
        ResourceStatus.LOADING -> toggleFragmentDialog(true)
        ResourceStatus.ERROR -> {
            toggleFragmentDialog(false)
            AppPreferencesHolder.showToastMessage(context, state.message.orEmpty())
        }
        ResourceStatus.SUCCESS -> {
            toggleFragmentDialog(false)
            Snackbar.make(binding.content, R.string.resetting_password_succeeded, Snackbar.LENGTH_SHORT).show()
            analytics.logStaffResetPasswordSuccessfulEvent()
        }
        else -> Unit
    }

    private fun handleAccountsCount(count: Int) = showFragmentToast(count)

    /**
     * If the activity is null or has no support action bar, the title is not set and no error is
     * raised.
     */
    private fun setActionBarTitle(text: String?) {
        (activity as AppCompatActivity?)?.supportActionBar?.title = text
    }

    private fun setupRecycler() = with(binding.recycler) {
        setHasFixedSize(true)
        adapter = workersAdapter
        layoutManager = LinearLayoutManager(activity)
        addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        // FabScrollListener is given the add button, so scrolling the list can act on it.
        addOnScrollListener(FabScrollListener(binding.addButton))
    }

    private fun onFabClick() {
        // Without an attached activity the whole tap is ignored, including its analytics event.
        activity?.let { act ->
            if (!HtmlFormatter.isNetworkAvailable(act)) {
                act.showDefaultErrorDialog()
            } else if (remainingAccountsCount == 0) {
                // Reached only when the count is exactly 0; a null count, meaning the limit is
                // unknown or absent, lets the flow continue to the email input.
                AppLogger.Forest.log("Adding workers is blocked")
                ConfirmDialogFragment.show(
                    this, getString(R.string.important_title),
                    getString(R.string.limit_of_accounts_reached),
                    "WorkersFragment_adding_blocked"
                )
                analytics.logStaffCreatingAccountsBlockedEvent()
            } else {
                // The first use goes through the tutorial; its acceptance in onDialogResult
                // opens the email input and records that the tutorial was seen.
                if (!preferenceHelper.isBeforeAddingWorkersTutorialShown()) showAddAccountsTutorial() else showEnterEmailForAdding()
            }
            // Logged for every tap that has an activity, whichever branch ran.
            analytics.logStaffFabClickedAction()
        }
    }

    private fun showAddAccountsTutorial() {
        ConfirmDialogFragment.show(
            this, getString(R.string.important_title),
            getString(R.string.add_accounts_tutorial), "WorkersFragment_add_accounts_tutorial"
        )
    }

    private fun showEnterEmailForAdding() {
        // The input is prefilled with the e-mail from UserInfoProvider and capped at 32 characters.
        val initialName = UserInfoProvider(requireContext()).displayName
        TextInputDialogFragment.showFromFragment(
            getString(R.string.enter_email), this, "enter_email_adding_account",
            prefilledValue = initialName, maxLength = 32
        )
        analytics.logStaffEnterEmailBeforeAddingAccountsView()
    }

    private fun onAddEmailResult(requestKey: String, result: Bundle) {
        // Any result type other than result_ok is dropped without feedback.
        if (result.getString("result_type") != "result_ok") return
        // The input is trimmed before the checks, so surrounding spaces never reach navigation;
        // empty or whitespace-only input and anything EmailValidator rejects each end with a
        // toast.
        val enteredEmail = result.getString("user_input_result")?.trim()
        if (enteredEmail.isNullOrBlank()) {
            AppPreferencesHolder.showToast(context, R.string.please_enter_email)
            return
        }
        if (!EmailValidator().isValid(enteredEmail)) {
            AppPreferencesHolder.showToast(context, R.string.incorrect_email)
            return
        }
        // remainingAccountsCount is passed as it is and may be null; the destination gets it under
        // remaining_accounts_count_extra, with the email under email_extra.
        findNavController().navigate(
            R.id.entry_adding_new_account,
            bundleOf("email_extra" to enteredEmail, "remaining_accounts_count_extra" to remainingAccountsCount)
        )
    }

    /**
     * Uses the same result-type and email validation as onAddEmailResult.
     */
    private fun onResetEmailResult(requestKey: String, result: Bundle) {
        if (result.getString("result_type") != "result_ok") return
        val enteredEmail = result.getString("user_input_result")?.trim()
        if (enteredEmail.isNullOrBlank()) {
            AppPreferencesHolder.showToast(context, R.string.please_enter_email)
            return
        }
        if (!EmailValidator().isValid(enteredEmail)) {
            AppPreferencesHolder.showToast(context, R.string.incorrect_email)
            return
        }
        // The user comes from the external extras attached by showResetPasswordEmailInput; the !!
        // throws if that bundle or its user_item_extra entry is missing.
        showEmailConfirmation(getItemFromArguments(result.getBundle("external_extras_result"))!!, enteredEmail)
    }

    private fun onAddingResult(requestKey: String, result: Bundle) { onRefresh() }

    override fun showWorkerOptions(item: User, position: Int) {
        // Each option pairs a label with its handler in one list, so a label and its action cannot
        // drift apart.
        val options = mutableListOf<ActionItem>().apply {
            add(ActionItem(R.string.reset_password, ::onResetPasswordRequested))
            // The middle option depends on the role: workers get make_admin and everyone else
            // gets make_worker. The list order must match the labels, because the chosen index
            // picks the action.
            add(if (item.role.isWorker)
                ActionItem(R.string.make_admin, ::onDeleteRequested)
            else
                ActionItem(R.string.make_worker, ::onRemoveRequested)
            )
            // The last option, labelled delete_worker, leads through onEditRequested into the
            // removal flow.
            add(ActionItem(R.string.delete_worker, ::onEditRequested))
        }
        // Labels are resolved in list order, so the index that setItems reports equals the
        // position in options.
        val labels = options.map { getString(it.labelRes) }.toTypedArray<CharSequence>()
        DialogBuilders.createAlertBuilder(requireActivity())
            .setTitle(R.string.menu)
            .setItems(labels) { _, which -> onOptionSelected(options, item, which) }
            .show()
        analytics.logStaffItemClickedAction()
    }

    /**
     * which comes from setItems and is always in range, because labels and options have the same
     * length.
     */
    private fun onOptionSelected(options: List<ActionItem>, item: User, which: Int) { options[which].onClick.invoke(item) }

    private fun onEditRequested(item: User) { onEditWorker(item) }

    private fun onEditWorker(item: User) {
        analytics.logStaffDeleteAccountOptionClickedAction()
        // The warning flag decides whether the warning in startAddWorkerFlow is skipped.
        if (preferenceHelper.isDeleteWorkerWarningDialogShown()) showInviteWorkerDialog(item) else startAddWorkerFlow(item)
    }

    private fun onResetPasswordRequested(item: User) { startResetPassword(item) }

    /**
     * onDeleteRequested opens the make-admin confirmation, and onRemoveRequested opens the
     * confirmation that demotes an admin to worker.
     */
    private fun onDeleteRequested(item: User) { showDeleteConfirmation(item) }

    private fun onRemoveRequested(item: User) { showDeleteDialog(item) }

    /**
     * Only ACCEPTED answers for the two tutorial keys trigger an action; the main tutorial, the
     * blocked-adding notice and every other reason fall through to Unit.
     */
    override fun onDialogResult(requestKey: String, reason: ConfirmReason, externalExtras: Bundle?) = when {
        requestKey == "WorkersFragment_add_accounts_tutorial" && reason == ConfirmReason.ACCEPTED -> {
            // The flag is written only on acceptance, so declining the tutorial shows it again on
            // the next add tap.
            showEnterEmailForAdding()
            preferenceHelper.setBeforeAddingWorkersTutorialShown()
        }
        requestKey == "WorkersFragment_reset_password_tutorial" && reason == ConfirmReason.ACCEPTED -> {
            preferenceHelper.setResetWorkerPasswordTutorialShown()
            analytics.logStaffResetPasswordTutorialAcceptAction()
            // The user comes back from the extras attached in showResetPasswordTutorial; the !!
            // throws if they are absent.
            showResetPasswordEmailInput(getItemFromArguments(externalExtras)!!)
        }
        else -> Unit
    }

    private fun startResetPassword(item: User) {
        analytics.logStaffResetPasswordOptionClickedAction()
        // The tutorial keeps appearing until it is accepted, because only onDialogResult sets this
        // flag.
        if (preferenceHelper.isResetWorkerPasswordTutorialShown()) showResetPasswordEmailInput(item)
        else showResetPasswordTutorial(item)
    }

    private fun showResetPasswordTutorial(item: User) {
        // The cancel label is passed as an extra button text, and the user is carried in
        // extraExtras so the acceptance branch can continue with it.
        ConfirmDialogFragment.show(
            this, getString(R.string.reset_password_tutorial_title),
            getString(R.string.reset_password_tutorial),
            "WorkersFragment_reset_password_tutorial",
            getString(android.R.string.cancel),
            extraExtras = bundleOf("user_item_extra" to item)
        )
        analytics.logStaffResetPasswordTutorialView()
    }

    private fun showResetPasswordEmailInput(item: User) {
        // Uses the same prefill and 32-character cap as the adding input; the user is carried in
        // externalExtras so onResetEmailResult can recover it.
        val name = UserInfoProvider(requireContext()).displayName
        TextInputDialogFragment.showFromFragment(
            getString(R.string.enter_worker_email), this, "enter_email_reset_password",
            prefilledValue = name, maxLength = 32, externalExtras = bundleOf("user_item_extra" to item)
        )
    }

    private fun showEmailConfirmation(item: User, email: String) {
        // false leaves out the user_name word, so a user with no name or surname is shown by login
        // alone.
        val fullName = getFullNameOrLogin(item, false)
        val msg = getString(R.string.email_confirmation, fullName, email)
        DialogBuilders.createAlertBuilder(requireActivity())
            .setTitle(R.string.important_title)
            .setMessage(msg)
            .setPositiveButton(android.R.string.ok) { _, which -> onEmailConfirmed(item, email, which) }
            .setNegativeButton(android.R.string.cancel, null)
            .setCancelable(true)
            .show()
        analytics.logStaffResetPasswordWarningDialogView()
    }

    /**
     * The dialog button index is not used; pressing OK sends the reset request, whose progress
     * arrives through passwordResetState.
     */
    private fun onEmailConfirmed(item: User, email: String, which: Int) {
        analytics.logStaffResetPasswordDialogAcceptAction()
        usersViewModel.resetPassword(item, email)
    }

    private fun showDeleteConfirmation(item: User) {
        analytics.logStaffPromoteToAdminOptionClickedAction()
        // A null or blank fullName makes the message use the login instead.
        val msg = if (item.fullName.isNullOrBlank())
            getString(R.string.make_admin_confirmation, item.login)
        else
            getString(R.string.make_admin_confirmation, item.fullName)
        DialogBuilders.createAlertBuilder(requireActivity())
            .setTitle(R.string.important_title)
            .setMessage(msg)
            .setPositiveButton(android.R.string.ok) { _, which -> onDeleteConfirmed(item, which) }
            .setNegativeButton(android.R.string.cancel, null)
            .setCancelable(true)
            .show()
    }

    /**
     * OK on the make-admin confirmation promotes the user; the button index is not used.
     */
    private fun onDeleteConfirmed(item: User, which: Int) = usersViewModel.promoteToAdmin(item)

    private fun startAddWorkerFlow(item: User) {
        // Connectivity is checked before the warning and again in showInviteWorkerDialog, because
        // that dialog can also be reached directly from onEditWorker.
        if (!HtmlFormatter.isNetworkAvailable(context)) {
            requireActivity().showDefaultErrorDialog(); return
        }
        DialogBuilders.createAlertBuilder(requireActivity())
            .setTitle(R.string.important_title)
            .setMessage(R.string.delete_worker_warning)
            .setPositiveButton(android.R.string.ok) { _, which -> onAddWorkerConfirmed(item, which) }
            .setNegativeButton(android.R.string.cancel, null)
            .setCancelable(true)
            .show()
    }

    private fun onAddWorkerConfirmed(item: User, which: Int) {
        // Accepting here records the choice before the delete dialog opens, so the choice is kept
        // even if the delete is then cancelled.
        preferenceHelper.setDeleteWorkerWarningDialogShown()
        showInviteWorkerDialog(item)
    }

    private fun showInviteWorkerDialog(item: User) {
        if (!HtmlFormatter.isNetworkAvailable(context)) {
            requireActivity().showDefaultErrorDialog(); return
        }
        // true puts the user_name word before a bare login. For example, login u1 with a blank
        // name and surname becomes the user_name string followed by u1.
        val msg = getString(R.string.delete_worker_confirmation, getFullNameOrLogin(item, true))
        // Unlike the other confirmations, this builder does not call setCancelable, so it keeps
        // the builder's default behaviour.
        DialogBuilders.createAlertBuilder(requireActivity())
            .setTitle(R.string.important_title)
            .setMessage(msg)
            .setPositiveButton(R.string.delete_worker) { _, which -> onInviteConfirmed(item, which) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        analytics.logStaffAccountDeletingWarningView()
    }

    /**
     * Confirming asks the view model to remove the user; the button index is not used.
     */
    private fun onInviteConfirmed(item: User, which: Int) = usersViewModel.removeUser(item)

    private fun showDeleteDialog(item: User) {
        analytics.logStaffRevokeAdminOptionClickedAction()
        // A blank name selects a separate message resource that takes the login instead of the
        // full name.
        val msg = if (item.fullName.isNullOrBlank())
            getString(R.string.remove_worker_name_not_set, item.login)
        else
            getString(R.string.remove_worker_confirmation, item.fullName)
        DialogBuilders.createAlertBuilder(requireActivity())
            .setTitle(R.string.important_title)
            .setMessage(msg)
            .setPositiveButton(android.R.string.ok) { _, which -> onRemoveConfirmed(item, which) }
            .setNegativeButton(android.R.string.cancel, null)
            .setCancelable(true)
            .show()
    }

    /**
     * Confirming demotes the user to worker; the outcome is handled in handleSetRoleState.
     */
    private fun onRemoveConfirmed(item: User, which: Int) = usersViewModel.promoteToWorker(item)

    /**
     * Name and surname are each checked for blankness. For example, with login u1: name A and
     * surname B give B A (u1), only surname B gives B (u1), and only name A gives A (u1).
     */
    private fun getFullNameOrLogin(item: User, appendLoginWord: Boolean): String = item.let {
        when {
            it.name.isNotBlank() && it.surname.isNotBlank() -> "${item.surname} ${item.name} (${item.login})"
            it.surname.isNotBlank() -> "${item.surname} (${item.login})"
            it.name.isNotBlank() -> "${item.name} (${item.login})"
            else -> if (appendLoginWord) "${getString(R.string.user_name)} ${item.login}" else item.login
        }
    }

    private fun updateTitleWithAccountCount(currentNumberOfAccounts: Int, maxNumberOfAccounts: Int?) {
        val baseTitle = getString(R.string.manage_accounts)
        if (maxNumberOfAccounts == null) {
            setActionBarTitle(baseTitle)
        } else {
            // Example: 3 and 5 give the base title followed by (3/5).
            val titleSuffix = "($currentNumberOfAccounts/$maxNumberOfAccounts)"
            setActionBarTitle("$baseTitle $titleSuffix")
        }
    }

    /**
     * The typed getParcelable overload exists from Android 13 onward, and older versions use the
     * deprecated untyped call, which is why the warning is suppressed. A null bundle or a missing
     * key yields null.
     */
    @Suppress("DEPRECATION")
    private fun getItemFromArguments(args: Bundle?): User? = args?.let { b ->
        if (AndroidVersions.isAndroid13OrLater()) {
            b.getParcelable("user_item_extra", User::class.java)
        } else {
            b.getParcelable("user_item_extra")
        }
    }
}
