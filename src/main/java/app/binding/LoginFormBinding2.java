/*
 * Binds a scrolling login form: email and password fields with their text-input layouts, title,
 * subtitle, footer and help texts, login and cancel buttons, a remember checkbox and a logo image.
 * bind resolves the twelve children one after another in a fixed order. It returns a binding only
 * when all of them are present, so callers can read every field without null checks. The root must
 * be a ScrollView, which is checked by a cast only after the lookups.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.selvarel.android.R;

public final class LoginFormBinding2 implements ViewBinding {
  private final ScrollView rootView;

  public final TextInputEditText emailInput;

  /**
   * The field and its text-input layout are separate required lookups, so a layout present without
   * its field, or the reverse, still fails bind.
   */
  public final TextInputLayout emailLayout;

  /**
   * Resolved from R.id.formTitleText.
   */
  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView footerText;

  public final TextInputEditText passwordInput;

  public final TextInputLayout passwordLayout;

  /**
   * Filled from R.id.saveButton, so the layout's login button must carry that ID.
   */
  public final Button loginButton;

  public final Button cancelButton;

  /**
   * The assignment from findChildViewById enforces this type, so a view under R.id.rememberCheck
   * that is not an AppCompatCheckBox throws ClassCastException rather than the missing-view
   * exception.
   */
  public final AppCompatCheckBox rememberCheck;

  public final ImageView logoImage;

  public final TextView helpText;

  /**
   * Private: instances come only from bind, which passes only views it found non-null.
   */
  private LoginFormBinding2(ScrollView view, TextInputEditText textInputEditText,
      TextInputLayout textInputLayout, TextView textView, TextView textView2, TextView textView3,
      TextInputEditText textInputEditText2, TextInputLayout textInputLayout2, Button button,
      Button button2, AppCompatCheckBox appCompatCheckBox, ImageView imageView, TextView textView4) {
    this.rootView = view;
    this.emailInput = textInputEditText;
    this.emailLayout = textInputLayout;
    this.titleText = textView;
    this.subtitleText = textView2;
    this.footerText = textView3;
    this.passwordInput = textInputEditText2;
    this.passwordLayout = textInputLayout2;
    this.loginButton = button;
    this.cancelButton = button2;
    this.rememberCheck = appCompatCheckBox;
    this.logoImage = imageView;
    this.helpText = textView4;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  public static LoginFormBinding2 bind(View view) {
    // i follows each lookup so the message names the first missing child; if everything up to the
    // password layout exists but saveButton does not, the thrown text ends with saveButton's full
    // resource name.
    int i = R.id.emailInput;
    TextInputEditText emailInput = ViewBindings.findChildViewById(view, R.id.emailInput);
    if (emailInput != null) {
      i = R.id.emailLayout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(view, R.id.emailLayout);
      if (emailLayout != null) {
        i = R.id.formTitleText;
        TextView titleText = ViewBindings.findChildViewById(view, R.id.formTitleText);
        if (titleText != null) {
          i = R.id.subtitleText;
          TextView subtitleText = ViewBindings.findChildViewById(view, R.id.subtitleText);
          if (subtitleText != null) {
            i = R.id.footerText;
            TextView footerText = ViewBindings.findChildViewById(view, R.id.footerText);
            if (footerText != null) {
              i = R.id.passwordInput;
              TextInputEditText passwordInput = ViewBindings.findChildViewById(view, R.id.passwordInput);
              if (passwordInput != null) {
                i = R.id.passwordLayout;
                TextInputLayout passwordLayout = ViewBindings.findChildViewById(view, R.id.passwordLayout);
                if (passwordLayout != null) {
                  i = R.id.saveButton;
                  Button loginButton = ViewBindings.findChildViewById(view, R.id.saveButton);
                  if (loginButton != null) {
                    i = R.id.cancelButton;
                    Button cancelButton = ViewBindings.findChildViewById(view, R.id.cancelButton);
                    if (cancelButton != null) {
                      i = R.id.rememberCheck;
                      AppCompatCheckBox rememberCheck = ViewBindings.findChildViewById(view, R.id.rememberCheck);
                      if (rememberCheck != null) {
                        i = R.id.logoImage;
                        ImageView logoImage = ViewBindings.findChildViewById(view, R.id.logoImage);
                        if (logoImage != null) {
                          i = R.id.helpText;
                          TextView helpText = ViewBindings.findChildViewById(view, R.id.helpText);
                          if (helpText != null) {
                            // The ScrollView cast happens only here, after all twelve children
                            // were found.
                            return new LoginFormBinding2((ScrollView) view, emailInput, emailLayout, titleText, subtitleText, footerText, passwordInput, passwordLayout, loginButton, cancelButton, rememberCheck, logoImage, helpText);
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // getResourceName returns the package:type/entry form of i, which is appended to the fixed
    // prefix.
    throw new NullPointerException("Missing required view with ID: "
        .concat(view.getResources().getResourceName(i)));
  }
}
