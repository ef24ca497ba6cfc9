/*
 * Shows TermItem rows in a RecyclerView with multi-select, photo thumbnails, an expiry countdown,
 * up to two tags and an optional one-time hint. New data goes through setItems or removeItems,
 * which replace the list returned by items() and send DiffUtil updates. onCreateItemViewHolder
 * wires the click handlers once per holder, and onBindItemViewHolder fills a row from the item at
 * that position. Both read the same state: selectedIds, which holds server ids rather than
 * positions, and the companion flags showHint and hintShown, which every adapter instance in the
 * process shares. The init block must set showHint before any bind runs, because binding unwraps
 * it with !!.
 */
package app.itemlist

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEvents
import app.model.Tag
import app.preferences.AppSettings
import app.preferences.DateFormats.INSTANCE as DateFormats
import app.preferences.GlideImageLoader
import app.preferences.AppPreferencesHolder.dimenToPixels
import app.preferences.AppPreferencesHolder.getContextColor
import app.preferences.AppPreferencesHolder.toPlainNumberString
import app.preferences.AppPreferencesHolder.vibrateShort
import app.preferences.ArticleFormatter
import app.styleables.UrlWithoutQuery
import app.terms.TermItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.time.Duration
import java.time.LocalDateTime
import java.util.Comparator
import ru.selvarel.android.R

