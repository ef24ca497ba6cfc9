/*
 * Binds a FrameLayout root to the one WebView found among its descendants, and fails with a
 * NullPointerException naming that ID when none is present.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WebViewBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final WebView webView;

    private WebViewBinding(@NonNull FrameLayout rootView, @NonNull WebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WebViewBinding bind(@NonNull View rootView) {
        // A missing child leaves the block with its ID for the error message.
        int id;
        missingId:
        {
            id = 2131362828;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) break missingId;
            // The root is cast only after the WebView is found, so a missing WebView is reported
            // even when the root is not a FrameLayout.
            return new WebViewBinding((FrameLayout) rootView, webView);
        }
        // Resolves the ID to its resource name; an ID unknown to these resources makes this throw
        // Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
