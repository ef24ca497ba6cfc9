/*
 * Binds any NamedItem to a built-in single-line row that shows its display name. The click
 * listener is attached once per holder when the holder is created. It reads the holder's current
 * position when tapped, so a recycled holder reports the item it now shows.
 */
package app.itemlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * One text row per item, showing its name; a tapped row is passed to the listener.
 */
public final class ItemAdapter2<T extends ItemAdapter2.NamedItem> extends ItemAdapter<T> {
    private final ItemAdapter.ItemClickListener<? super T> listener;

    /**
     * Sections and shops name themselves through getName, countries and shop networks through
     * getDisplayName; each default falls back to the other, so an item overrides one of them.
     */
    public interface NamedItem {
        /**
         * An item that overrides neither method makes these two defaults call each other until the
         * stack overflows.
         */
        default String getName() {
            return getDisplayName();
        }

        default String getDisplayName() {
            return getName();
        }
    }

    private static final class NameHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;

        public NameHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(android.R.id.text1);
        }
    }

    public ItemAdapter2(ItemAdapter.ItemClickListener<? super T> listener) {
        // Fails at once on a null listener rather than on the first tap.
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The row's only text view is android.R.id.text1, which NameHolder looks up once.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        NameHolder holder = new NameHolder(inflate);
        holder.itemView.setOnClickListener(view -> {
            // Position -1 means the holder is no longer bound, so the tap is ignored.
            int position = holder.getBindingAdapterPosition();
            if (position != -1) {
                this.listener.onItemClick(getItems().get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Items that override only getName still show it, since the default getDisplayName returns
        // getName.
        Intrinsics.checkNotNullParameter(holder, "holder");
        ((NameHolder) holder).nameView.setText(getItems().get(position).getDisplayName());
    }
}
