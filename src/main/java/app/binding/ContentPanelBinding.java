/*
 * Holds typed references to the views of a panel whose root is a FrameLayout, so callers reach
 * each child through a public field instead of repeated id lookups. The static bind method
 * resolves every required child by id in a fixed order. It wraps the nested status view in its own
 * GuidelineButtonBinding and passes everything to the private constructor. If any lookup returns
 * null, bind throws NullPointerException naming that view's resource id.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvarel.android.R;
import ru.selvarel.android.utils.NotDecreasingTextView;

/**
 * Binding for a content panel layout.
 */
public final class ContentPanelBinding implements ViewBinding {
  /**
   * The view that bind was given; getRoot returns it so the caller can attach the whole panel.
   */
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final Button tertiaryButton;

  @NonNull
  public final Group buttonGroup;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Guideline bottomGuideline;

  /**
   * Nested binding for the included layout found under R.id.status; its inner views are reached
   * through this object, not through fields of this class.
   */
  @NonNull
  public final GuidelineButtonBinding statusBinding;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final NotDecreasingTextView amountText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Private so that bind is the only path that creates instances, which means every field refers
   * to a view that was actually found.
   */
  private ContentPanelBinding(@NonNull final FrameLayout rootView,
      @NonNull final Guideline topGuideline, @NonNull final Button primaryButton,
      @NonNull final Button secondaryButton, @NonNull final Button tertiaryButton,
      @NonNull final Group buttonGroup, @NonNull final Button closeButton,
      @NonNull final Guideline bottomGuideline, @NonNull final GuidelineButtonBinding statusBinding,
      @NonNull final ProgressBar progressBar, @NonNull final Button actionButton,
      @NonNull final TextView titleText, @NonNull final NotDecreasingTextView amountText,
      @NonNull final TextView subtitleText) {
    this.root = rootView;
    this.topGuideline = topGuideline;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.tertiaryButton = tertiaryButton;
    this.buttonGroup = buttonGroup;
    this.closeButton = closeButton;
    this.bottomGuideline = bottomGuideline;
    this.statusBinding = statusBinding;
    this.progressBar = progressBar;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.amountText = amountText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * Resolves each child of rootView in declaration order and stops at the first missing one. For
   * example, if primaryButton is absent, id is left at R.id.primaryButton, the remaining lookups
   * are skipped and the exception names that id.
   */
  @NonNull
  public static ContentPanelBinding bind(@NonNull final View rootView) {
    // id always holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // Labelled block: every failed lookup breaks out of it to the throw below, while full success
    // returns from inside it, so the code after the block runs only on failure.
    missingId: {
      id = R.id.topGuideline;
      final Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.primaryButton;
      final Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondaryButton;
      final Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.tertiaryButton;
      final Button tertiaryButton = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryButton == null) {
        break missingId;
      }

      id = R.id.buttonGroup;
      final Group buttonGroup = ViewBindings.findChildViewById(rootView, id);
      if (buttonGroup == null) {
        break missingId;
      }

      id = R.id.closeButton;
      final Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.bottomGuideline;
      final Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.status;
      final View status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }
      // The nested binding is built from the found status view, so its own children are looked up
      // inside that sub-tree rather than across the whole panel.
      final GuidelineButtonBinding statusBinding = GuidelineButtonBinding.bind(status);

      id = R.id.progressBar;
      final ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.actionButton;
      final Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      final TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.amountText;
      final NotDecreasingTextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      final TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root that is not a FrameLayout throws
      // ClassCastException here, after all children were found.
      return new ContentPanelBinding((FrameLayout) rootView, topGuideline, primaryButton,
          secondaryButton, tertiaryButton, buttonGroup, closeButton, bottomGuideline, statusBinding,
          progressBar, actionButton, titleText, amountText, subtitleText);
    }
    // Turns the numeric id into its resource name so the message identifies the layout element
    // instead of showing a bare integer.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
