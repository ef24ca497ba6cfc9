/*
 * Shows the list of all actual terms as a tab inside a parent fragment that must implement
 * HomeScreenHost, which handles navigation, result listeners, the fab and the bottom bar. Each
 * start logs that the tab is visible and may show a one-time tutorial. View creation attaches two
 * scroll listeners to the recycler and then observes the presenter's billing stream. Once a
 * successful result reports the host as not paid, both listeners are detached.
 */
package allterms

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.PlainListBinding
import app.model.BillingShort
import app.resource.Resource
import ru.selvarel.android.R
import ru.selvarel.android.ui.AbstractTermsFragment
import app.shelflife.ConfirmDialogFragment
import app.shelflife.FabFragmentScrollListener
import app.terms.TermItem
import by.kirich1409.viewbindingdelegate.viewBinding
import app.viewmodel.AllActualTermsViewModel

class AllActualTermsFragment : AbstractTermsFragment(R.layout.fragment_with_terms) {
    private val binding by viewBinding(PlainListBinding::bind)
    /**
     * This is resolved on first use, so the fragment must by then be attached to a parent
     * implementing HomeScreenHost, or that access throws.
     */
    private val host: HomeScreenHost by lazy { parentFragment as HomeScreenHost }
    override val presenter by viewModels<AllActualTermsViewModel>()

    override val screenName: String get() = "all_actual"
    override val emptyView: View get() = binding.emptyText
    override val progressView: View get() = binding.loadingBar
    override val swipeRefreshLayout: SwipeRefreshLayout get() = binding.swipeRefresh
    override val recyclerView: RecyclerView get() = binding.recycler
    override val errorView: View get() = binding.headerBinding.container

    override fun hasCustomLoading(): Boolean = false
    override fun supportsSorting(): Boolean = true
    override fun canEditProducts(): Boolean = false


    /**
     * Created with the host's fab in onViewCreated and kept so it can later be detached from the
     * recycler.
     */
    private var adapter: FabFragmentScrollListener? = null

    /**
     * Held so the hiding listener can be detached together with [adapter].
     */
    private var hidingListener: RecyclerView.OnScrollListener? = null

    override fun onStart() {
        super.onStart()
        analytics.logHomeTabAllTermsTabVisibleEvent()
        // Runs on every start, but the preference check means the dialog shows only until its flag
        // is stored.
        showTutorialIfNeeded()
    }


    override fun openProductTerms(productId: Long?) {
        host.openTermsForProduct(productId)
    }

    override fun openProductScreen(bundle: Bundle) {
        host.openScreen(bundle)
    }

    override fun onItemClick(item: TermItem, position: Int) {
        analytics.logTermItemClickAction(screenName, "chooser")
        showItemActions(item, position)
    }

    override fun registerTermsForProductListener() {
        // The key must match the one the sender uses, or onTermsResult is never called.
        host.setResultListener("terms_for_product_result_key", this, ::onTermsResult)
    }

    override fun registerResultListener() {
        super.registerResultListener()
        host.setResultListener(
            "term_added_all_actual_request_key", this,
            ::onTermAdded
        )
    }

    /**
     * The bundle is ignored, and any result under this key triggers a full reload.
     */
    private fun onTermAdded(key: String, bundle: Bundle) {
        reloadTerms()
    }

    private fun onTermsResult(key: String, bundle: Bundle) {
        onTermsChangedResult(bundle)
    }

    private fun showTutorialIfNeeded() {
        if (!preferenceHelper.isAllTermsTabTutorialShown()) {
            ConfirmDialogFragment.show(
                this, getString(R.string.tutorial_terms_title),
                getString(R.string.tutorial_terms_description),
                "AllActualTermsFragment_tutorial",
            )
            // The flag is stored right after the show call, so later starts skip the tutorial
            // however the dialog is closed.
            analytics.logAllTermsTabTutorialShownEvent()
            preferenceHelper.setAllTermsTabTutorialShown()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.emptyText.setText(R.string.all_actual_terms_empty_text)
        adapter = FabFragmentScrollListener(this@AllActualTermsFragment, host.getFab()).apply {
            binding.recycler.addOnScrollListener(this)
        }
        hidingListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only a positive dy, that is scrolling toward later items, hides the fab and bar.
                // Scrolling back does not restore them here.
                if (dy > 0) {
                    host.hideFab()
                    host.hideBottomBar()
                }
            }
        }.also { binding.recycler.addOnScrollListener(it) }
        // Both listeners are attached before this line, so a successful result can find them to
        // remove. Observing with viewLifecycleOwner stops delivery once the view is destroyed.
        presenter.sections2.observe(viewLifecycleOwner) { onTermsChanged(it) }
    }

    private fun onTermsChanged(it: Resource<BillingShort>) {
        // Any resource that is not a success is ignored here.
        if (Resource.isSuccess(it)) {
            host.onBillingStatus(it.requireData())
            // A pinned fab must stay put, so its scroll listeners are removed. The adapter field is
            // not cleared, so later removals do nothing.
            if (host.isNotPaid()) {
                adapter?.let { binding.recycler.removeOnScrollListener(it) }
                hidingListener?.let { binding.recycler.removeOnScrollListener(it) }
            }
        }
    }

    companion object
}
