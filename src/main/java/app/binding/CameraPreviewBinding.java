/*
 * Wraps a camera screen layout whose root is a ConstraintLayout, exposing the preview surface,
 * icons, dividers, guidelines and status text as typed public fields. The static bind method is
 * the single entry point. It resolves each child by id in a fixed order and throws with the
 * resource name of a view it cannot find; otherwise it hands all views to the private constructor.
 * Instances hold only final references, so a binding stays tied to the view tree it was built
 * from.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvarel.android.R;

public final class CameraPreviewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView captureIcon;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final Guideline leftGuideline;

    @NonNull
    public final ImageView flashIcon;

    @NonNull
    public final Guideline rightGuideline;

    @NonNull
    public final PreviewView previewView;

    @NonNull
    public final View shutterView;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final View topDivider;

    /**
     * Not looked up by id: bind fills it with the root view itself, so it is the same object
     * getRoot() returns.
     */
    @NonNull
    public final ConstraintLayout overlayLayout;

    /**
     * Argument order follows the lookup order in bind, not the field declaration order. Keep the
     * call in bind in step when adding a view, since several parameters share a type and a swap
     * would still compile.
     */
    private CameraPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull View topDivider,
            @NonNull Guideline leftGuideline, @NonNull PreviewView previewView,
            @NonNull ConstraintLayout overlayLayout, @NonNull TextView statusText,
            @NonNull ImageView flashIcon, @NonNull View bottomDivider,
            @NonNull ImageView captureIcon, @NonNull Guideline rightGuideline,
            @NonNull View shutterView) {
        this.rootView = rootView;
        this.topDivider = topDivider;
        this.leftGuideline = leftGuideline;
        this.previewView = previewView;
        this.overlayLayout = overlayLayout;
        this.statusText = statusText;
        this.flashIcon = flashIcon;
        this.bottomDivider = bottomDivider;
        this.captureIcon = captureIcon;
        this.rightGuideline = rightGuideline;
        this.shutterView = shutterView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Each step writes id before searching, so after a break id points at the view whose lookup
     * returned null. Example: if topDivider and statusText were both absent, only topDivider's id
     * would be reported, because it is checked first.
     */
    @NonNull
    public static CameraPreviewBinding bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        missingId: {
            id = R.id.topDivider;
            View topDivider = ViewBindings.findChildViewById(rootView, id);
            if (topDivider == null) {
                break missingId;
            }

            id = R.id.leftGuideline;
            // The cast checks the found view's class. A view with this id of another type throws
            // ClassCastException instead of taking the missing-view path.
            Guideline leftGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (leftGuideline == null) {
                break missingId;
            }

            id = R.id.previewView;
            PreviewView previewView = (PreviewView) ViewBindings.findChildViewById(rootView, id);
            if (previewView == null) {
                break missingId;
            }

            // The root is cast here, between lookups. A root that is not a ConstraintLayout
            // therefore passes the first three searches and then fails with ClassCastException
            // rather than the missing-view error.
            ConstraintLayout overlayLayout = (ConstraintLayout) rootView;

            id = R.id.statusText;
            TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.flashIcon;
            ImageView flashIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (flashIcon == null) {
                break missingId;
            }

            id = R.id.bottomDivider;
            View bottomDivider = ViewBindings.findChildViewById(rootView, id);
            if (bottomDivider == null) {
                break missingId;
            }

            id = R.id.captureIcon;
            ImageView captureIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (captureIcon == null) {
                break missingId;
            }

            id = R.id.rightGuideline;
            Guideline rightGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (rightGuideline == null) {
                break missingId;
            }

            id = R.id.shutterView;
            View shutterView = ViewBindings.findChildViewById(rootView, id);
            if (shutterView == null) {
                break missingId;
            }

            return new CameraPreviewBinding((ConstraintLayout) rootView, topDivider, leftGuideline,
                    previewView, overlayLayout, statusText, flashIcon, bottomDivider, captureIcon,
                    rightGuideline, shutterView);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
