/*
 * Shows the terms list for the take-off screen on top of AbstractTermsFragment: it supplies the
 * views and the TakeOffTermsViewModel as presenter, and sets the screen's options. Every
 * navigation request and the product-terms result listener are passed to the parent fragment,
 * which must implement TakeOffScreenHost. A SUCCESS event from the activity-scoped ListViewModel
 * reloads the terms, and each onStart notifies the main activity.
 */
package takeoff

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.resource.Resource
import app.resource.ResourceStatus
import app.terms.TermItem
import app.viewmodel.ListViewModel
import app.viewmodel.TakeOffTermsViewModel
import app.viewmodel.TermListViewModel
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.selvarel.android.R
import app.binding.PlainListBinding as FragmentWithTermsBinding
import ru.selvarel.android.ui.AbstractTermsFragment

class TakeOffTermsFragment : AbstractTermsFragment(R.layout.fragment_with_terms) {

    private val binding by viewBinding(FragmentWithTermsBinding::bind)
    private val viewModel by viewModels<TakeOffTermsViewModel>()

    // Scoped to the activity: the take-off form signals a take-off through it.
    private val listViewModel by viewModels<ListViewModel>({ requireActivity() })

    /**
     * Lazy, so the parent is cast only when first needed; the cast fails if the parent does not
     * implement TakeOffScreenHost.
     */
    private val host: TakeOffScreenHost by lazy { resolveHost() }

    private fun resolveHost(): TakeOffScreenHost {
        return parentFragment as TakeOffScreenHost
    }

    override fun registerTermsForProductListener() {
        // The result arrives under "terms_for_product_result_key" with this fragment passed to the
        // host, and the bundle is handed to the base class through onTermsResult.
        host.setResultListener("terms_for_product_result_key", this, this::onTermsResult)
    }

    private fun onTermsResult(s: String, result: Bundle) {
        // The request key is ignored; only the result bundle matters to the base class.
        onTermsChangedResult(result)
    }

    override fun openProductScreen(extras: Bundle) {
        host.openProductScreen(extras)
    }

    override fun openProductTerms(productId: Long?) {
        host.openProductTerms(productId)
    }

    /**
     * A fixed name, read by the base class for this screen.
     */
    override val screenName get() = "all_taking_off"

    override fun supportsSorting(): Boolean = true
    override fun canEditProducts(): Boolean = false
    override fun hasCustomLoading(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The !! turns a null view from the base class into an immediate exception.
        return super.onCreateView(inflater, container, savedInstanceState)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a SUCCESS reloads; other statuses are ignored.
        listViewModel.events.observe(viewLifecycleOwner) { if ((it as Resource<*>).status == ResourceStatus.SUCCESS) reloadTerms() }
    }

    override fun onStart() {
        super.onStart()
        requireMainActivity().onTakeOffTermsStarted()
    }

    override val recyclerView: RecyclerView get() = binding.recycler
    override val progressView: View get() = binding.loadingBar
    override val swipeRefreshLayout: SwipeRefreshLayout get() = binding.swipeRefresh
    override val errorView: View get() = binding.headerBinding.container
    override val emptyView: View get() = binding.emptyText
    /**
     * The base class drives loading through this same activity-independent view model instance.
     */
    override val presenter: TermListViewModel get() = viewModel

    override fun onItemClick(item: TermItem, position: Int) {
        // A plain tap opens the options sheet on this screen instead of taking the term off
        // directly.
        showItemActions(item, position)
    }
}
