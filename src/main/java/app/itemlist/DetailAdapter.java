/*
 * Shows Product items as rows with the name, an optional vendor-code line and an optional
 * first-barcode line, and forwards taps to an ItemClickListener. It fills BaseListAdapter's item
 * hooks: onCreateItemViewHolder inflates the row and attaches the click listener once, and
 * onBindItemViewHolder fills the row from items(). Each optional line is set to GONE when its data
 * is missing, so a recycled row never keeps text from an earlier product.
 */
package app.itemlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.selvarel.android.R;
import app.model.Barcode;
import app.model.Product;
import app.preferences.AppSettings;
import app.preferences.ArticleFormatter;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DetailAdapter extends BaseListAdapter {
    private final ItemAdapter.ItemClickListener listener;

    /**
     * countView is taken from the row's barcode view and shows the first barcode, not a count.
     */
    public static final class DetailHolder extends RecyclerView.ViewHolder {
        private final View containerView;
        private final TextView countView;
        private final TextView descriptionView;
        private final TextView titleView;

        public View getContainerView() {
            return this.containerView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final TextView getDescriptionView() {
            return this.descriptionView;
        }

        public final TextView getCountView() {
            return this.countView;
        }

        public DetailHolder(View containerView) {
            super(containerView);
            Intrinsics.checkNotNullParameter(containerView, "containerView");
            this.containerView = containerView;
            View findViewById = getContainerView().findViewById(R.id.productName);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.titleView = (TextView) findViewById;
            View findViewById2 = getContainerView().findViewById(R.id.description);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.descriptionView = (TextView) findViewById2;
            View findViewById3 = getContainerView().findViewById(R.id.barcode);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
            this.countView = (TextView) findViewById3;
        }
    }

    public DetailAdapter(ItemAdapter.ItemClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        DetailHolder detailHolder = new DetailHolder(inflate);
        detailHolder.itemView.setOnClickListener(view -> onDetailClick(detailHolder, this, view));
        return detailHolder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Product product = (Product) items().get(position);
        DetailHolder detailHolder = (DetailHolder) holder;
        detailHolder.getTitleView().setText(product.getName());
        // isBlank treats a whitespace-only code as missing, so a code of three spaces hides the
        // line just as null does.
        if (product.getVendorCode() != null && !StringsKt.isBlank(product.getVendorCode())) {
            detailHolder.getDescriptionView().setVisibility(0);
            TextView descriptionView = detailHolder.getDescriptionView();
            String vendorCode = product.getVendorCode();
            Context context = holder.itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            // The description is rebuilt on every bind from the current settings, so a settings
            // change shows on the next bind.
            descriptionView.setText(buildDescription(vendorCode, context));
        } else {
            detailHolder.getDescriptionView().setVisibility(8);
        }
        if (!product.getBarcodes().isEmpty()) {
            detailHolder.getCountView().setVisibility(0);
            // Only the first barcode in the product's list is shown, and the rest are left out.
            // Its code is the format argument of the barcode_show_barcode string.
            detailHolder.getCountView().setText(holder.itemView.getContext().getString(R.string.barcode_show_barcode, ((Barcode) CollectionsKt.first(product.getBarcodes())).getCode()));
        } else {
            detailHolder.getCountView().setVisibility(8);
        }
    }

    /**
     * The article label comes from ArticleFormatter with the current AppSettings and is the first
     * format argument; the vendor code is the second.
     */
    private final String buildDescription(String vendorCode, Context context) {
        AppSettings settings = new AppSettings(context);
        String string = context.getString(R.string.detail_view_description, ArticleFormatter.Companion.format(settings, false), vendorCode);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    private static final void onDetailClick(DetailHolder detailHolder, DetailAdapter adapter, View view) {
        Intrinsics.checkNotNullParameter(detailHolder, "$res");
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        // A tap is dropped while the holder has no position, so the listener is never called with
        // -1.
        int position = detailHolder.getBindingAdapterPosition();
        if (position != -1) {
            adapter.listener.onItemClick(adapter.items().get(position), position);
        }
    }
}
