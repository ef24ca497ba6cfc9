/*
 * Binds a constraint-layout block made of two guidelines, a label and an action button. The list
 * bindings also use it to resolve their nested header. bind checks the guidelines first, then the
 * label and button, and throws on the first missing ID.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvarel.android.R;

public final class GuidelineButtonBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final Guideline topGuideline;

  public final Guideline bottomGuideline;

  /**
   * Always the same object as rootView, because bind passes the cast root view for both
   * parameters.
   */
  public final ConstraintLayout container;

  public final TextView labelText;

  public final Button actionButton;

  private GuidelineButtonBinding(ConstraintLayout constraintLayout, Guideline guideline,
      Guideline guideline2, ConstraintLayout constraintLayout2, TextView textView, Button button) {
    this.rootView = constraintLayout;
    this.topGuideline = guideline;
    this.bottomGuideline = guideline2;
    this.container = constraintLayout2;
    this.labelText = textView;
    this.actionButton = button;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static GuidelineButtonBinding bind(View view) {
    // i names the lookup in progress for the error message; a missing labelText, for example,
    // leaves i at R.id.labelText when the throw runs.
    int i = R.id.topGuideline;
    Guideline topGuideline = ViewBindings.findChildViewById(view, R.id.topGuideline);
    if (topGuideline != null) {
      i = R.id.bottomGuideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(view, R.id.bottomGuideline);
      if (bottomGuideline != null) {
        // The cast is taken once both guidelines are found, so a root that is not a
        // ConstraintLayout throws ClassCastException here, before the label and button are looked
        // up.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        i = R.id.labelText;
        TextView labelText = ViewBindings.findChildViewById(view, R.id.labelText);
        if (labelText != null) {
          i = R.id.actionButton;
          Button actionButton = ViewBindings.findChildViewById(view, R.id.actionButton);
          if (actionButton != null) {
            return new GuidelineButtonBinding(constraintLayout, topGuideline, bottomGuideline, constraintLayout, labelText, actionButton);
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: "
        .concat(view.getResources().getResourceName(i)));
  }
}
