/*
 * Lists Section items as rows with a title and an optional count line, and passes a tapped row's
 * item and position to an ItemClickListener. The showCount flag, read at each bind, decides
 * whether the count line is shown. When it is shown, formatCount picks its text from the section's
 * markdown data. Rows get their click listener once at creation and resolve their position when
 * clicked.
 */
package app.itemlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.selvarel.android.R;
import app.model.Section;

import kotlin.jvm.internal.Intrinsics;

public final class CountAdapter extends ItemAdapter {
    private final ItemAdapter.ItemClickListener listener;
    /**
     * Defaults to false, so the count line stays hidden until setShowCount(true) is called.
     */
    private boolean showCount;

    private static final class CountHolder extends RecyclerView.ViewHolder {
        private final View containerView;
        private final TextView countView;
        private final TextView titleView;

        public View getContainerView() {
            return this.containerView;
        }

        public final TextView getCountView() {
            return this.countView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public CountHolder(View containerView) {
            super(containerView);
            Intrinsics.checkNotNullParameter(containerView, "containerView");
            this.containerView = containerView;
            View findViewById = getContainerView().findViewById(R.id.title);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.titleView = (TextView) findViewById;
            View findViewById2 = getContainerView().findViewById(R.id.count);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.countView = (TextView) findViewById2;
        }
    }

    public CountAdapter(ItemAdapter.ItemClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    /**
     * Only changes the flag. Rows already on screen keep their old state until they are bound
     * again, so the caller has to refresh the adapter for the change to show.
     */
    public final void setShowCount(boolean newItem) {
        this.showCount = newItem;
    }

    public final boolean getShowCount() {
        return this.showCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_section_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        CountHolder countHolder = new CountHolder(inflate);
        countHolder.itemView.setOnClickListener(view -> onRowClick(countHolder, this, view));
        return countHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Section item = (Section) getItems().get(position);
        CountHolder countHolder = (CountHolder) holder;
        countHolder.getTitleView().setText(item.getName());
        if (this.showCount) {
            // 0 is View.VISIBLE and the 8 below is View.GONE; GONE also frees the space the count
            // line would take.
            countHolder.getCountView().setVisibility(0);
            TextView countView = countHolder.getCountView();
            Context context = countHolder.getContainerView().getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            countView.setText(formatCount(item, context));
        } else {
            countHolder.getCountView().setVisibility(8);
        }
    }

    /**
     * Checks in a fixed priority: remaining days first, then the shelf-life fraction, then a fixed
     * no-markdown text. With remaining days 5, getQuantityString receives 5 both as the quantity
     * that picks the plural form and as the format argument. A section that has both values
     * therefore shows only the days.
     */
    private final String formatCount(Section section, Context context) {
        if (section.getMarkdownRestOfDays() != null) {
            String quantityString = context.getResources().getQuantityString(R.plurals.count_section_expiring_in_5_days, section.getMarkdownRestOfDays().intValue(), section.getMarkdownRestOfDays());
            Intrinsics.checkNotNull(quantityString);
            return quantityString;
        }
        if (section.getMarkdownShelfLifeFraction() != null) {
            String string = context.getString(R.string.count_section_shelf_life, section.getMarkdownShelfLifeFraction());
            Intrinsics.checkNotNull(string);
            return string;
        }
        String string2 = context.getString(R.string.count_section_no_markdown);
        Intrinsics.checkNotNull(string2);
        return string2;
    }

    private static final void onRowClick(CountHolder $countHolder, CountAdapter this$0, View view) {
        Intrinsics.checkNotNullParameter($countHolder, "$res");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The item passed on is read from the list at click time, so it matches what the row shows
        // now rather than what it showed when the listener was attached.
        int position = $countHolder.getBindingAdapterPosition();
        if (position != -1) {
            this$0.listener.onItemClick(this$0.getItems().get(position), position);
        }
    }
}
