/*
 * Filters CatalogItem entries for a dropdown. A query matches an item's name or its article text,
 * ignoring case, and the dropdown text for each position is the item's name. Elements must be
 * CatalogItem, or the casts throw.
 */
package app.shelflife;

import android.content.Context;

import app.shop.CatalogItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ItemSearchAdapter extends FilterableListAdapter {
  public ItemSearchAdapter(Context context) {
    super(context);
    Intrinsics.checkNotNullParameter(context, "context");
  }

  @Override
  protected List filterItems(List items, String query) {
    Intrinsics.checkNotNullParameter(items, "items");
    Intrinsics.checkNotNullParameter(query, "query");
    Iterable source = items;
    Collection filtered = new ArrayList();

    for (Object element : source) {
      CatalogItem it = (CatalogItem) element;
      // match on the name or, when present, the description, ignoring case
      String description = it.getArticle();
      // The true argument ignores case, so the query "milk" matches an item named "Oat Milk". A
      // null article is skipped, leaving only the name check.
      if (StringsKt.contains(it.getName(), query, true)
          || (description != null && StringsKt.contains(description, query, true))) {
        filtered.add(element);
      }
    }

    return (List) filtered;
  }

  @Override
  public String getItem(int position) {
    return ((CatalogItem) this.getItems().get(position)).getName();
  }
}
