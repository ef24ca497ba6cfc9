/*
 * Keeps a paged list's rows in one list and adds a single progress row at the end while
 * loadingMore is set. Subclasses supply item holders and binding. The base handles view types, the
 * count and the progress row. Each change method updates the list and sends the matching
 * RecyclerView notification.
 */
package app.itemlist

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView

/**
 * Base for the paged lists: subclasses create and bind the item rows, and while the next page
 * loads one progress row follows the last item.
 */
abstract class BaseListAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val data: MutableList<T> = ArrayList()
    private var loadingMore = false

    abstract fun onCreateItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun onBindItemViewHolder(holder: VH, position: Int)

    /**
     * Returns the backing list itself; changes made through it send no notification.
     */
    fun items(): MutableList<T> = data

    /**
     * Replaces every row and redraws the whole list.
     */
    open fun setItems(data: List<T>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Adds the next page after the rows already shown.
     */
    fun appendItems(items: List<T>) {
        // New rows start at the old size: with 20 rows and a page of 10, rows 20 to 29 are
        // announced as inserted.
        val start = data.size
        data.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    /**
     * Does nothing when the row is not in the list.
     */
    fun removeItem(item: T) {
        // indexOf matches by equals, so only the first equal row is removed.
        val position = data.indexOf(item)
        if (position != -1) {
            data.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    open fun removeItems(itemsToDelete: MutableList<T>) {
        itemsToDelete.forEach { removeItem(it) }
    }

    fun isLoadingMore(): Boolean = loadingMore

    /**
     * Shows or hides the progress row after the last item.
     */
    fun setLoadingMore(loading: Boolean) {
        if (loadingMore == loading) return
        loadingMore = loading
        // The progress row always sits at index data.size, so that is where it is announced as
        // inserted or removed.
        if (loading) notifyItemInserted(data.size) else notifyItemRemoved(data.size)
    }

    /**
     * Rows ignore taps while the next page loads.
     */
    fun isLocked(): Boolean = loadingMore

    /**
     * With 20 rows and a page loading, the count is 21 and position 20 is the progress row.
     */
    override fun getItemCount(): Int = data.size + if (loadingMore) 1 else 0

    override fun getItemViewType(position: Int): Int =
        if (position == data.size) VIEW_TYPE_LOADING else VIEW_TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != VIEW_TYPE_LOADING) return onCreateItemViewHolder(parent)
        val row = FrameLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(ProgressBar(parent.context), FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        }
        return object : RecyclerView.ViewHolder(row) {}
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The progress row has nothing to bind. Item rows are cast to VH, so
        // onCreateItemViewHolder must return that type.
        if (getItemViewType(position) == VIEW_TYPE_ITEM) onBindItemViewHolder(holder as VH, position)
    }

    companion object {
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_LOADING = 1
    }
}
