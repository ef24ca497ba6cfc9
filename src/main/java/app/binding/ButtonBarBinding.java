/*
 * Wraps a linear-layout root holding two buttons and two text views, which bind resolves by ID.
 * Callers pass an already inflated root to bind, which either returns a binding whose public
 * fields point at the found widgets or throws; getRoot returns that same root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvarel.android.R;

public final class ButtonBarBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button confirmButton;

  public final Button cancelButton;

  public final TextView titleText;

  public final TextView messageText;

  private ButtonBarBinding(LinearLayout linearLayout, Button button, Button button2,
      TextView textView, TextView textView2) {
    this.rootView = linearLayout;
    this.confirmButton = button;
    this.cancelButton = button2;
    this.titleText = textView;
    this.messageText = textView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ButtonBarBinding bind(View view) {
    // i tracks the ID being looked up so the throw below names the first missing view; if the
    // confirm button exists but dialogCancelButton does not, the message carries
    // dialogCancelButton's resource name.
    int i = R.id.confirmButton;
    Button confirmButton = ViewBindings.findChildViewById(view, R.id.confirmButton);
    if (confirmButton != null) {
      i = R.id.dialogCancelButton;
      Button cancelButton = ViewBindings.findChildViewById(view, R.id.dialogCancelButton);
      if (cancelButton != null) {
        i = R.id.dialogTitleText;
        TextView titleText = ViewBindings.findChildViewById(view, R.id.dialogTitleText);
        if (titleText != null) {
          i = R.id.messageText;
          TextView messageText = ViewBindings.findChildViewById(view, R.id.messageText);
          if (messageText != null) {
            // The cast runs only after every lookup succeeds, so a root that is not a LinearLayout
            // but has all four children fails here with ClassCastException instead.
            return new ButtonBarBinding((LinearLayout) view, confirmButton, cancelButton, titleText, messageText);
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: "
        .concat(view.getResources().getResourceName(i)));
  }
}
