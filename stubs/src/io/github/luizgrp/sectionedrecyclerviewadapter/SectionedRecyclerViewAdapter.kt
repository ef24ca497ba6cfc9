/*
 * Stand-in for the sectioned RecyclerView adapter library (io.github.luizgrp), which Maven Central
 * does not serve: only what the app calls.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class SectionedRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val sections = mutableListOf<Section>()

    /**
     * Returns nothing, while the library's addSection returns the tag it gives the section.
     */
    fun addSection(section: Section) {
        sections += section
    }

    fun removeAllSections() = sections.clear()

    fun getSectionForPosition(position: Int): Section = locate(position).first

    /** The item's index inside its section; the header row is -1. */
    fun getPositionInSection(position: Int): Int = locate(position).second

    private fun locate(position: Int): Pair<Section, Int> {
        var start = 0
        for (section in sections) {
            val size = 1 + section.getContentItemsTotal()
            if (position < start + size) return section to position - start - 1
            start += size
        }
        throw IndexOutOfBoundsException("No row at $position")
    }

    override fun getItemCount() = sections.sumOf { 1 + it.getContentItemsTotal() }

    // The view type carries the section's index (even: header, odd: item).
    override fun getItemViewType(position: Int): Int {
        val (section, index) = locate(position)
        return sections.indexOf(section) * 2 + if (index < 0) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val section = sections[viewType / 2]
        val view = if (viewType % 2 == 0) section.getHeaderView(parent) else section.getItemView(parent)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (section, index) = locate(position)
        if (index < 0) section.onBindHeaderViewHolder(holder) else section.onBindItemViewHolder(holder, index)
    }
}
