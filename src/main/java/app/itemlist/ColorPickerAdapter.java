/*
 * Shows each Tag in the adapter's list as a row with its name and a round colour swatch, and
 * reports a tapped row to a ColorCallback. onCreateViewHolder inflates the row, rounds the swatch
 * and attaches one click listener per holder. onBindViewHolder fills a recycled holder for a
 * position. The click handler looks the Tag up again in the same item list before calling back.
 */
package app.itemlist;

import ru.selvarel.android.R;
import app.model.Tag;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class ColorPickerAdapter extends ItemAdapter {
    private final ColorCallback callback;

    private static final class ColorHolder extends RecyclerView.ViewHolder {
        private final View containerView;
        private final TextView nameView;
        private final View swatchView;

        public View getContainerView() {
            return this.containerView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final View getSwatchView() {
            return this.swatchView;
        }

        public ColorHolder(View containerView) {
            super(containerView);
            Intrinsics.checkNotNullParameter(containerView, "containerView");
            this.containerView = containerView;
            View findViewById = getContainerView().findViewById(R.id.title);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.nameView = (TextView) findViewById;
            View findViewById2 = getContainerView().findViewById(R.id.color);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.swatchView = findViewById2;
        }
    }

    public interface ColorCallback {
        void onColorPicked(Tag item, int position);
    }

    public ColorPickerAdapter(ColorCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_color, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        ColorHolder colorHolder = new ColorHolder(inflate);
        View swatchView = colorHolder.getSwatchView();
        // Clipping to the outline lets the SwatchOutlineProvider shape cut the background colour;
        // without it the swatch draws as a full rectangle.
        swatchView.setClipToOutline(true);
        swatchView.setOutlineProvider(new SwatchOutlineProvider());
        // The listener is made once per holder, not per bind, so it resolves the position at click
        // time, because the holder may have been rebound to another item since.
        colorHolder.itemView.setOnClickListener(view -> onColorClick(colorHolder, this, view));
        return colorHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Tag item = (Tag) getItems().get(position);
        ColorHolder colorHolder = (ColorHolder) holder;
        colorHolder.getNameView().setText(item.getName());
        // parseColor throws IllegalArgumentException if the Tag's colour string cannot be parsed,
        // so a bad value fails during binding.
        colorHolder.getSwatchView().setBackgroundColor(Color.parseColor(item.getColor()));
    }

    private static final void onColorClick(ColorHolder colorHolder, ColorPickerAdapter this$0, View it) {
        Intrinsics.checkNotNullParameter(colorHolder, "$res");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // -1 is returned while the holder has no adapter position, for example just after its item
        // was removed; the guard keeps get() away from that index.
        int position = colorHolder.getBindingAdapterPosition();
        if (position != -1) {
            this$0.callback.onColorPicked((Tag) this$0.getItems().get(position), position);
        }
    }
}
