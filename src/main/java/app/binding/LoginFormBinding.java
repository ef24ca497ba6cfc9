/*
 * Holds typed references to the views of a scrolling sign-in or registration form: five text-input
 * pairs (code, confirm, email, name, password, phone) with their layouts, two layout barriers, two
 * images, helper and error texts, two progress bars and a submit button. The static bind method
 * looks up each id under the root in a fixed order. It returns an instance only when all twenty
 * children exist, and otherwise throws an exception naming the first one missing. The private
 * constructor just stores what bind found.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.selvarel.android.R;

public final class LoginFormBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Barriers are ConstraintLayout helpers that position other views. They are still required here,
   * so removing one from the layout makes bind throw.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Barrier buttonBarrier;

  /**
   * Each TextInputEditText and its TextInputLayout are looked up by separate ids rather than
   * derived from one another, so both ids must exist in the layout.
   */
  @NonNull
  public final TextInputEditText codeInput;

  @NonNull
  public final TextInputLayout codeLayout;

  @NonNull
  public final TextInputEditText confirmInput;

  @NonNull
  public final TextInputLayout confirmLayout;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView helperText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextInputLayout nameLayout;

  /**
   * loadingBar and progressBar are two distinct ProgressBar fields keyed by loading_bar and
   * progress_bar, and bind fills them from different ids.
   */
  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button submitButton;

  /**
   * Parameters follow alphabetical field order, while bind finds views in a different order. The
   * final call maps locals to parameters by position, so this order and that call must change
   * together.
   */
  private LoginFormBinding(@NonNull ScrollView rootView, @NonNull Barrier barrier,
      @NonNull Barrier buttonBarrier, @NonNull TextInputEditText codeInput,
      @NonNull TextInputLayout codeLayout, @NonNull TextInputEditText confirmInput,
      @NonNull TextInputLayout confirmLayout, @NonNull TextInputEditText emailInput,
      @NonNull TextInputLayout emailLayout, @NonNull TextView errorText,
      @NonNull TextView helperText, @NonNull ImageView iconImage, @NonNull ImageView logoImage,
      @NonNull TextInputEditText nameInput, @NonNull TextInputLayout nameLayout,
      @NonNull ProgressBar loadingBar, @NonNull TextInputEditText passwordInput,
      @NonNull TextInputLayout passwordLayout, @NonNull TextInputEditText phoneInput,
      @NonNull TextInputLayout phoneLayout, @NonNull ProgressBar progressBar,
      @NonNull Button submitButton) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.buttonBarrier = buttonBarrier;
    this.codeInput = codeInput;
    this.codeLayout = codeLayout;
    this.confirmInput = confirmInput;
    this.confirmLayout = confirmLayout;
    this.emailInput = emailInput;
    this.emailLayout = emailLayout;
    this.errorText = errorText;
    this.helperText = helperText;
    this.iconImage = iconImage;
    this.logoImage = logoImage;
    this.nameInput = nameInput;
    this.nameLayout = nameLayout;
    this.loadingBar = loadingBar;
    this.passwordInput = passwordInput;
    this.passwordLayout = passwordLayout;
    this.phoneInput = phoneInput;
    this.phoneLayout = phoneLayout;
    this.progressBar = progressBar;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Lookup order decides which id the error names when several are missing. For example, if
   * code_layout and phone_input are both absent, the chain breaks at code_layout.
   */
  @NonNull
  public static LoginFormBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.code_input;
      // The generic lookup is cast when assigned to this typed local, so an id attached to a view
      // of another type throws ClassCastException instead of breaking out.
      TextInputEditText codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.helper_text;
      TextView helperText = ViewBindings.findChildViewById(rootView, id);
      if (helperText == null) {
        break missingId;
      }

      // code_layout is checked after helper_text even though it pairs with code_input. This
      // placement only matters for which missing id gets reported.
      id = R.id.code_layout;
      TextInputLayout codeLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeLayout == null) {
        break missingId;
      }

      id = R.id.confirm_input;
      TextInputEditText confirmInput = ViewBindings.findChildViewById(rootView, id);
      if (confirmInput == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.loading_bar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.confirm_layout;
      TextInputLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.email_input;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      // This id is camelCase (buttonBarrier) while the others are snake_case. The reference must
      // match the layout's spelling exactly, or it will not resolve.
      id = R.id.buttonBarrier;
      Barrier buttonBarrier = ViewBindings.findChildViewById(rootView, id);
      if (buttonBarrier == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.name_input;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.name_layout;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.password_input;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.password_layout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.phone_input;
      TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all twenty lookups succeed, so a wrong root type
      // surfaces only when every child is present.
      return new LoginFormBinding((ScrollView) rootView, barrier, buttonBarrier, codeInput,
          codeLayout, confirmInput, confirmLayout, emailInput, emailLayout, errorText, helperText,
          iconImage, logoImage, nameInput, nameLayout, loadingBar, passwordInput, passwordLayout,
          phoneInput, phoneLayout, progressBar, submitButton);
    }
    // The failing id is converted to its resource name so the exception text identifies the view
    // by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
