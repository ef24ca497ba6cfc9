/*
 * Stand-in for the sectioned RecyclerView adapter library (io.github.luizgrp), which Maven Central
 * does not serve: only what the app calls. A section shows a header row, then one row per item.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Every section here has a header row, which the library's sections may leave out.
 */
abstract class Section {
    abstract fun getContentItemsTotal(): Int

    abstract fun getHeaderView(parent: ViewGroup): View

    abstract fun getItemView(parent: ViewGroup): View

    abstract fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder)

    abstract fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int)
}
