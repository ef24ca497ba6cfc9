/*
 * Binds a long form whose FrameLayout root contains a ScrollView, buttons, a ProgressBar, a
 * LinearLayout and several included sub-layouts. bind finds each id in order. For an included
 * layout it finds the container view, then builds a nested ImageTextBinding,
 * GuidelineButtonBinding or RadioFormBinding from it, so four rows share one binding class while
 * each keeps its own views. The first missing id ends binding with a NullPointerException naming
 * it.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvarel.android.R;

/**
 * Binding for a long, scrollable form layout.
 */
public final class ScrollFormBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final Button submitButton;

  /**
   * One of four ImageTextBinding fields; they differ only in the container id each was built from:
   * header, firstRow, secondRow and footerRow.
   */
  @NonNull
  public final ImageTextBinding headerBinding;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final GuidelineButtonBinding bodyBinding;

  @NonNull
  public final ImageTextBinding firstRowBinding;

  @NonNull
  public final ImageTextBinding secondRowBinding;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageTextBinding footerRowBinding;

  @NonNull
  public final RadioFormBinding footerBinding;

  private ScrollFormBinding(@NonNull final FrameLayout rootView,
      @NonNull final Button submitButton, @NonNull final ImageTextBinding headerBinding,
      @NonNull final LinearLayout contentLayout, @NonNull final GuidelineButtonBinding bodyBinding,
      @NonNull final ImageTextBinding firstRowBinding,
      @NonNull final ImageTextBinding secondRowBinding, @NonNull final ProgressBar loadingBar,
      @NonNull final Button cancelButton, @NonNull final ScrollView scrollView,
      @NonNull final ImageTextBinding footerRowBinding, @NonNull final RadioFormBinding footerBinding) {
    this.root = rootView;
    this.submitButton = submitButton;
    this.headerBinding = headerBinding;
    this.contentLayout = contentLayout;
    this.bodyBinding = bodyBinding;
    this.firstRowBinding = firstRowBinding;
    this.secondRowBinding = secondRowBinding;
    this.loadingBar = loadingBar;
    this.cancelButton = cancelButton;
    this.scrollView = scrollView;
    this.footerRowBinding = footerRowBinding;
    this.footerBinding = footerBinding;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ScrollFormBinding bind(@NonNull final View rootView) {
    // id always holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // Nested bindings are created between lookups, so each nested bind call runs before the later
    // ids in this list are checked.
    missingId: {
      id = R.id.submitButton;
      final Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.header;
      final View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // ImageTextBinding.bind receives the header view itself, so its children are resolved within
      // that row rather than across the whole form.
      final ImageTextBinding headerBinding = ImageTextBinding.bind(header);

      id = R.id.contentLayout;
      final LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The status id feeds bodyBinding; because the field name differs from the id, search for
      // R.id.status when tracing it in the layout.
      id = R.id.status;
      final View body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }
      final GuidelineButtonBinding bodyBinding = GuidelineButtonBinding.bind(body);

      id = R.id.firstRow;
      final View firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }
      final ImageTextBinding firstRowBinding = ImageTextBinding.bind(firstRow);

      id = R.id.secondRow;
      final View secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }
      final ImageTextBinding secondRowBinding = ImageTextBinding.bind(secondRow);

      // Stored as loadingBar although it is looked up by the progressBar id.
      id = R.id.progressBar;
      final ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.saveButton;
      final Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.scrollView;
      final ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.footerRow;
      final View footerRow = ViewBindings.findChildViewById(rootView, id);
      if (footerRow == null) {
        break missingId;
      }
      final ImageTextBinding footerRowBinding = ImageTextBinding.bind(footerRow);

      id = R.id.footer;
      final View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // The footer is the last lookup; reaching the return means all eleven ids were found.
      final RadioFormBinding footerBinding = RadioFormBinding.bind(footer);

      // The cast requires a FrameLayout root; otherwise ClassCastException follows after all
      // lookups have succeeded.
      return new ScrollFormBinding((FrameLayout) rootView, submitButton, headerBinding,
          contentLayout, bodyBinding, firstRowBinding, secondRowBinding, loadingBar, cancelButton,
          scrollView, footerRowBinding, footerBinding);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
