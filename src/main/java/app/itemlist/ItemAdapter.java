/*
 * Keeps the rows of a simple list in one list and pairs each change with its RecyclerView
 * notification. Subclasses bind rows from getItems. That returns the live list, so edits made
 * through it send no notification.
 */
package app.itemlist;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the plain list adapters: holds the rows in one list; subclasses create and bind the
 * views and read the rows through getItems.
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<T> items = new ArrayList<>();

    /**
     * Gets the tapped row and its adapter position.
     */
    public interface ItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    public final List<T> getItems() {
        return this.items;
    }

    /**
     * Replaces every row and redraws the whole list.
     */
    public void setItems(List<T> newItems) {
        this.items.clear();
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    public final void addItem(T item) {
        this.items.add(item);
        // The new row is the last one: with three rows, adding a fourth announces an insert at 3.
        notifyItemInserted(this.items.size() - 1);
    }

    /**
     * Does nothing when the row is not in the list.
     */
    public final void removeItem(T item) {
        // indexOf uses equals, so only the first equal row goes.
        int position = this.items.indexOf(item);
        if (position != -1) {
            this.items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public final void updateItem(T item, int position) {
        // position must lie within the list; otherwise set throws IndexOutOfBoundsException and
        // nothing is announced.
        this.items.set(position, item);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
