/*
 * A section for the sectioned RecyclerView adapter. Its header row shows the given title, and each
 * content row shows one QualityHour, using Android's built-in one-line and two-line list layouts.
 * Deleting is left to the callback, which receives the pressed row's adapter position.
 */
package qualityhour

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.QualityHour
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * One section's quality hours: the section's name, then a row per hour with its time and comment.
 * A long press on a row asks the callback to delete that hour.
 */
class QualityHourSection(
    val elements: List<QualityHour>,
    private val header: String,
    private val callback: Callback,
) : Section() {

    interface Callback {
        fun onDeleteRequested(adapterPosition: Int)
    }

    override fun getContentItemsTotal() = elements.size

    override fun getHeaderView(parent: ViewGroup): View = inflate(parent, android.R.layout.simple_list_item_1)

    override fun getItemView(parent: ViewGroup): View = inflate(parent, android.R.layout.simple_list_item_2)

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = header
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val hour = elements[position]
        // The time is formatted in the device locale's short date-time style.
        holder.itemView.findViewById<TextView>(android.R.id.text1).text =
            hour.time.format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT))
        // A null comment shows as an empty second line.
        holder.itemView.findViewById<TextView>(android.R.id.text2).text = hour.comment.orEmpty()
        holder.itemView.setOnLongClickListener {
            // The position is read when the row is pressed, so it reflects moves made since
            // binding. It is the row's position in the adapter that bound it, which counts the
            // header rows too, so it is not an index into elements.
            callback.onDeleteRequested(holder.bindingAdapterPosition)
            true
        }
    }

    /**
     * The layout is inflated against parent without being attached, so the built-in layouts get
     * the parent's layout params.
     */
    private fun inflate(parent: ViewGroup, layout: Int) = LayoutInflater.from(parent.context).inflate(layout, parent, false)
}
