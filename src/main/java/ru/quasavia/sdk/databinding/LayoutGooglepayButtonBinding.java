/*
 * Binds a layout whose root is a RelativeLayout and records no child views. The binding only
 * exposes that root through getRoot and getRootView.
 */
package ru.quasavia.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import ru.quasavia.sdk.ResourceIds;

public final class LayoutGooglepayButtonBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public static LayoutGooglepayButtonBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public static LayoutGooglepayButtonBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(ResourceIds.layout.layout_googlepay_button, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public RelativeLayout getRootView() {
        return this.rootView;
    }

    private LayoutGooglepayButtonBinding(RelativeLayout relativeLayout) {
        this.rootView = relativeLayout;
    }

    public static LayoutGooglepayButtonBinding bind(View view) {
        // bind checks the view itself rather than any child. A null view throws
        // NullPointerException with the message "rootView", and a view that is not a
        // RelativeLayout throws ClassCastException at the cast.
        if (view != null) {
            return new LayoutGooglepayButtonBinding((RelativeLayout) view);
        }
        throw new NullPointerException("rootView");
    }
}
