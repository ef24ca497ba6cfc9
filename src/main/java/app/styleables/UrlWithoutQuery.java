/*
 * A Glide URL whose cache key drops the query string, so addresses that differ only in query
 * parameters share one cached image, while the full string given to the constructor still goes to
 * GlideUrl.
 */
package app.styleables;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;

import com.bumptech.glide.load.model.GlideUrl;

public final class UrlWithoutQuery extends GlideUrl {
    private final String url;

    public UrlWithoutQuery(String str) {
        super(str);
        Intrinsics.checkNotNullParameter(str, "url");
        this.url = str;
    }

    // The cache key is the URL without its query part
    @Override
    public String getCacheKey() {
        String builder = Uri.parse(this.url).buildUpon().clearQuery().build().toString();
        Intrinsics.checkNotNullExpressionValue(builder, "toString(...)");
        return builder;
    }
}
