/*
 * Shows the tags as a refreshable list and lets the user add, rename and delete them. Adding
 * starts at the add button and renaming at a row's options menu; both go through dialogs whose
 * results come back to listeners keyed "add_tag" and "rename_tag". Deleting goes through alert
 * dialogs that call the view model directly. TagViewModel carries out each action, and its four
 * LiveData streams are observed in onViewCreated. Each handler switches on the resource status:
 * loading shows a blocking dialog, an error shows a toast, and success updates the adapter in
 * place, shows a snackbar and logs analytics.
 */
package ru.selvarel.android.ui

import app.itemlist.ColorPickerAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.snackbar.Snackbar
import app.shelflife.ConfirmDialogFragment
import app.shelflife.FabScrollListener
import app.shelflife.RenameSectionDialog
import app.model.ModelMapper
import app.model.Tag
import app.resource.Resource
import app.resource.ResourceStatus
import ru.selvarel.android.R
import app.binding.RefreshableListBinding2
import ru.selvarel.android.network.NetworkModels.TagJSON
import app.preferences.DialogBuilders.INSTANCE as DialogBuilders
import app.preferences.HtmlFormatter
import app.preferences.ViewUtils
import app.preferences.AppPreferencesHolder
import app.preferences.AppPreferencesHolder.showDefaultErrorDialog
import app.preferences.AppPreferencesHolder.toggleFragmentDialog
import app.viewmodel.TagViewModel

