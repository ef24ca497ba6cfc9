/*
 * Dropdown adapter that keeps two lists: allItems holds everything from setItems, and items holds
 * what is currently shown. getCount and itemAt read items. Filtering always starts from a copy of
 * allItems, so a narrower query followed by a wider one still finds every match. Subclasses decide
 * which items match a query through filterItems.
 */
package app.shelflife;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class FilterableListAdapter extends ArrayAdapter implements Filterable {
  /**
   * Shown list, replaced by each filter result that has matches.
   */
  private final List items;
  /**
   * Full list, changed only by setItems and clear.
   */
  private final List allItems;

  public FilterableListAdapter(Context context) {
    super(context, android.R.layout.simple_dropdown_item_1line);
    this.items = new ArrayList();
    this.allItems = new ArrayList();
  }

  public final Object itemAt(int position) {
    return this.items.get(position);
  }

  protected final List getItems() {
    return this.items;
  }

  @Override
  public void clear() {
    this.items.clear();
    this.allItems.clear();
  }

  /**
   * Copies the list's elements into both lists, so later changes to the caller's list do not
   * affect the adapter.
   */
  public final void setItems(List list) {
    Intrinsics.checkNotNullParameter(list, "list");
    this.items.clear();
    this.items.addAll(list);
    this.allItems.clear();
    this.allItems.addAll(list);
  }

  @Override
  public int getCount() {
    return this.items.size();
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected Filter.FilterResults performFiltering(CharSequence charSequence) {
        Filter.FilterResults filterResults = new Filter.FilterResults();
        if (charSequence != null && !StringsKt.isBlank(charSequence)) {
          // filterItems gets a snapshot copy of allItems, so it never touches the stored full
          // list.
          List filteredItems = FilterableListAdapter.this.filterItems(
              new ArrayList(FilterableListAdapter.this.allItems),
              charSequence.toString());
          filterResults.values = filteredItems;
          filterResults.count = filteredItems.size();
        }

        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
        // With no match or a blank query, items keeps its previous contents and observers are told
        // the data is invalid instead of changed.
        if (results != null && results.count > 0) {
          FilterableListAdapter.this.items.clear();
          FilterableListAdapter.this.items.addAll((List) results.values);
          FilterableListAdapter.this.notifyDataSetChanged();
        } else {
          FilterableListAdapter.this.notifyDataSetInvalidated();
        }

      }
    };
  }

  protected abstract List filterItems(List items, String query);

}
