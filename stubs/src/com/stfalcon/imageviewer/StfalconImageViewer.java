/*
 * Stand-in for the Stfalcon image viewer library, which Maven Central does not serve: only what
 * the app calls. It shows the first image full screen in a dialog; a tap closes it.
 */
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.stfalcon.imageviewer.loader.ImageLoader;

public final class StfalconImageViewer {
    private StfalconImageViewer() {
    }

    public static final class Builder<T> {
        private final Context context;
        private final T[] images;
        private final ImageLoader<T> loader;
        private boolean hiddenStatusBar = true;

        public Builder(Context context, T[] images, ImageLoader<T> loader) {
            this.context = context;
            this.images = images;
            this.loader = loader;
        }

        /** The view the image opens from; this stand-in opens without an animation. */
        public Builder<T> withTransitionFrom(ImageView view) {
            return this;
        }

        public Builder<T> withHiddenStatusBar(boolean hidden) {
            this.hiddenStatusBar = hidden;
            return this;
        }

        /**
         * Returns the Android Dialog, where the library's show returns a StfalconImageViewer.
         */
        public Dialog show() {
            Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(view -> dialog.dismiss());
            dialog.setContentView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (!hiddenStatusBar && dialog.getWindow() != null) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (images.length > 0) {
                loader.loadImage(imageView, images[0]);
            }
            dialog.show();
            return dialog;
        }
    }
}