class SelectableItemAdapter(
    callback: SelectableItemAdapter.ItemListener,
    private val analytics: AnalyticsEvents
) : BaseListAdapter<TermItem, SelectableItemAdapter.ItemViewHolder>() {

    private val appSettings: AppSettings
    /**
     * Server ids of the selected items. While this set is non-empty, a tap on a row toggles
     * selection instead of opening the item, and bound rows show the selected background and the
     * check icon.
     */
    private val selectedIds = mutableSetOf<Long>()
    private val callback: ItemListener

    /**
     * The host supplies activity for settings, vibration and the image viewer. activity may be
     * null. screenName is attached to every analytics event this adapter logs.
     */
    interface ItemListener {
        fun onItemClick(item: TermItem, position: Int)
        fun onIconClick(item: TermItem, position: Int, longClick: Boolean)
        val activity: Activity?
        fun onSelectionChanged(count: Int)
        val screenName: String
    }

    init {
        this.callback = callback
        appSettings = AppSettings(callback.activity)

        // The value is computed only once per process, by the first adapter created. The hint is
        // allowed while the stored count is below 3; for example, a count of 2 gives true. Later
        // adapters reuse the cached value even after the count has grown.
        if (showHint == null) {
            showHint = appSettings.termItemDiscountHintShowCount < 3
        }
    }

    /**
     * For fewer than two items, the base class handles removal. Larger removals get a single diff,
     * and a list that ends up empty gets a full refresh.
     */
    override fun removeItems(itemsToDelete: MutableList<TermItem>) {
        if (itemsToDelete.size < 2) {
            super.removeItems(itemsToDelete)
            return
        }

        // A copy is needed because removeAll changes the same list that items() returns. Without
        // it, the old and new lists in the diff would be the same object and no updates would be
        // sent.
        val oldList: MutableList<TermItem> = ArrayList(items())
        items().removeAll(itemsToDelete)

        if (items().isEmpty()) {
            notifyDataSetChanged()
        } else {
            val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(oldList, items()))
            diffResult.dispatchUpdatesTo(this)
        }
    }

    override fun setItems(data: List<TermItem>) {
        // The diff is taken before the current list is cleared. If the list were replaced first,
        // DiffUtil would compare data with itself and report no changes.
        val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(items(), data))

        val currentList = items()
        currentList.clear()
        currentList.addAll(data)

        diffResult.dispatchUpdatesTo(this)
    }

    public override fun onBindItemViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items()[position]
        val context = holder.itemView.context

        holder.titleView.text = item.productName

        // Selection is checked by termServerId, so a selected item keeps its highlight after it
        // moves to a new position.
        val backgroundRes = if (selectedIds.contains(item.termServerId))
            R.drawable.selected_item_background
        else
            R.drawable.default_border

        holder.containerView.setBackgroundResource(backgroundRes)

        bindStatusIcon(holder, item)

        // hintShown is process-wide, so the stored show count goes up at most once per process,
        // not once per bound row.
        val shouldShowHint = item.hasMarkdown() && showHint!!
        if (shouldShowHint) {
            holder.hintView.visibility = View.VISIBLE
            if (!hintShown) {
                hintShown = true
                appSettings.incrementTermItemDiscountHintShowCount()
            }
        } else {
            holder.hintView.visibility = View.GONE
        }

        // The callbacks also record the result on the item: setChecked(true) marks a failed load,
        // and the image click handler reads that flag to skip the viewer.
        if (item.imageUrl != null) {
            loadImage(
                holder.image,
                item.imageUrl,
                {
                    holder.image.scaleType = ScaleType.CENTER_CROP
                    item.setChecked(false)
                },
                {
                    holder.image.scaleType = ScaleType.FIT_CENTER
                    item.setChecked(true)

                    analytics.logTermItemPhotoLoadingFailedError(callback.screenName)
                })
        } else {
            // Clearing Glide cancels any load still pending from a recycled holder, so that load
            // cannot later replace the placeholder. The locked and unlocked branches differ only
            // in which placeholder they show.
            if (isLocked()) {
                Glide.with(holder.image).clear(holder.image)
                holder.image.scaleType = ScaleType.FIT_CENTER
                holder.image.setImageResource(R.drawable.receipt_placeholder_large)
            } else {
                Glide.with(holder.image).clear(holder.image)
                holder.image.scaleType = ScaleType.FIT_CENTER
                holder.image.setImageResource(R.drawable.receipt_placeholder)
            }
        }

        // The article is preferred, then the first barcode. Otherwise the label is set to empty,
        // so a recycled row does not keep old text.
        if (!item.getArticle().isNullOrBlank()) {
            holder.labelView.text = formatSubtitle(item.getArticle()!!, holder.itemView.context)
        } else if (item.getBarcodeList().isNotEmpty()) {
            holder.labelView.text = formatTrackingCode(item.getBarcodeList().first(), holder.itemView.context)
        } else {
            holder.labelView.text = ""
        }

        val expiredAtStr = if (item.withTimePrecision)
            DateFormats.shortDateTimeFormat.format(item.expiredAt)
        else
            DateFormats.shortDateFormat.format(item.expiredAt)

        holder.dateView.text = context.getString(R.string.item_list_expired_at, expiredAtStr)

        if (item.manufactureDate != null) {
            holder.dueView.visibility = View.VISIBLE
            val formattedDate = if (item.withTimePrecision)
                DateFormats.shortDateTimeFormat.format(item.manufactureDate)
            else
                DateFormats.shortDateFormat.format(item.manufactureDate)

            holder.dueView.text = context.getString(R.string.ItemActivity_due, formattedDate)
        } else {
            holder.dueView.visibility = View.GONE
        }

        // An item whose expiredAt is now or earlier shows "!". Otherwise days is toDays() + 1, so
        // any part of a day counts as a whole day: 30 hours left gives toDays 1 and shows 2.
        val now = LocalDateTime.now()
        val filterTime = item.expiredAt
        val isOutOfDate = filterTime.compareTo(now) <= 0

        var daysLeftText: String
        var textColorRes: Int
        var textSizeRes: Int
        var isTimeRemaining = false

        if (isOutOfDate) {
            textSizeRes = context.dimenToPixels(R.dimen.label_space_size_day_count)
            daysLeftText = "!"
            textColorRes = R.color.status_out_of_date
        } else {
            val interval = Duration.between(now, filterTime)
            val days = interval.toDays() + 1

            // When the item has time precision and less than 24 hours remain, the row shows hours
            // or minutes instead of days. For example, 90 minutes gives toHours 1 and the hours
            // text, while 45 minutes gives the minutes text with 45. This case always uses the
            // near-expiry color and the smaller size.
            if (item.withTimePrecision) {
                // 计算剩余时间
                val hours = interval.toHours()
                if (hours < 24) {
                    if (hours < 1) {
                        // 显示分钟
                        daysLeftText = context.getString(R.string.ItemActivity_detail_minutes_left, interval.toMinutes())
                    } else {
                        // 显示小时
                        daysLeftText = context.getString(R.string.ItemActivity_detail_hours_left, hours)
                    }
                    isTimeRemaining = true
                } else {
                    daysLeftText = days.toString()
                }
            } else {
                daysLeftText = days.toString()
            }

            textColorRes = if (isTimeRemaining) R.color.status_near_out_of_date else colorForDaysLeft(days)
            textSizeRes = if (isTimeRemaining)
                context.dimenToPixels(R.dimen.label_space_size_time_count)
            else
                context.dimenToPixels(R.dimen.label_space_size_day_count)
        }

        // dimenToPixels already returns pixels, which is why the size is applied with
        // COMPLEX_UNIT_PX.
        holder.dayCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeRes.toFloat())
        holder.dayCountView.text = daysLeftText
        holder.dayCountView.setTextColor(context.getContextColor(textColorRes))

        bindExtraInfo(holder, item)

        // Each tag color must be a string that Color.parseColor accepts. With two or more tags,
        // they are sorted by name and only the first two are shown; the rest are not displayed.
        val tagCount = item.tags.size
        when (tagCount) {
            0 -> {
                holder.tagOneView.visibility = View.GONE
                holder.tagTwoView.visibility = View.GONE
            }

            1 -> {
                holder.tagOneView.visibility = View.VISIBLE
                holder.tagOneView.text = item.tags.first().name

                val tagColor = item.tags.first().color
                holder.tagOneView.setBackgroundColor(Color.parseColor(tagColor))

                holder.tagTwoView.visibility = View.GONE
            }

            else -> {
                val tags = item.tags
                val tagComparator = LabelComparator()
                val sortedTags = tags.sortedWith(tagComparator)

                holder.tagOneView.visibility = View.VISIBLE
                holder.tagOneView.text = sortedTags.first().name
                holder.tagOneView.setBackgroundColor(Color.parseColor(sortedTags.first().color))

                holder.tagTwoView.visibility = View.VISIBLE
                holder.tagTwoView.text = sortedTags[1].name
                holder.tagTwoView.setBackgroundColor(Color.parseColor(sortedTags[1].color))
            }
        }
    }

    /**
     * The view is hidden when the quantity is missing or the quantity setting is off. Otherwise it
     * shows the plain number followed by the product's unit label.
     */
    private fun bindExtraInfo(holder: ItemViewHolder, item: TermItem) {
        if (item.quantityAtStart == null || !appSettings.isQuantityEnabled) {
            holder.extraView.visibility = View.GONE
        } else {
            holder.extraView.visibility = View.VISIBLE
            val qty = item.quantityAtStart
            val unitStr = holder.itemView.context.getString(item.product.measureUnit.labelRes)
            val numStr = qty.toPlainNumberString()

            holder.extraView.text = holder.itemView.context.getString(
                R.string.ItemsActivity_extra,
                numStr,
                unitStr
            )
        }
    }

    /**
     * The check icon for a selected item takes priority over the note icon. INVISIBLE, unlike
     * GONE, keeps the icon's space in the layout so the row does not shift.
     */
    private fun bindStatusIcon(holder: ItemViewHolder, item: TermItem) {
        when {
            selectedIds.contains(item.termServerId) -> {
                holder.statusIconView.visibility = View.VISIBLE
                holder.statusIconView.setImageResource(R.drawable.ic_done_white_24dp)
            }

            item.hasMarkdown() -> {
                holder.statusIconView.visibility = View.VISIBLE
                holder.statusIconView.setImageResource(R.drawable.ic_note)
            }

            else -> {
                holder.statusIconView.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * For example, "1234567890123" becomes "1 234567 890123". Codes of any other length are passed
     * through unchanged.
     */
    private fun formatTrackingCode(code: String, context: Context): String {
        val builder = StringBuilder()
        // 13-digit codes are shown grouped as 1 + 6 + 6 digits
        if (code.length == 13) {
            builder.append(code.first())
            builder.append(' ')
            builder.append(code.substring(1, 7))
            builder.append(' ')
            builder.append(code.substring(7))
        } else {
            builder.append(code)
        }
        return context.getString(R.string.item_list_barcode, builder.toString())
    }

    /**
     * Thresholds: 0 or fewer days is out of date, 1 to 4 days is near expiry, and 5 or more is
     * fresh. Days computed in onBindItemViewHolder are always at least 1.
     */
    private fun colorForDaysLeft(days: Long): Int {
        return if (days <= 0L) R.color.status_out_of_date
        else if (days <= 4L) R.color.status_near_out_of_date
        else R.color.status_fresh
    }

    /**
     * The label prefix comes from ArticleFormatter, which uses the current settings.
     */
    private fun formatSubtitle(article: String, context: Context): String {
        return context.getString(R.string.item_list_article, ArticleFormatter.format(appSettings), article)
    }

    public override fun onCreateItemViewHolder(parent: ViewGroup): ItemViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.receipt_item, parent, false)
        val holder = ItemViewHolder(itemView)

        // Taps are ignored while the holder is unbound (NO_POSITION) or the list is locked. The
        // position is read on each tap, not captured at bind time, because recycled holders change
        // position.
        holder.row.setOnClickListener { v ->
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION && !isLocked()) {
                val item = items()[adapterPosition]
                if (!hasSelection()) {
                    callback.onItemClick(item, adapterPosition)
                } else {
                    toggleSelection(item.termServerId, adapterPosition)
                }
            }
        }

        // A long press starts or extends selection and gives a short vibration. Returning false
        // when the press is ignored leaves the event unconsumed.
        holder.row.setOnLongClickListener { v ->
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION || isLocked()) return@setOnLongClickListener false

            toggleSelection(items()[pos].termServerId, pos)
            callback.activity?.vibrateShort()
            true
        }

        // With a photo, the viewer opens only if the last load did not fail, meaning checked is
        // false. Without a photo, the tap goes to the host as a short click.
        holder.image.setOnClickListener { v ->
            if (isLocked()) return@setOnClickListener
            val position2 = holder.bindingAdapterPosition
            if (position2 == RecyclerView.NO_POSITION) return@setOnClickListener

            val item = items()[position2]
            if (item.imageUrl != null) {
                if (!item.checked) {
                    showImageViewer(item.imageUrl, v as ImageView)
                }
            } else {
                // Without a photo the click is handed to the callback
                callback.onIconClick(item, position2, false)
            }
        }

        // A long press on the image is always passed to the host with longClick true. This happens
        // whether or not the item has a photo.
        holder.image.setOnLongClickListener { v ->
            if (isLocked()) return@setOnLongClickListener false
            val pos3 = holder.bindingAdapterPosition
            if (pos3 == RecyclerView.NO_POSITION) return@setOnLongClickListener false

            val item = items()[pos3]
            callback.onIconClick(item, pos3, true)
            true
        }

        return holder
    }

    /**
     * Only the affected row is rebound. The host receives the new count; when it reaches 0, row
     * taps open items again.
     */
    private fun toggleSelection(id: Long, position: Int) {
        if (selectedIds.contains(id)) {
            selectedIds.remove(id)
        } else {
            selectedIds.add(id)
        }
        notifyItemChanged(position)
        callback.onSelectionChanged(selectedIds.size)
    }

    private fun hasSelection(): Boolean {
        return !selectedIds.isEmpty()
    }

    /**
     * When refresh is false, the rows keep their selected look until they are next rebound.
     */
    fun clearSelection(refresh: Boolean) {
        selectedIds.clear()
        if (refresh) notifyDataSetChanged()
    }

    /**
     * Ids that are already selected are ignored by the set. Every row is rebound so all of them
     * show the check icon.
     */
    fun selectAll() {
        selectedIds.addAll(items().map { it.termServerId })
        notifyDataSetChanged()
    }

    /**
     * Returns a new list in the adapter's current order on each access. Changing it does not
     * change the selection.
     */
    val selectedItems: MutableList<TermItem>
        get() = items()
            .filter { selectedIds.contains(it.termServerId) }.toMutableList()

    val items: MutableList<TermItem>
        get() = items()

    /**
     * Both listener methods return false, so Glide still puts the loaded image or the error state
     * into the target after the callbacks run.
     */
    private fun loadImage(target: ImageView, url: String, onSuccess: () -> Unit, onError: () -> Unit) {
        Glide.with(target)
            .load(UrlWithoutQuery(url))
            .placeholder(R.drawable.image_loading_placeholder)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    onSuccess()
                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    onError()
                    return false
                }
            }).into(target)
    }

    private fun showImageViewer(imageUrl: String?, imageView: ImageView) {
        GlideImageLoader(callback.activity)
            .load(imageUrl)
            .into(imageView)
            .show()

        analytics.logTermItemFullscreenPhotoOpenedEvent(callback.screenName)
    }

    /**
     * Rows are matched by termServerId and compared with equals. Items with time precision are
     * always reported as changed, so their hour or minute countdown is rebound on every diff.
     */
    private class ItemDiffCallback(
        private val oldList: List<TermItem>,
        private val newList: List<TermItem>
    ) : DiffUtil.Callback() {
        
        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            if (oldItem.withTimePrecision) return false
            return oldItem == newList[newItemPosition]
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].termServerId == newList[newItemPosition].termServerId
        }
    }

    /**
     * compareValues orders null before any non-null name.
     */
    private class LabelComparator : Comparator<Tag> {
        override fun compare(l1: Tag, l2: Tag): Int {
            return compareValues(l1.name, l2.name)
        }
    }

    /**
     * Each child view is looked up once when the holder is created. row is the child view with id
     * container, not the root view that is passed in as containerView.
     */
    class ItemViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {

        val row: View = containerView.findViewById(R.id.container)
        val image: ImageView = containerView.findViewById(R.id.image)
        val hintView: TextView = containerView.findViewById(R.id.hint)
        val titleView: TextView = containerView.findViewById(R.id.title)
        val labelView: TextView = containerView.findViewById(R.id.label)
        val dueView: TextView = containerView.findViewById(R.id.due)
        val dateView: TextView = containerView.findViewById(R.id.date)
        val dayCountView: TextView = containerView.findViewById(R.id.weekday)
        val tagOneView: TextView = containerView.findViewById(R.id.tag1)
        val tagTwoView: TextView = containerView.findViewById(R.id.tag2)
        val extraView: TextView = containerView.findViewById(R.id.extra)
        val statusIconView: ImageView

        init {
            this.statusIconView = containerView.findViewById<ImageView>(R.id.status_icon)
        }
    }

    /**
     * These values belong to the class, not to an instance, so every adapter in the process shares
     * them.
     */
    companion object {
        private var showHint: Boolean? = null
        private var hintShown = false
    }
}
