/*
 * Shows one image full screen in a viewer and loads it with Glide. Callers chain load, optionally
 * into, then show. show builds the viewer over a one-element array holding the URL, and the viewer
 * calls back with an image view to load into. A transition source is used only when into was
 * called.
 */
package app.preferences;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.stfalcon.imageviewer.StfalconImageViewer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builder that collects a URL, a target view and options, then hands the request to the builder in
 * show.
 */
public final class GlideImageLoader {
    private final Activity activity;
    private ImageView target;
    private String url;
    /**
     * Defaults: animate and useDiskCache start true and useOriginalSize false, so a plain load
     * keeps both caches and lets Glide size the image to the view.
     */
    private boolean useOriginalSize;
    private boolean animate = true;
    private boolean useDiskCache = true;

    public GlideImageLoader(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
    }

    public final GlideImageLoader load(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        return this;
    }

    public final GlideImageLoader into(ImageView from) {
        Intrinsics.checkNotNullParameter(from, "from");
        this.target = from;
        return this;
    }

    private static final void showImage(GlideImageLoader this$0, ImageView view, String str) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Stops once the activity is destroyed, so a late callback starts no Glide request for a
        // finished screen.
        if (this$0.activity.isDestroyed()) {
            return;
        }
        RequestBuilder request = Glide.with(view).load(new StrippedQueryUrl(str));
        Intrinsics.checkNotNullExpressionValue(request, "load(...)");
        // When animate is false the memory cache is skipped, so the image comes from disk or
        // network again.
        if (!this$0.animate) {
            request = (RequestBuilder) request.skipMemoryCache(true);
        }
        if (!this$0.useDiskCache) {
            request = (RequestBuilder) request.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (this$0.useOriginalSize) {
            // Integer.MIN_VALUE in both dimensions is Glide's original-size value, so the image is
            // not scaled down to the view.
            request = (RequestBuilder) request.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
        request.into(view);
    }

    public final void show() {
        StfalconImageViewer.Builder<String> builder = new StfalconImageViewer.Builder<>(this.activity, new String[]{this.url}, (view, str) -> showImage(this, view, (String) str));
        ImageView imageView = this.target;
        if (imageView != null) {
            builder.withTransitionFrom(imageView);
        }
        builder.withHiddenStatusBar(false);
        builder.show();
    }

    // Uses the URL without its query string as the cache key.
    private static final class StrippedQueryUrl extends GlideUrl {
        private final String url;

        public StrippedQueryUrl(String str) {
            super(str);
            this.url = str;
        }

        @Override
        public String getCacheKey() {
            String uri = Uri.parse(this.url).buildUpon().clearQuery().build().toString();
            Intrinsics.checkNotNullExpressionValue(uri, "toString(...)");
            return uri;
        }
    }
}
