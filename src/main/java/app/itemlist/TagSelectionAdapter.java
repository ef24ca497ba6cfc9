/*
 * Shows SelectableTag items as rows with a name, a colour dot and a check mark, and lets taps
 * toggle each tag's selection, optionally capped by maxSelection. Selection lives in the
 * SelectableTag objects in the adapter's list, so counting, collecting and clearing all walk that
 * list. A tap deselects freely, selects only while canSelectMore allows it, and otherwise shows a
 * toast. Each change made by a tap redraws that row and calls
 * SelectionListener.onSelectionChanged.
 */
package app.itemlist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import ru.selvarel.android.R;
import app.model.Tag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class TagSelectionAdapter extends ItemAdapter {
    /**
     * null means no limit; a number caps how many tags taps can select.
     */
    private Integer maxSelection;
    /**
     * Used only to build the limit toast.
     */
    private final Context context;
    private final SelectionListener listener;

    /**
     * Pairs a Tag with a mutable selection flag. Equality and hash use both fields, so flipping
     * the flag changes both.
     */
    public static final class SelectableTag {
        private final Tag tag;
        private boolean isSelected;

        public SelectableTag(Tag tag, boolean isSelected) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            this.tag = tag;
            this.isSelected = isSelected;
        }

        public final Tag getTag() {
            return this.tag;
        }

        public final boolean isSelected() {
            return this.isSelected;
        }

        public final void setSelected(boolean z) {
            this.isSelected = z;
        }

        @Override
        public String toString() {
            return "SelectableTag(tag=" + this.tag + ", isSelected=" + this.isSelected + ")";
        }

        @Override
        public int hashCode() {
            int result = this.tag.hashCode();
            return (result * 31) + Boolean.hashCode(this.isSelected);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (!(other instanceof SelectableTag)) {
                    return false;
                }
                SelectableTag selectableTag = (SelectableTag) other;
                if (!Intrinsics.areEqual(this.tag, selectableTag.tag) || this.isSelected != selectableTag.isSelected) {
                    return false;
                }
            }
            return true;
        }
    }

    private static final class TagHolder extends RecyclerView.ViewHolder {
        private final View containerView;
        private final ImageView checkView;
        private final View colorView;
        private final TextView titleView;

        public View getContainerView() {
            return this.containerView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final View getColorView() {
            return this.colorView;
        }

        public final ImageView getCheckView() {
            return this.checkView;
        }

        public TagHolder(View containerView) {
            super(containerView);
            Intrinsics.checkNotNullParameter(containerView, "containerView");
            this.containerView = containerView;
            View findViewById = getContainerView().findViewById(R.id.title);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.titleView = (TextView) findViewById;
            View findViewById2 = getContainerView().findViewById(R.id.color);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.colorView = findViewById2;
            View findViewById3 = getContainerView().findViewById(R.id.checkIcon);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
            this.checkView = (ImageView) findViewById3;
        }
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }

    public TagSelectionAdapter(Context context, SelectionListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.context = context;
        this.listener = listener;
    }

    /**
     * Counts the selected items in one pass; the ++count < 0 test throws if the count wraps past
     * Integer.MAX_VALUE. An empty collection skips the loop and returns 0.
     */
    public final int getSelectedCount() {
        Iterable items = (Iterable) getItems();
        int count = 0;
        if (!(items instanceof Collection) || !((Collection) items).isEmpty()) {
            for (SelectableTag selectableTag : (Iterable<SelectableTag>) items) {
                if (selectableTag.isSelected() && ++count < 0) {
                    CollectionsKt.throwCountOverflow();
                }
            }
        }
        return count;
    }

    /**
     * Filters the selected items, then maps each to its Tag while keeping list order; the result
     * list is sized to the number selected. With nothing selected the result is an empty list, not
     * null.
     */
    public final List getSelectedTags() {
        Iterable items = (Iterable) getItems();
        ArrayList selected = new ArrayList<>();
        for (Object item : items) {
            if (((SelectableTag) item).isSelected()) {
                selected.add(item);
            }
        }
        ArrayList tags = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selected, 10));
        Iterator iterator = selected.iterator();
        while (iterator.hasNext()) {
            tags.add(((SelectableTag) iterator.next()).getTag());
        }
        return tags;
    }

    /**
     * Unlike a tap, clearing does not call the SelectionListener, so the caller learns of the
     * change only from its own call. notifyDataSetChanged redraws every row.
     */
    public final void clearSelection() {
        for (SelectableTag selectableTag : (List<SelectableTag>) getItems()) {
            selectableTag.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Lowering the limit below the current count unselects nothing; it only blocks further
     * selections.
     */
    public final void setMaxSelection(Integer maxSelection) {
        this.maxSelection = maxSelection;
    }

    private final boolean canSelectMore() {
        Integer n = this.maxSelection;
        // The test is strict less-than. With a limit of 3, three selected returns false and two
        // selected returns true. A limit of 0 blocks every selection.
        return n == null || this.getSelectedCount() < n;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_tag, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        TagHolder tagHolder = new TagHolder(inflate);
        View colorView = tagHolder.getColorView();
        colorView.setClipToOutline(true);
        // Clipping to the outline lets the round TagOutlineProvider shape cut the colour
        // background.
        colorView.setOutlineProvider(new TagOutlineProvider());
        tagHolder.itemView.setOnClickListener(view -> onTagClick(tagHolder, this, view));
        return tagHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        SelectableTag tag = (SelectableTag) getItems().get(position);
        TagHolder tagHolder = (TagHolder) holder;
        tagHolder.getTitleView().setText(tag.getTag().getName());
        tagHolder.getColorView().setBackgroundColor(Color.parseColor(tag.getTag().getColor()));
        // 0 shows the check mark and 8 (GONE) hides it, so a recycled row always shows the item's
        // current flag.
        tagHolder.getCheckView().setVisibility(tag.isSelected() ? 0 : 8);
    }

    private static final void onTagClick(TagHolder tagHolder, TagSelectionAdapter this$0, View it) {
        Intrinsics.checkNotNullParameter(tagHolder, "$res");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        int position = tagHolder.getBindingAdapterPosition();
        // notifyItemChanged rebinds just this row so the check mark follows the flag, and then the
        // listener is told.
        if (position != -1) {
            SelectableTag selectableTag = (SelectableTag) this$0.getItems().get(position);
            if (selectableTag.isSelected()) {
                selectableTag.setSelected(false);
                this$0.notifyItemChanged(position);
                this$0.listener.onSelectionChanged();
            } else if (this$0.canSelectMore()) {
                selectableTag.setSelected(true);
                this$0.notifyItemChanged(position);
                this$0.listener.onSelectionChanged();
            } else {
                // This branch runs only when a limit is set and already met, so maxSelection is
                // non-null here and supplies the toast's number. A duration of 0 is
                // Toast.LENGTH_SHORT.
                Context context = this$0.context;
                Toast.makeText(context, context.getString(R.string.edit_tag_maximum, this$0.maxSelection), 0).show();
            }
        }
    }
}