class TagsFragment : BaseListFragment(R.layout.fragment_tags),
    ColorPickerAdapter.ColorCallback {

    /**
     * The overrides below hand views from this binding to BaseListFragment, which setViewState and
     * onRefresh build on.
     */
    private val binding by viewBinding(RefreshableListBinding2::bind)
    override fun getNoDataView(): View = binding.emptyText
    override fun getLoadingView2(): View = binding.loadingBar
    override fun getErrorView(): View = binding.headerBinding.container
    override fun getRecyclerView(): RecyclerView = binding.recycler
    override fun getSwipeRefreshLayout(): SwipeRefreshLayout = binding.swipeRefresh

    private val viewModel: TagViewModel by viewModels()
    /**
     * The fragment is passed as the ColorCallback, so a row selection arrives in onColorPicked.
     * The adapter is a fragment property, so the same instance is attached again by
     * setupRecyclerView whenever the view is recreated.
     */
    private val adapter = ColorPickerAdapter(this@TagsFragment)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()

        // The flag is set right after show is called, not when the dialog is dismissed, so the
        // tutorial is offered only once however that dialog ends.
        if (!preferenceHelper.isTagsTutorialShown()) {
            ConfirmDialogFragment.show(
                fragment = this,
                title = getString(R.string.tutorial_title),
                message = getString(R.string.tutorial_message),
                requestKey = "TagsFragment_tutorial"
            )
            preferenceHelper.setTagsTutorialShown()
            analytics.logTagsScreenFirstTimeView()
        }

        // Every observer is tied to viewLifecycleOwner, so it is removed with the view and
        // registered again on the next onViewCreated.
        viewModel.tags.observe(viewLifecycleOwner) { resource ->
            handleTagsState(resource)
        }

        viewModel.addStatus.observe(viewLifecycleOwner) { resource ->
            handleAddTagState(resource)
        }

        viewModel.renameStatus.observe(viewLifecycleOwner) { resource ->
            handleRenameTagState(resource)
        }

        viewModel.deleteStatus.observe(viewLifecycleOwner) { resource ->
            handleDeleteTagState(resource)
        }

        // Add-button clicks go through ViewUtils with a 500 ms window before reaching
        // onAddTagClicked.
        ViewUtils.INSTANCE.setThrottledClickListener(binding.addButton, 500L) {
            onAddTagClicked()
        }

        analytics.logTagsScreenView()
    }

    /**
     * Swipe-to-refresh only asks for a reload. The outcome reaches the screen through the tags
     * observer and handleTagsState.
     */
    override fun onRefresh() {
        viewModel.loadTags()
    }

    /**
     * These keys must match the request keys given to AddTagDialog.show and
     * RenameSectionDialog.create, or the results never arrive here.
     */
    override fun registerFragmentResultListeners() {
        super.registerFragmentResultListeners()
        childFragmentManager.setFragmentResultListener("add_tag", this) { requestKey, result ->
            handleAddTagResult(requestKey, result)
        }
        childFragmentManager.setFragmentResultListener("rename_tag", this) { requestKey, result ->
            handleRenameTagResult(requestKey, result)
        }
    }

    /**
     * The order of this array has to stay in step with the indexes handled in handleItemOption.
     */
    override fun onColorPicked(item: Tag, position: Int) {
        val options = arrayOf(
            getString(R.string.tag_rename),
            getString(R.string.tag_remove)
        )
        DialogBuilders.createAlertBuilder(requireActivity())
            .setTitle(R.string.tag_options)
            .setItems(options) { di, i -> handleItemOption(item, position, di, i) }
            .show()
    }

    private fun setupRecyclerView() {
        with(binding.recycler) {
            // The list's own size does not change with its content, so item changes need no
            // relayout of the RecyclerView.
            setHasFixedSize(true)
            adapter = this@TagsFragment.adapter
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(
                DividerItemDecoration(
                    activity, DividerItemDecoration.VERTICAL
                )
            )
            // The scroll listener gets the add button so it can react to list scrolling.
            addOnScrollListener(FabScrollListener(binding.addButton))
        }
    }

    /**
     * On success, a null or empty list selects NO_DATA and leaves the adapter untouched. Otherwise
     * each TagJSON is mapped to a Tag, so three JSON items become three rows passed to setItems.
     */
    private fun handleTagsState(resource: Resource<List<TagJSON>>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                setViewState(ViewState.LOADING)
            }
            ResourceStatus.ERROR -> {
                setViewState(ViewState.ERROR)
            }
            ResourceStatus.SUCCESS -> {
                val data = resource.data
                if (data.isNullOrEmpty()) {
                    setViewState(ViewState.NO_DATA)
                } else {
                    setViewState(ViewState.HAS_DATA)
                    val tags = data.map { ModelMapper.toTag(it) }
                    adapter.setItems(tags)
                }
            }
            else -> {}
        }
    }

    /**
     * A count of 1 right after addItem means the list was empty before. Going from 0 to 1
     * therefore switches the screen from NO_DATA to HAS_DATA, while 4 to 5 changes nothing.
     */
    private fun handleAddTagState(resource: Resource<Tag>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                toggleFragmentDialog(true)
            }
            ResourceStatus.ERROR -> {
                toggleFragmentDialog(false)
                AppPreferencesHolder.showToastMessage(context, resource.message.orEmpty())
            }
            ResourceStatus.SUCCESS -> {
                toggleFragmentDialog(false)
                // A SUCCESS resource must carry its tag; a null value here throws.
                val tag = resource.data!!
                adapter.addItem(tag)
                if (adapter.itemCount == 1) {
                    setViewState(ViewState.HAS_DATA)
                }
                Snackbar
                    .make(binding.content, R.string.tag_added, Snackbar.LENGTH_SHORT)
                    .show()
                // The color of the new tag is passed to analytics.
                analytics.logTagsScreenNewTagAddedEvent(tag.color)
            }
            else -> {}
        }
    }

    /**
     * The blocking dialog is shown while the rename is in flight and hidden again on both error
     * and success.
     */
    private fun handleRenameTagState(resource: Resource<Pair<Tag, Int>>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                toggleFragmentDialog(true)
            }
            ResourceStatus.ERROR -> {
                toggleFragmentDialog(false)
                AppPreferencesHolder.showToastMessage(context, resource.message.orEmpty())
            }
            ResourceStatus.SUCCESS -> {
                toggleFragmentDialog(false)
                // The rename result pairs the renamed tag with the adapter position that was passed
                // in when the dialog opened, so the row is updated in place without reloading.
                val (tag, position) = resource.data!!
                adapter.updateItem(tag, position)
                Snackbar
                    .make(binding.content, R.string.tag_renamed, Snackbar.LENGTH_SHORT)
                    .show()
                analytics.logTagsScreenTagRenamedEvent()
            }
            else -> {}
        }
    }

    /**
     * A count of 0 after removeItem means the last tag was deleted. Going from 1 to 0 switches to
     * NO_DATA.
     */
    private fun handleDeleteTagState(resource: Resource<Tag>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                toggleFragmentDialog(true)
            }
            ResourceStatus.ERROR -> {
                toggleFragmentDialog(false)
                AppPreferencesHolder.showToastMessage(context, resource.message.orEmpty())
            }
            ResourceStatus.SUCCESS -> {
                toggleFragmentDialog(false)
                val tag = resource.data!!
                adapter.removeItem(tag)
                if (adapter.itemCount == 0) {
                    setViewState(ViewState.NO_DATA)
                }
                Snackbar
                    .make(binding.content, R.string.tag_deleted, Snackbar.LENGTH_SHORT)
                    .show()
                analytics.logTagsScreenTagDeletedEvent()
            }
            else -> {}
        }
    }

    /**
     * With no activity attached, nothing happens, not even the analytics call. Otherwise the click
     * is logged whether or not the network check passes.
     */
    private fun onAddTagClicked() {
        activity?.let { act ->
            if (!HtmlFormatter.isNetworkAvailable(act)) {
                act.showDefaultErrorDialog()
            } else {
                AddTagDialog.show(this@TagsFragment, "add_tag")
            }
            analytics.logTagsScreenAddTagClickedAction()
        }
    }

    /**
     * Both the name and the color must be non-blank, or a toast is shown and the view model is not
     * called. The name is passed on as entered.
     */
    private fun handleAddTagResult(requestKey: String, result: Bundle) {
        val tagName: String? = result.getString("tag_name_result")
        val color: String? = result.getString("color_result")
        if (tagName.isNullOrBlank() || color.isNullOrBlank()) {
            AppPreferencesHolder.showToast(context, R.string.add_tag_result_error)
        } else {
            viewModel.addTag(tagName, color)
        }
    }

    /**
     * A blank name shows a toast. Otherwise the id and position are read back from the bundle,
     * where Bundle getters give 0 for a missing key. The name is trimmed, so "  Work " is sent as
     * "Work".
     */
    private fun handleRenameTagResult(requestKey: String, result: Bundle) {
        val tagName: String? = result.getString("user_input_result")
        if (tagName.isNullOrBlank()) {
            AppPreferencesHolder.showToast(context, R.string.add_folder_result_error)
        } else {
            val tagId = result.getLong("entity_id_result")
            val position = result.getInt("position_result")
            viewModel.renameTag(tagId, tagName.trim(), position)
        }
    }

    // Option 0 renames the tag, option 1 deletes it (with a warning first unless already allowed)
    private fun handleItemOption(item: Tag, position: Int, di: DialogInterface, i: Int) {
        // Any index other than 0 or 1 does nothing.
        when (i) {
            0 -> {
                showRenameDialog(item, position)
            }
            1 -> {
                if (preferenceHelper.isDeleteTagWarningDialogShown()) {
                    showDeleteConfirmation(item)
                } else {
                    showDeleteWarning(item)
                }
            }
        }
    }

    /**
     * With no network, an error dialog replaces the confirmation and the method returns early.
     * Only the positive button leads to a delete request.
     */
    private fun showDeleteConfirmation(item: Tag) {
        if (!HtmlFormatter.isNetworkAvailable(context)) {
            requireActivity().showDefaultErrorDialog()
            return
        }
        DialogBuilders.createAlertBuilder(requireActivity())
            .setTitle(R.string.dialog_delete_title)
            .setMessage(getString(R.string.dialog_delete_tag_message, item.name))
            .setPositiveButton(R.string.option_delete_item) { di, i ->
                deleteTag(item, di, i)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Only the tag is used; the dialog and button index are ignored.
     */
    private fun deleteTag(item: Tag, di: DialogInterface, i: Int) {
        viewModel.deleteTag(item)
    }

    /**
     * Pressing OK runs showDeleteConfirmation, which checks the network again before showing its
     * own dialog.
     */
    private fun showDeleteWarning(item: Tag) {
        if (!HtmlFormatter.isNetworkAvailable(context)) {
            requireActivity().showDefaultErrorDialog()
            return
        }
        DialogBuilders.createAlertBuilder(requireActivity())
            .setTitle(R.string.dialog_delete_title)
            .setMessage(R.string.dialog_delete_message)
            .setPositiveButton(android.R.string.ok) { di, i ->
                showDeleteConfirmation(item)
            }
            .setOnDismissListener {
                // The dismiss listener runs on OK as well as on cancel, so the warning is marked
                // dismissed either way; from then on isDeleteTagWarningDialogShown() decides whether delete goes
                // straight to the confirmation.
                preferenceHelper.setDeleteTagWarningDialogShown()
            }
            .setCancelable(true)
            .show()
    }

    /**
     * The tag's serverId and list position go into the dialog. handleRenameTagResult later reads
     * them back from the "rename_tag" result to call renameTag.
     */
    private fun showRenameDialog(tag: Tag, position: Int) {
        val title = getString(R.string.tag_rename_title, tag.name)
        RenameSectionDialog
            .create(tag.serverId, title, position, "rename_tag", tag.name)
            .show(childFragmentManager, null)
    }

    companion object
}
