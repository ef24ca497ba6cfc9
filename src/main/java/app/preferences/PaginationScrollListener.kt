package app.preferences

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.itemlist.BaseListAdapter

abstract class PaginationScrollListener(
    private val adapter: BaseListAdapter<*, *>,
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {
    /**
     * Page numbers requested here start at 2, and resetState restores that value.
     */
    private var startingPageIndex = 2
    private var firstVisibleItemPosition = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0
    private var isLoading = false
    private var visibleThreshold = 2

    // RecyclerView calls this from its layout pass too, where a change to the adapter (the loading
    // row) is never laid out, nor is any later change: the check runs once the pass is over.
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        recyclerView.post { checkNextPage(recyclerView, dx, dy) }
    }

    private fun checkNextPage(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // After pauseLoading, nothing is requested until resetState is called.
        if (isLoading) {
            return
        }

        visibleItemCount = recyclerView.getChildCount()
        totalItemCount = layoutManager.itemCount
        firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        // Example: with 20 items, 5 visible and a threshold of 2, loading starts once the first
        // visible position reaches 13.
        if (!adapter.isLoadingMore() && ((totalItemCount - visibleItemCount) <= (firstVisibleItemPosition + visibleThreshold))) {
            adapter.setLoadingMore(true)

            // The page number advances only when loadNextPage returns true. Otherwise the same
            // page is requested next time.
            if (loadNextPage(startingPageIndex)) {
                startingPageIndex++
            }
        }
    }

    abstract fun loadNextPage(pageIndex: Int): Boolean

    fun pauseLoading() {
        isLoading = true
    }

    fun resetState() {
        firstVisibleItemPosition = 0
        visibleItemCount = 0
        totalItemCount = 0
        startingPageIndex = 2
        isLoading = false
    }
}
