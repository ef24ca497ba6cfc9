package app.preferences;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Builder that collects a URL, a target view and options, then hands the request to the builder in
 * loadInto.
 */
public final class GlideImageLoader {
    private final Activity activity;
    private ImageView target;
    private String url;
    private boolean useOriginalSize;
    private boolean animate = true;
    private boolean useDiskCache = true;

    public GlideImageLoader(Activity activity) {
        N8.o.f(activity, "activity");
        this.activity = activity;
    }

    public final GlideImageLoader load(String url) {
        N8.o.f(url, "url");
        this.url = url;
        return this;
    }

    public final GlideImageLoader into(ImageView from) {
        N8.o.f(from, "from");
        this.target = from;
        return this;
    }

    /**
     * Runs once the view and URL are ready. It does nothing after the activity is destroyed,
     * because starting a Glide load then would fail.
     */
    private static final void showImage(GlideImageLoader this$0, ImageView view, String str) {
        N8.o.f(this$0, "this$0");
        if (this$0.activity.isDestroyed()) {
            return;
        }
        // Wrapping the URL makes URLs that differ only in their query string share one cache
        // entry.
        RequestBuilder request = Glide.u(view).u(new StrippedQueryUrl(str));
        N8.o.e(request, "load(...)");
        if (!this$0.animate) {
            request = (RequestBuilder) request.k0(true);
        }
        if (!this$0.useDiskCache) {
            request = (RequestBuilder) request.g(p3.j_2.b);
        }
        if (this$0.useOriginalSize) {
            // Integer.MIN_VALUE for both sides asks Glide for the image at its original size, with
            // no downscaling.
            request = (RequestBuilder) request.b0(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
        request.C0(view);
    }

    /**
     * If into() was never called, no target view is passed, and the URL may be null if load() was
     * never called.
     */
    public final void loadInto() {
        A7.a_2.a_3 builder = new A7.a_2.a_3(this.activity, new String[]{this.url}, (view, str) -> showImage(this, view, (String) str));
        ImageView imageView = this.target;
        if (imageView != null) {
            builder.e(imageView);
        }
        builder.d(false);
        builder.b();
    }

    // Uses the URL without its query string as the cache key.
    private static final class StrippedQueryUrl extends t3.h_2 {
        private final String url;

        public StrippedQueryUrl(String str) {
            super(str);
            this.url = str;
        }

        @Override
        public String c() {
            String uri = Uri.parse(this.url).buildUpon().clearQuery().build().toString();
            N8.o.e(uri, "toString(...)");
            return uri;
        }
    }
}
