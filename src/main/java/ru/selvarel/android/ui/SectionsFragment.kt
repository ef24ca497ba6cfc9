/*
 * Shows the shop's sections in a list driven by the view model's sync state, and lets the user
 * add, edit or delete a section. Four LiveData streams from the view model drive the list, the
 * progress dialog and the success messages. User actions either call the view model directly or
 * open a dialog or navigated screen, whose answer returns through a fragment-result listener keyed
 * by one of the companion constants. Whether discount rules are on decides between the full-screen
 * editor and the plain dialogs. fabEnabled is read in onCreate, and both onViewCreated and
 * showState rely on it already being set.
 */
package ru.selvarel.android.ui

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.FabRecyclerBinding
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.snackbar.Snackbar
import app.itemlist.CountAdapter
import app.itemlist.ItemAdapter
import app.model.ModelMapper
import app.model.Section
import app.preferences.AndroidVersions
import app.preferences.DialogBuilders.INSTANCE as DialogBuilders
import app.preferences.HtmlFormatter.isNetworkAvailable
import app.preferences.AppPreferencesHolder
import app.preferences.AppPreferencesHolder.showDefaultErrorDialog
import app.preferences.AppPreferencesHolder.showFragmentToast
import app.preferences.AppPreferencesHolder.toggleFragmentDialog
import app.preferences.ViewUtils
import app.resource.Resource
import app.resource.ResourceStatus
import ru.selvarel.android.R
import ru.selvarel.android.network.NetworkModels
import app.shelflife.ActionItem
import app.shelflife.RenameSectionDialog
import app.shelflife.TextInputDialogFragment
import app.shop.SectionsRules.EditMode
import app.shop.SyncWrapper
import app.viewmodel.SectionsViewModel
import java.io.Serializable

/**
 * Экран секций. Показывает список секций, умеет добавлять и переименовывать,
 * а при активированном листе скидок пускает в полноэкранный редактор.
 */
