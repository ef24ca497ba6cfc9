/*
 * RecyclerView adapter that lists product conflicts, one row per ProductConflict. Each row shows
 * the product's name, an article line, and a one-line summary of which fields clash. The
 * constructor fills the ItemAdapter item list once. onCreateViewHolder inflates a row and wires
 * its click to the listener, and bindViewHolder fills the row's three text views. A click reports
 * the conflict at the holder's position at the moment of the click.
 */
package ru.selvarel.android.edit_product;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import app.products.ProductConflict;
import app.itemlist.ItemAdapter;
import app.preferences.AppSettings;
import app.preferences.ArticleFormatter;

import ru.selvarel.android.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.List;

import kotlin.text.StringsKt;

public final class ConflictsAdapter extends ItemAdapter {
    /**
     * Receives each row click together with the clicked conflict and its position.
     */
    private final ConflictClickListener listener;

    public ConflictsAdapter(List items, ConflictClickListener listener) {
        // Copies the given items into the adapter's own list, so later changes to the caller's
        // list are not seen here.
        getItems().addAll(CollectionsKt.toMutableList((Collection) items));
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    public static final class ProductViewHolder extends RecyclerView.ViewHolder {
        /**
         * Bound to the configTitleText view; bindViewHolder fills it with the article line.
         */
        private final TextView barcodeView;
        private final TextView nameView;
        private final TextView countView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // Each id must exist in edit_product_conflict_item. The not-null checks throw when the
            // holder is created if one is missing.
            View viewById = itemView.findViewById(R.id.conflictNameText);
            Intrinsics.checkNotNullExpressionValue(viewById, "findViewById(...)");
            this.nameView = (TextView) viewById;
            View viewById2 = itemView.findViewById(R.id.configTitleText);
            Intrinsics.checkNotNullExpressionValue(viewById2, "findViewById(...)");
            this.barcodeView = (TextView) viewById2;
            View viewById3 = itemView.findViewById(R.id.conflictCountText);
            Intrinsics.checkNotNullExpressionValue(viewById3, "findViewById(...)");
            this.countView = (TextView) viewById3;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final TextView getBarcodeView() {
            return this.barcodeView;
        }

        public final TextView getCountView() {
            return this.countView;
        }
    }

    public interface ConflictClickListener {
        /**
         * position is the adapter position read when the click happens.
         */
        void onItemClick(ProductConflict conflict, int position);
    }

    /**
     * Builds the title, a space, then the reasons. Name and article reasons come in the order of
     * the details, each followed by a comma. One barcode phrase comes last: singular for exactly
     * one barcode detail, plural for more. Example: details NAME, BARCODE, BARCODE give the title,
     * the name reason, a comma, then the plural barcode text. Only NAME gives "title name, ",
     * which is trimmed to "title name". An empty collection gives just the title.
     */
    private final String buildDescription(Context context, Collection<ProductConflict.Detail> conflicts) {
        StringBuilder sb2 = new StringBuilder(context.getString(R.string.edit_product_conflict_title));
        sb2.append(' ');
        // Barcode details are counted rather than appended, so the barcode phrase appears at most
        // once and always after the name and article reasons.
        int barcodeConflicts = 0;
        for (ProductConflict.Detail conflict : conflicts) {
            if (conflict.getField() == ProductConflict.ConflictType.NAME) {
                String string = context.getString(R.string.edit_product_conflict_reason_name);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                sb2.append(string);
                sb2.append(", ");
            } else if (conflict.getField() == ProductConflict.ConflictType.ARTICLE) {
                String string2 = context.getString(R.string.edit_product_conflict_reason_article);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                sb2.append(string2);
                sb2.append(", ");
            } else if (conflict.getField() == ProductConflict.ConflictType.BARCODE) {
                barcodeConflicts++;
            }
        }
        if (barcodeConflicts == 1) {
            String string3 = context.getString(R.string.edit_product_conflict_reason_barcode);
            Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
            sb2.append(string3);
        } else if (barcodeConflicts > 1) {
            String string4 = context.getString(R.string.edit_product_conflict_reason_barcodes);
            Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
            sb2.append(string4);
        }
        // trim runs first so that a trailing ", " becomes "," for removeSuffix to drop. When a
        // barcode phrase was appended last, there is no comma to remove.
        return StringsKt.removeSuffix(StringsKt.trim((CharSequence) sb2), ",").toString();
    }

    private final String buildArticleText(String article, Context context) {
        // Fills articule_with_title with the article label from ArticleFormatter and the article
        // value. A new AppSettings is built on every call.
        String string = context.getString(R.string.articule_with_title,
                ArticleFormatter.Companion.format(new AppSettings(context), false), article);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    public void bindViewHolder(ProductViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ProductConflict item = (ProductConflict) getItems().get(position);
        Context context = holder.itemView.getContext();
        holder.getNameView().setText(item.getProduct().getName());
        TextView barcodeView = holder.getBarcodeView();
        String aArticle = item.getProduct().getArticle();
        String articleText = "";
        // A product without an article gets an empty line instead of the label with no value.
        if (aArticle != null) {
            Intrinsics.checkNotNull(context);
            String articleText2 = buildArticleText(aArticle, context);
            articleText = articleText2 != null ? articleText2 : "";
        }
        barcodeView.setText(articleText);
        TextView countView = holder.getCountView();
        Intrinsics.checkNotNull(context);
        // The summary covers every detail of this conflict; see buildDescription.
        countView.setText(buildDescription(context, (Collection<ProductConflict.Detail>) item.getDetails()));
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_product_conflict_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        final ProductViewHolder res = new ProductViewHolder(inflate);
        // The holder itself is captured, so the click reads its position when the click happens,
        // not when the holder was created.
        res.itemView.setOnClickListener(view -> onConflictClicked(res, this, view));
        return res;
    }

    /**
     * Casts without a check, so holders must come from onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ProductViewHolder) holder, position);
    }

    private static void onConflictClicked(ProductViewHolder res, ConflictsAdapter this$0, View it) {
        Intrinsics.checkNotNullParameter(res, "$res");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        int position = res.getBindingAdapterPosition();
        // -1 is RecyclerView's no-position value, seen while a row is being removed or is not yet
        // laid out. Such clicks are dropped.
        if (position != -1) {
            this$0.listener.onItemClick((ProductConflict) this$0.getItems().get(position), position);
        }
    }
}
