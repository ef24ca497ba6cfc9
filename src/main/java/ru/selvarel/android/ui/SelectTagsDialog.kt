/*
 * Shows a dialog where the user picks tags from a list and reports the choice to the fragment that
 * opened it. The companion's show packs every input into the arguments bundle. Each property here
 * rereads that bundle on access, so only the adapter and binding hold state. onViewCreated fills
 * the adapter, wires the clear, confirm and without-tags buttons, then draws the counter, and the
 * adapter calls back through onSelectionChanged on each toggle. Confirming or choosing "without
 * tags" posts a fragment result under the caller's request key and dismisses, while cancelling
 * only logs.
 */
package ru.selvarel.android.ui

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import app.preferences.AndroidVersions
import app.binding.RecyclerScreenBinding
import app.itemlist.TagSelectionAdapter
import kotlinx.parcelize.Parcelize
import app.model.Tag
import ru.selvarel.android.R

/**
 * Implements the adapter's SelectionListener so each toggle in the list refreshes the counter and
 * the without-tags button.
 */
class SelectTagsDialog : BaseFragment(R.layout.select_tags_dialog),
    TagSelectionAdapter.SelectionListener {

    /**
     * Picks which of the two without-tags views shows: DISABLED hides both, BUTTON shows the
     * clickable secondaryButton, and LABEL shows actionButton instead when the filter is already
     * active.
     */
    private enum class TermsButtonState {
        DISABLED,
        BUTTON,
        LABEL
    }

    /**
     * Sent under RESULT_TYPE so the receiver can tell a confirmed selection from a request for
     * terms without tags.
     */
    @Parcelize
    enum class SelectTagsResultType : Parcelable {
        TAGS_SELECTED_RESULT,
        WITHOUT_TAGS_RESULT;
    }

    private fun updateSelectionCounter() {
        // -1 means no limit, so the total tag count takes its place: with 12 tags, 3 selected and
        // no limit the string gets 3 and 12, and with limit 5 it gets 3 and 5.
        val limit = selectionLimit.let { if (it == -1) adapter.itemCount else it }
        binding.titleText.text = getString(R.string.select_tags_count, adapter.selectedCount, limit)
    }

    /**
     * The filter flag only matters when the button is enabled; if showTermsWithoutTags was false
     * the state is DISABLED whatever the flag says.
     */
    private fun getButtonState(): TermsButtonState {
        return if (withoutTagsButtonEnabled) {
            if (isTermsWithoutTagsFilterActive) {
                TermsButtonState.LABEL
            } else {
                TermsButtonState.BUTTON
            }
        } else {
            TermsButtonState.DISABLED
        }
    }

    /**
     * These read the arguments on every access, and the !! throws NullPointerException if a key is
     * missing; show always fills these keys.
     */
    private val analyticsFrom: String get() = requireArguments().getString(EXTRA_ANALYTICS_FROM)!!
    private val analyticsReason: String get() = requireArguments().getString(EXTRA_ANALYTICS_REASON)!!
    private val externalExtras: Bundle? get() = requireArguments().getBundle(EXTRA_EXTERNAL_EXTRAS)
    private val withoutTagsButtonEnabled: Boolean
        get() = requireArguments().getBoolean(
            EXTRA_SHOW_TERMS_WITHOUT_TAGS_BUTTON
        )
    private val requestCode: String get() = requireArguments().getString(EXTRA_REQUEST_CODE)!!
    /**
     * Builds a new set on every access, so callers keep a local copy instead of reading it
     * repeatedly.
     */
    private val selectedIds: Set<Long> get() = requireArguments().getLongArray(EXTRA_SELECTED_IDS)!!.toSet()
    /**
     * Holds -1 when show received a null limit.
     */
    private val selectionLimit: Int get() = requireArguments().getInt(EXTRA_SELECTION_LIMIT)
    /**
     * Lazy so the context is only required once the fragment is attached; this one instance backs
     * the list, the counter and the confirm result.
     */
    private val adapter: TagSelectionAdapter by lazy { TagSelectionAdapter(requireContext(), this) }
    private val binding: RecyclerScreenBinding by viewBinding(SelectTagsBindingFactory)

    private val tags: List<Tag>
        get() {
            val bundle = requireArguments()
            // Android 13 added the typed getParcelableArrayList overload, and older versions fall
            // back to the untyped one.
            val parcelableArrayList = if (AndroidVersions.INSTANCE.isAndroid13OrLater()) {
                bundle.getParcelableArrayList(EXTRA_TAGS, Tag::class.java)
            } else {
                bundle.getParcelableArrayList<Tag>(EXTRA_TAGS)
            }
            return parcelableArrayList!!
        }

    private val isTermsWithoutTagsFilterActive: Boolean
        get() = requireArguments().getBoolean(EXTRA_IS_TERMS_WITHOUT_TAGS_FILTER_ACTIVE)

    /**
     * Because this swaps the two views, any selection change or clear turns a LABEL state back
     * into the clickable button; it does nothing when the button is disabled.
     */
    private fun showTermsButton() {
        if (withoutTagsButtonEnabled) {
            binding.secondaryButton.visibility = View.VISIBLE
            binding.actionButton.visibility = View.INVISIBLE
        }
    }

    private fun setupConfirmButton() {
        // The result echoes externalExtras under the key it arrived with, so the receiver can
        // match the result to its own context.
        binding.primaryButton.setOnClickListener {
            val selectedTags = adapter.getSelectedTags()
            setFragmentResult(
                requestCode,
                bundleOf(
                    RESULT_TYPE to SelectTagsResultType.TAGS_SELECTED_RESULT,
                    TAGS_RESULT to selectedTags,
                    EXTRA_EXTERNAL_EXTRAS to externalExtras
                )
            )
            dismiss()
            analytics.logSelectTagsDialogApplyClickedAction(selectedTags.size, analyticsFrom, analyticsReason)
        }
    }

    private fun setupRecyclerView(tags: List<Tag>) {
        // Read once so the argument array becomes a set once rather than once per tag.
        val checkedIds = selectedIds
        // A tag starts checked when its serverId is among the selected ids; ids that match no tag
        // are ignored.
        adapter.items = tags.map {
            TagSelectionAdapter.SelectableTag(it, checkedIds.contains(it.serverId))
        }
        with(binding.recyclerView) {
            setHasFixedSize(false)
            adapter = this@SelectTagsDialog.adapter
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        }
    }

    private fun setupClearButton() {
        // The subtitle text acts as "clear all": it resets the selection, refreshes the counter
        // and shows the without-tags button if that button is enabled.
        binding.subtitleText.setOnClickListener {
            showTermsButton()
            adapter.clearSelection()
            updateSelectionCounter()
            analytics.logSelectTagsDialogClearAllClickedAction(analyticsFrom, analyticsReason)
        }
    }

    private fun setupWithoutTagsButton() {
        // Initial visibility follows getButtonState, but the click listener is attached even when
        // the button stays hidden.
        when (getButtonState()) {
            TermsButtonState.BUTTON -> showTermsButton()
            TermsButtonState.LABEL -> {
                binding.actionButton.visibility = View.VISIBLE
                binding.secondaryButton.visibility = View.INVISIBLE
            }
            TermsButtonState.DISABLED -> {
                binding.actionButton.visibility = View.INVISIBLE
                binding.secondaryButton.visibility = View.INVISIBLE
            }
        }
        binding.secondaryButton.setOnClickListener {
            // This result carries only the type, with no tags and no externalExtras.
            setFragmentResult(
                requestCode,
                bundleOf(RESULT_TYPE to SelectTagsResultType.WITHOUT_TAGS_RESULT)
            )
            dismiss()
            analytics.logSelectTagsDialogTermsWithoutTagsAction()
        }
    }

    override fun onSelectionChanged() {
        updateSelectionCounter()
        showTermsButton()
    }

    /**
     * Runs on a back press or an outside tap but not after dismiss() from the buttons, so a cancel
     * is logged only when no result was sent.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        analytics.logSelectTagsDialogCancelledAction(analyticsFrom, analyticsReason)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // requestFeature must come before the dialog's content is set, so it runs here rather than
        // in later callbacks; the transparent background leaves the layout's own shape visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        // Reapplied on every resume so the dialog takes full width and a height that fits its
        // content; the !! assumes the fragment is shown as a dialog.
        val params = dialog?.window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = params
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tags are read once and reused for both the list and the analytics count.
        val tags = tags
        setupRecyclerView(tags)
        setupClearButton()
        setupConfirmButton()
        setupWithoutTagsButton()
        // The counter runs after the adapter is filled because it reads itemCount and
        // selectedCount.
        updateSelectionCounter()

        val selectionLimit = selectionLimit
        // Only positive limits reach setMaxSelection; -1 and 0 skip it, though a 0 still shows as
        // the counter's limit.
        if (selectionLimit != -1 && selectionLimit > 0) {
            adapter.setMaxSelection(selectionLimit)
        }
        analytics.logSelectTagsDialogView(analyticsFrom, analyticsReason, tags.size)
    }

    companion object {
        private const val EXTRA_TAGS = "tags"
        private const val EXTRA_SELECTED_IDS = "selected_ids"
        private const val EXTRA_REQUEST_CODE = "request_code"
        private const val EXTRA_SELECTION_LIMIT = "selection_limit"
        private const val EXTRA_ANALYTICS_FROM = "analytics_from"
        private const val EXTRA_ANALYTICS_REASON = "analytics_reason"
        private const val EXTRA_EXTERNAL_EXTRAS = "external_extras"
        private const val EXTRA_SHOW_TERMS_WITHOUT_TAGS_BUTTON = "show_terms_without_tags_button"
        private const val EXTRA_IS_TERMS_WITHOUT_TAGS_FILTER_ACTIVE =
            "is_terms_without_tags_filter_active"
        private const val RESULT_TYPE = "result_type"
        private const val TAGS_RESULT = "tags_result"

        fun show(
            fragment: Fragment,
            tags: ArrayList<Tag>,
            selectedIds: LongArray,
            requestKey: String,
            selectionLimit: Int?,
            analyticsFrom: String,
            analyticsReason: String,
            externalExtras: Bundle? = null,
            showTermsWithoutTags: Boolean,
            isTermsWithoutTagsFilterActive: Boolean = false
        ) {
            // A dialog already shown for this key is removed in the same transaction that adds the
            // new one, so repeated calls replace it instead of stacking.
            val isDialogExists = fragment.childFragmentManager
                .findFragmentByTag("SelectTagsDialog_TAG_$requestKey")
            val args = Bundle().apply {
                putParcelableArrayList(EXTRA_TAGS, tags)
                putLongArray(EXTRA_SELECTED_IDS, selectedIds)
                putString(EXTRA_REQUEST_CODE, requestKey)
                // Null is encoded as -1, the no-limit marker that updateSelectionCounter and
                // onViewCreated check.
                putInt(EXTRA_SELECTION_LIMIT, selectionLimit ?: -1)
                putString(EXTRA_ANALYTICS_FROM, analyticsFrom)
                putString(EXTRA_ANALYTICS_REASON, analyticsReason)
                putBundle(EXTRA_EXTERNAL_EXTRAS, externalExtras)
                putBoolean(EXTRA_SHOW_TERMS_WITHOUT_TAGS_BUTTON, showTermsWithoutTags)
                putBoolean(EXTRA_IS_TERMS_WITHOUT_TAGS_FILTER_ACTIVE, isTermsWithoutTagsFilterActive)
            }
            val dialog = SelectTagsDialog().apply {
                arguments = args
            }
            // The dialog lives in the caller's childFragmentManager, so the caller must listen for
            // the result on that manager.
            val transaction = fragment.childFragmentManager.beginTransaction().apply {
                isDialogExists?.let { remove(it) }
                add(dialog, "SelectTagsDialog_TAG_$requestKey")
            }
            // commit is asynchronous and, like any commit, throws if it is called after the host's
            // state is saved.
            transaction.commit()
        }
    }
}
