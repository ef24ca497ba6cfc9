/*
 * Binds a ConstraintLayout root that holds a bottom navigation bar and gives callers a typed
 * reference to it. bind looks up the one required child by id and either builds the binding or
 * throws with that id's resource name. The constructor is private, so bind is the only way to get
 * an instance.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import ru.selvarel.android.R;

public final class BottomNavBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BottomNavigationView bottomNav;

    @NonNull
    public final ConstraintLayout contentLayout;

    private BottomNavBinding(@NonNull ConstraintLayout rootView,
            @NonNull BottomNavigationView bottomNav,
            @NonNull ConstraintLayout contentLayout) {
        this.rootView = rootView;
        this.bottomNav = bottomNav;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomNavBinding bind(@NonNull View rootView) {
        // Leaves the block when the required view is missing.
        int id;
        missingId: {
            id = R.id.bottomNav;
            BottomNavigationView bottomNav = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
            if (bottomNav == null) {
                break missingId;
            }

            // contentLayout is not a child view: it is the root itself, so it and getRoot() return
            // the same object. A root of another type fails here with ClassCastException.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            return new BottomNavBinding((ConstraintLayout) rootView, bottomNav, contentLayout);
        }
        // id still holds the lookup that failed, so the message names the exact view that was not
        // found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
