/*
 * Lists barcode pages, each as its bitmap next to its code, and lets a long press on either the
 * image or the text copy that code to the clipboard. onCreateViewHolder wires both long-press
 * listeners once per holder. Each handler resolves the holder's current position, reads that
 * page's code and hands it to copyToClipboard. That method sets the primary clip, then gives short
 * haptic feedback, logs an analytics event and, on older Android versions, shows a toast.
 */
package app.itemlist;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ru.selvarel.android.R;
import app.analytics.AnalyticsEvents;
import app.model.BarcodePageInfo;
import app.preferences.AppPreferencesHolder;

import kotlin.jvm.internal.Intrinsics;

public final class CopyableAdapter extends ItemAdapter {
    private final AnalyticsEvents analytics;

    private static final class CopyableHolder extends RecyclerView.ViewHolder {
        private final View containerView;
        private final ImageView imageView;
        private final TextView textView;

        public View getContainerView() {
            return this.containerView;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }

        public final TextView getTextView() {
            return this.textView;
        }

        public CopyableHolder(View containerView) {
            super(containerView);
            Intrinsics.checkNotNullParameter(containerView, "containerView");
            this.containerView = containerView;
            View findViewById = getContainerView().findViewById(R.id.imageView);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.imageView = (ImageView) findViewById;
            View findViewById2 = getContainerView().findViewById(R.id.textView);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.textView = (TextView) findViewById2;
        }
    }

    public CopyableAdapter(AnalyticsEvents analytics) {
        Intrinsics.checkNotNullParameter(analytics, "analytics");
        this.analytics = analytics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.barcode_view_bitmap_holder, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        CopyableHolder copyableHolder = new CopyableHolder(inflate);
        // Both listeners copy the same value, the page code, so a long press on the image and one
        // on the text behave alike.
        copyableHolder.getImageView().setOnLongClickListener(view -> onImageLongClick(this, copyableHolder, view));
        copyableHolder.getTextView().setOnLongClickListener(view -> onTextLongClick(this, copyableHolder, view));
        return copyableHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        BarcodePageInfo page = (BarcodePageInfo) getItems().get(position);
        CopyableHolder copyableHolder = (CopyableHolder) holder;
        copyableHolder.getImageView().setImageBitmap(page.getImageBitmap());
        copyableHolder.getTextView().setText(page.getCode());
    }

    /**
     * Returning true consumes the long press, so no click handling follows it. False is returned
     * only when the holder has no position, which leaves the event unconsumed.
     */
    private static final boolean onImageLongClick(CopyableAdapter this$0, CopyableHolder $this_apply, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($this_apply, "$this_apply");
        // As in the other adapters, the position is checked against -1 before the list
        // lookup.
        int position = $this_apply.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        BarcodePageInfo it = (BarcodePageInfo) this$0.getItems().get(position);
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        this$0.copyToClipboard(context, it.getCode());
        return true;
    }

    /**
     * Mirrors the image handler step for step; keep the two in line if the copied value or the
     * consumption rule changes.
     */
    private static final boolean onTextLongClick(CopyableAdapter this$0, CopyableHolder $this_apply, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($this_apply, "$this_apply");
        int position = $this_apply.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        BarcodePageInfo it = (BarcodePageInfo) this$0.getItems().get(position);
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        this$0.copyToClipboard(context, it.getCode());
        return true;
    }

    private final void copyToClipboard(Context context, String text) {
        // getSystemService can return null when the service is unavailable. The method then
        // returns before any feedback, so a copy that did not happen gets no vibration, analytics
        // event or toast.
        ClipboardManager manager = (ClipboardManager) ContextCompat.getSystemService(context, ClipboardManager.class);
        if (manager == null) {
            return;
        }
        // The clip is plain text holding only the page code.
        ClipData clip = ClipData.newPlainText("", text);
        manager.setPrimaryClip(clip);
        AppPreferencesHolder ui = AppPreferencesHolder.INSTANCE;
        ui.vibrateShort(context);
        // The event is logged once per successful copy, whichever view was pressed.
        this.analytics.logBarcodeViewBarcodeCopyToClipboardEvent();
        // Android 13 and later show their own notice for clipboard copies
        if (Build.VERSION.SDK_INT <= 32) {
            ui.showToast(context, R.string.show_barcode_toast_copied_to_clipboard, 0);
        }
    }
}
