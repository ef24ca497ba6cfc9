/*
 * Shows the home screen's sections in item_view_section_item rows, filling in only the title. The
 * tap listener is attached once per holder and finds the row's section through the holder's
 * current position, so a recycled holder reports the section it now shows.
 */
package app.itemlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.selvarel.android.R
import ru.selvarel.android.network.NetworkModels.SectionJSON

/**
 * Lists the home screen's sections by name; a tapped row is passed to the listener.
 */
class SectionsAdapter(
    private val listener: ItemAdapter.ItemClickListener<SectionJSON>
) : ItemAdapter<SectionJSON>() {

    private class SectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so binding only sets text.
         */
        val titleView: TextView = itemView.findViewById(R.id.title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The row holds title and count views and the sectionItemExpand arrow.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_view_section_item, parent, false)
        val holder = SectionHolder(view)
        holder.itemView.setOnClickListener {
            // Position -1 means the holder is no longer bound, so the tap is ignored.
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                // items is ItemAdapter's live list, so this reads the section at this position
                // now.
                listener.onItemClick(items[position], position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SectionHolder).titleView.text = items[position].name
    }
}