class SectionsFragment : BaseListFragment(R.layout.fragment_sections),
    ItemAdapter.ItemClickListener<Any?> {

    private val viewModel: SectionsViewModel by viewModels()

    private val binding: FabRecyclerBinding by viewBinding(FabRecyclerBinding::bind)

    /**
     * Rows are Section objects mapped from the network JSON, and taps come back to this fragment
     * through onItemClick.
     */
    private val adapter: CountAdapter = CountAdapter(this)

    // показывать ли ФАБ на этом экране
    private var fabEnabled: Boolean = false

    override fun getRecyclerView(): RecyclerView =
        binding.recyclerView

    override fun getErrorView(): View =
        binding.contentLayout.container

    override fun getSwipeRefreshLayout(): SwipeRefreshLayout =
        binding.swipeRefresh

    override fun getNoDataView(): View =
        binding.emptyText

    override fun getLoadingView2(): View =
        binding.progressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read here, before any view exists, so that onViewCreated and every later showState call
        // see the final value.
        fabEnabled = preferenceHelper.isSectionsRulesCreatingAllowed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()

        if (fabEnabled) {
            // The 500 ms throttle drops repeated taps, so a double tap cannot open two add dialogs
            // or navigate twice.
            ViewUtils.INSTANCE.setThrottledClickListener(binding.addButton, 500L) { onFabClick() }
        } else {
            binding.addButton.visibility = View.GONE
        }

        // Runs after the observers are attached; the adapter is empty until the first SUCCESS sync
        // state arrives.
        setupRecyclerView(fabEnabled)
        analytics.logSectionsView(fabEnabled)
    }

    /**
     * Разделитель между строками; прячущийся при прокрутке ФАБ — только когда ФАБ доступен.
     */
    private fun setupRecyclerView(withFab: Boolean) {
        binding.recyclerView.apply {
            setHasFixedSize(true)
            adapter = this@SectionsFragment.adapter
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(
                DividerItemDecoration(
                    activity,
                    DividerItemDecoration.VERTICAL
                )
            )

            if (withFab) {
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Scroll callbacks can still arrive after the fragment is detached, and
                        // binding must not be touched then.
                        if (!isAdded) {
                            return
                        }
                        // A positive dy means the content moves up (the user scrolls down), so the
                        // button hides; a negative dy brings it back. The isShown checks skip
                        // calls when the button is already in that state.
                        if (dy > 0 && binding.addButton.isShown) {
                            binding.addButton.hide()
                        } else if (dy < 0 && !binding.addButton.isShown) {
                            binding.addButton.show()
                        }
                    }
                })
            }
        }
    }

    private fun observeViewModel() {
        // Each stream is tied to the view lifecycle, so observers are dropped with the view and
        // attached again after the view is recreated.
        viewModel.syncState.observe(viewLifecycleOwner) { handleSectionsState(it) }
        viewModel.nameState.observe(viewLifecycleOwner) { handleSectionSaveState(it) }
        viewModel.orderState.observe(viewLifecycleOwner) { handleSectionUpdateState(it) }
        // Despite its name, positionState carries the result of the delete request started by
        // moveSection.
        viewModel.positionState.observe(viewLifecycleOwner) { handleSectionDeleteState(it) }
    }

    override fun onRefresh() = reloadSections()

    private fun reloadSections() {
        // Results arrive through syncState, and handleSectionsState handles them.
        viewModel.loadSync()
    }

    private fun handleSectionsState(resource: Resource<SyncWrapper?>) {
        when (resource.status) {
            ResourceStatus.LOADING -> setViewState(ViewState.LOADING)

            ResourceStatus.ERROR -> setViewState(ViewState.ERROR)

            ResourceStatus.SUCCESS -> {
                // The sync payload is cast to a list of section JSON objects without a check. A
                // null payload and an empty list both lead to NO_DATA.
                val sections: List<NetworkModels.SectionJSON>? =
                    resource.data?.value as List<NetworkModels.SectionJSON>?
                if (sections.isNullOrEmpty()) {
                    // In this branch the adapter is not updated, so it keeps whatever items it
                    // held before.
                    setViewState(ViewState.NO_DATA)
                } else {
                    setViewState(ViewState.HAS_DATA)
                    adapter.setItems(sections.map { ModelMapper.toSection(it) })
                    // Count display depends on the discount flag, and that flag is read from the
                    // very sync value just delivered.
                    adapter.setShowCount(isDiscountRulesEnabled())
                }
            }

            else -> Unit
        }
    }

    private fun handleSectionSaveState(resource: Resource<NetworkModels.SectionJSON?>) {
        when (resource.status) {
            // The same progress dialog is shared by create, rename and delete. Each stream shows
            // it on LOADING and hides it on ERROR or SUCCESS.
            ResourceStatus.LOADING -> toggleFragmentDialog(true)

            ResourceStatus.ERROR -> {
                toggleFragmentDialog(false)
                // A null error message becomes an empty string rather than being skipped.
                AppPreferencesHolder.showToastMessage(context, resource.message.orEmpty())
            }

            ResourceStatus.SUCCESS -> {
                toggleFragmentDialog(false)
                // SUCCESS is assumed to carry the created section; a null payload would throw
                // here. showSavedSnackbar also reloads the list.
                showSavedSnackbar(ModelMapper.toSection(resource.data!!))
                analytics.logSectionsNewSectionAddedEvent()
            }

            else -> Unit
        }
    }

    private fun handleSectionUpdateState(
        resource: Resource<Pair<NetworkModels.SectionJSON, Int>?>
    ) {
        when (resource.status) {
            ResourceStatus.LOADING -> toggleFragmentDialog(true)

            ResourceStatus.ERROR -> {
                toggleFragmentDialog(false)
                AppPreferencesHolder.showToastMessage(context, resource.message.orEmpty())
            }

            ResourceStatus.SUCCESS -> {
                toggleFragmentDialog(false)
                // The pair holds the renamed section and the list position that was passed to
                // renameSection.
                val pair = resource.data!!
                showUpdatedSnackbar(ModelMapper.toSection(pair.first), pair.second)
                analytics.logRenameSectionByDialogSuccessfulEvent()
            }

            else -> Unit
        }
    }

    private fun handleSectionDeleteState(resource: Resource<Int>) {
        when (resource.status) {
            ResourceStatus.LOADING -> toggleFragmentDialog(true)

            ResourceStatus.ERROR -> {
                toggleFragmentDialog(false)
                AppPreferencesHolder.showToastMessage(context, resource.message.orEmpty())
            }

            ResourceStatus.SUCCESS -> {
                toggleFragmentDialog(false)
                Snackbar.make(binding.rootContent, R.string.section_delete_success, Snackbar.LENGTH_SHORT).show()
                // The list is refetched from the server rather than having the row removed
                // locally.
                reloadSections()
            }

            else -> Unit
        }
    }

    private fun isDiscountRulesEnabled(): Boolean {
        // Uses the last sync value the view model holds, so the answer can change after each
        // reload.
        val shopConfig = viewModel.syncState.value?.data?.sync?.shopConfig
        // The shop's markdownEnabled flag wins whenever it is present. Otherwise the local setting
        // is used, with a null from it counting as false. Example: shopConfig null and local
        // setting true gives true; shopConfig.markdownEnabled false gives false whatever the local
        // setting says.
        return shopConfig?.markdownEnabled ?: (appSettings.getDiscountEnabled() == true)
    }

    override fun onItemClick(item: Any?, position: Int) {
        // The adapter is generic over Any?, so the item is cast back to Section, the row type it
        // was given.
        showItemOptions(item as Section, position)
    }

    fun showItemOptions(item: Section, position: Int) {
        val actions = mutableListOf<ActionItem>()

        // пункт «редактировать» — в режиме FULL или в DISCOUNT_RULES_ONLY при включённой уценке
        val mode = preferenceHelper.getSectionsRulesEditMode()
        // Example: mode DISCOUNT_RULES_ONLY with discounts off gives no edit entry; mode FULL
        // always gives one.
        val canEdit = mode == EditMode.FULL ||
            (mode == EditMode.DISCOUNT_RULES_ONLY && isDiscountRulesEnabled())
        if (canEdit) {
            actions.add(ActionItem(R.string.shelf_action_edit) { handleItemAction(it as Section, position) })
        }

        if (preferenceHelper.isSectionsRulesDeletingAllowed()) {
            actions.add(ActionItem(R.string.shelf_action_delete) { onDeleteRequested(it as Section, position) })
        }

        // With neither edit nor delete allowed, no dialog is shown, and 0 is logged as the number
        // of offered actions.
        if (actions.isEmpty()) {
            showFragmentToast(R.string.shelf_options_unavailable)
            analytics.logSectionsItemClickedAction(0)
            return
        }

        // Labels are built in the same order as actions, so the dialog's which index selects the
        // matching action.
        val labels = actions.map { getString(it.labelRes) }.toTypedArray()
        DialogBuilders.createAlertBuilder(requireActivity())
            .setTitle(R.string.options_section)
            .setItems(labels) { dialog: DialogInterface, which: Int ->
                actions[which].onClick.invoke(item)
            }
            .show()
        // Logs how many options were offered: 1 or 2.
        analytics.logSectionsItemClickedAction(actions.size)
    }

    /**
     * При включённой уценке открываем полноэкранный редактор, иначе — диалог переименования.
     */
    private fun handleItemAction(item: Section, position: Int) {
        // Tapping edit uses the same discount check as the FAB: the editor screen when discounts
        // are on, the rename dialog when they are off.
        if (isDiscountRulesEnabled()) {
            openEditSectionScreen(item, position)
            analytics.logSectionsEditItemClickedAction(true)
        } else {
            showRenameDialog(item, position)
            analytics.logSectionsEditItemClickedAction(false)
        }
    }

    /**
     * Пока предупреждение не подтверждено, сначала показываем его,
     * иначе сразу спрашиваем подтверждение.
     */
    private fun onDeleteRequested(item: Section, position: Int) {
        // When this preference check returns true, the confirmation is shown directly. Otherwise
        // the warning comes first, and its OK button sets the preference and then opens the
        // confirmation.
        if (preferenceHelper.isShowDeleteSectionWarningDialog()) {
            showDeleteConfirmation(item, position)
        } else {
            showDeleteWarning(item, position)
        }
        analytics.logSectionsDeleteItemClickedAction()
    }

    private fun onFabClick() {
        analytics.logSectionsFabClickedAction()
        // Same branch as editing: discounts on opens the navigated add screen, off opens the
        // text-input dialog.
        if (isDiscountRulesEnabled()) {
            openAddSectionScreen()
        } else {
            onAddSectionRequested()
        }
    }

    private fun onAddSectionRequested() {
        // Returns quietly if the fragment is no longer attached to an activity.
        val context = activity ?: return
        // Creating a section needs the network, so the check runs before the dialog opens rather
        // than after input.
        if (!isNetworkAvailable(context)) {
            context.showDefaultErrorDialog()
            return
        }

        // результат диалога приходит через дочерний fragment manager
        val header = getString(R.string.section_dialog_header)
        // The request key must match the child-manager listener registered in
        // registerFragmentResultListeners.
        TextInputDialogFragment.showFromFragment(
            header,
            this,
            ADD_SECTION_VIA_DIALOG_REQUEST
        )
        analytics.logAddSectionDialogView()
    }

    private fun openAddSectionScreen() {
        val navOptions = bundleOf(
            "extra_request_key" to ADD_SECTION_VIA_FRAGMENT_REQUEST
        )
        // The destination receives the request key as an argument; its result is caught by the
        // parent-manager listener for ADD_SECTION_VIA_FRAGMENT_REQUEST.
        findNavController().navigate(R.id.toAddSectionDialogFragment, navOptions)
    }

    /**
     * The editor receives the section, its list position and the edit mode. It returns the
     * position as position_result, which onEditSectionResult reads.
     */
    private fun openEditSectionScreen(item: Section, position: Int) {
        val navOptions = bundleOf(
            "extra_request_key" to EDIT_SECTION_VIA_FRAGMENT_REQUEST,
            "existing_section_extra" to item,
            "existing_section_position_extra" to position,
            "edit_mode_extra" to (preferenceHelper.getSectionsRulesEditMode() as Serializable)
        )
        findNavController().navigate(R.id.toAddSectionDialogFragment, navOptions)
    }

    private fun onAddSectionDialogResult(requestKey: String, result: Bundle) {
        // Anything other than result_ok, such as a cancel, ends here with no message.
        if (result.getString("result_type") != "result_ok") {
            return
        }

        val sectionTitle = result.getString("user_input_result")
        // Blank input is rejected with a toast. Valid input is trimmed, so "  Milk " becomes
        // "Milk".
        if (sectionTitle.isNullOrBlank()) {
            AppPreferencesHolder.showToast(context, R.string.value_cannot_be_empty)
            return
        }

        viewModel.createSection(sectionTitle.trim())
        analytics.logAddingSectionByDialogRequestAction()
    }

    private fun onAddSectionFragmentResult(requestKey: String, result: Bundle) {
        // On Android 13 and later the typed getParcelable overload is used, and older versions use
        // the untyped one. Either way a missing section throws at the non-null assertion.
        val savedSection = if (AndroidVersions.INSTANCE.isAndroid13OrLater()) {
            result.getParcelable(
                "section_json_result",
                Section::class.java
            )
        } else {
            result.getParcelable<Section>("section_json_result")
        }!!

        // Posting to the main looper delays the reload and snackbar until after the current result
        // callback has returned.
        Handler(Looper.getMainLooper()).post { showSavedSnackbar(savedSection) }
    }

    private fun onEditSectionResult(requestKey: String, result: Bundle) {
        val savedSection = if (AndroidVersions.INSTANCE.isAndroid13OrLater()) {
            result.getParcelable(
                "section_json_result",
                Section::class.java
            )
        } else {
            result.getParcelable<Section>("section_json_result")
        }!!

        // -1 is returned when the screen did not send a position.
        val existingPosition = result.getInt(
            "position_result",
            -1
        )

        Handler(Looper.getMainLooper()).post {
            showUpdatedSnackbar(savedSection, existingPosition)
        }
    }

    private fun showSavedSnackbar(savedSection: Section) {
        // A successful save refetches the whole list before showing the message.
        reloadSections()
        Snackbar.make(binding.rootContent, R.string.section_save_success, Snackbar.LENGTH_SHORT)
            .show()
    }

    private fun showUpdatedSnackbar(savedSection: Section, existingPosition: Int) {
        reloadSections()
        Snackbar.make(binding.rootContent, R.string.section_edit_success, Snackbar.LENGTH_SHORT)
            .show()
    }

    private fun onRenameDialogResult(requestKey: String, result: Bundle) {
        // Unlike the add dialog, this handler does not check result_type, so any result with a
        // non-blank title starts a rename.
        val fullTitle = result.getString("user_input_result")
        if (fullTitle.isNullOrBlank()) {
            AppPreferencesHolder.showToast(context, R.string.value_cannot_be_empty)
            return
        }

        // Missing keys read as 0 for the id and 0 for the position.
        val sectionId = result.getLong("entity_id_result")
        val position = result.getInt("position_result")
        analytics.logRenameSectionDialogAcceptedAction()
        viewModel.renameSection(sectionId, fullTitle.trim(), position)
    }

    private fun showDeleteConfirmation(item: Section, position: Int) {
        // Both delete dialogs check the network first, so an offline user never reaches the
        // confirm button.
        if (!isNetworkAvailable(context)) {
            requireActivity().showDefaultErrorDialog()
            return
        }

        DialogBuilders.createAlertBuilder(requireActivity())
            .setTitle(R.string.warning_title)
            .setMessage(getString(R.string.section_delete_confirmation, item.title))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.yes) { dialog: DialogInterface, which: Int ->
                viewModel.moveSection(item, position)
            }
            .show()
    }

    private fun showDeleteWarning(item: Section, position: Int) {
        if (!isNetworkAvailable(context)) {
            requireActivity().showDefaultErrorDialog()
            return
        }

        DialogBuilders.createAlertBuilder(requireActivity())
            .setTitle(R.string.warning_title)
            .setMessage(R.string.shelf_delete_warning_message)
            // отмечаем предупреждение как показанное и переходим к подтверждению
            .setPositiveButton(android.R.string.ok) { dialog: DialogInterface, which: Int ->
                preferenceHelper.setShowDeleteSectionWarningDialog()
                // Setting the preference before the confirmation changes later taps: with the
                // branch in onDeleteRequested, they skip straight to the confirmation.
                showDeleteConfirmation(item, position)
            }
            .setCancelable(false)
            .show()
    }

    private fun showRenameDialog(item: Section, position: Int) {
        val activity = activity ?: return
        if (!isNetworkAvailable(context)) {
            activity.showDefaultErrorDialog()
            return
        }

        // The dialog carries the server id and position so that onRenameDialogResult can read them
        // back without fragment state. It is shown in the child manager, where the rename listener
        // waits.
        RenameSectionDialog.create(
            item.serverId,
            getString(R.string.item_dialog_title, item.title),
            position,
            RENAME_SECTION_VIA_DIALOG_REQUEST,
            item.title
        ).show(childFragmentManager, null)
        analytics.logRenameSectionDialogView()
    }

    override fun registerFragmentResultListeners() {
        // The parent's listeners are kept; this override only adds the four section request keys.
        super.registerFragmentResultListeners()
        // результаты из диалогов слушаем через дочерний fragment manager...
        childFragmentManager.setFragmentResultListener(
            ADD_SECTION_VIA_DIALOG_REQUEST,
            this
        ) { key, bundle -> onAddSectionDialogResult(key, bundle) }
        // ...а результаты экранов добавления и редактирования секции — через родительский
        parentFragmentManager.setFragmentResultListener(
            ADD_SECTION_VIA_FRAGMENT_REQUEST,
            this
        ) { key, bundle -> onAddSectionFragmentResult(key, bundle) }
        // Edit results come from the same navigated screen as add results but under a separate
        // key, so they go to onEditSectionResult instead.
        parentFragmentManager.setFragmentResultListener(
            EDIT_SECTION_VIA_FRAGMENT_REQUEST,
            this
        ) { key, bundle -> onEditSectionResult(key, bundle) }
        childFragmentManager.setFragmentResultListener(
            RENAME_SECTION_VIA_DIALOG_REQUEST,
            this
        ) { key, bundle -> onRenameDialogResult(key, bundle) }
    }

    override fun showState(viewState: ViewState) {
        super.showState(viewState)
        // The button is visible only when allowed and the state is not LOADING or ERROR; NO_DATA
        // still shows it, so the first section can be added to an empty list.
        binding.addButton.visibility =
            if (fabEnabled &&
                viewState != ViewState.LOADING &&
                viewState != ViewState.ERROR
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Each key links the place a dialog or screen is opened to its listener, so both sides must
     * use the same constant.
     */
    companion object {
        private const val ADD_SECTION_VIA_DIALOG_REQUEST = "add_section_via_dialog"
        private const val ADD_SECTION_VIA_FRAGMENT_REQUEST = "add_section_via_fragment"
        private const val EDIT_SECTION_VIA_FRAGMENT_REQUEST = "edit_section_via_fragment"
        private const val RENAME_SECTION_VIA_DIALOG_REQUEST = "rename_section_via_dialog"
    }
}
