/*
 * Binds a loading-state layout with a FrameLayout root: a nested GuidelineButtonBinding for the
 * included view at R.id.status, a ProgressBar and a LinearLayout. bind checks the three ids in
 * that order, and the first missing one is named in a NullPointerException. The nested binding is
 * created from the found sub-view.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvarel.android.R;

/**
 * Binding for a loading state layout.
 */
public final class LoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  /**
   * Named header here but backed by the same R.id.status id that other bindings in this package
   * use for their GuidelineButtonBinding.
   */
  @NonNull
  public final GuidelineButtonBinding headerBinding;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout listLayout;

  private LoadingBinding(@NonNull final FrameLayout rootView,
      @NonNull final GuidelineButtonBinding headerBinding, @NonNull final ProgressBar progressBar,
      @NonNull final LinearLayout listLayout) {
    this.root = rootView;
    this.headerBinding = headerBinding;
    this.progressBar = progressBar;
    this.listLayout = listLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static LoadingBinding bind(@NonNull final View rootView) {
    // id always holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.status;
      final View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Built only after the null check, so GuidelineButtonBinding.bind never receives a null
      // view.
      final GuidelineButtonBinding headerBinding = GuidelineButtonBinding.bind(header);

      id = R.id.progressBar;
      final ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.listLayout;
      final LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout root is not a FrameLayout.
      return new LoadingBinding((FrameLayout) rootView, headerBinding, progressBar, listLayout);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
