/*
 * Holds its own copies of the given SectionItem values, so taps change only the adapter's state
 * until the screen reads it back through selectedItems.
 */
package app.notifications

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The checklist of sections on the notification filter screen; a tap on a row switches that
 * section on or off. selectedItems returns every row with its current state.
 */
class SectionsAdapter : RecyclerView.Adapter<SectionsAdapter.Holder>() {

    private val items = mutableListOf<SectionItem>()

    fun submit(sections: List<SectionItem>) {
        items.clear()
        // copy is shallow: the Section objects stay shared, but each copy has its own enabled.
        items.addAll(sections.map { it.copy() })
        notifyDataSetChanged()
    }

    /**
     * A new list holding the same copies, so later taps still change the returned items.
     */
    fun selectedItems(): List<SectionItem> = items.toList()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false) as CheckedTextView
        val holder = Holder(view)
        view.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                // Flips the stored state and redraws only this row. Position -1 means the holder
                // is no longer bound, so the tap is ignored.
                items[position].enabled = !items[position].enabled
                notifyItemChanged(position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.view.text = item.section.name
        holder.view.isChecked = item.enabled
    }

    class Holder(val view: CheckedTextView) : RecyclerView.ViewHolder(view)
}
