/*
 * Gives typed access to the views of a form layout whose root is a ScrollView: image views, text
 * inputs with their TextInputLayout wrappers, labels, a Barrier, a gender RadioGroup with two
 * RadioButtons, a note field, a country Spinner and a save button. bind looks up all seventeen
 * children by id in a fixed order and hands them to the private constructor, so a returned
 * instance never holds a missing view. The first absent id ends the lookups and is reported by
 * name in a NullPointerException.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.selvarel.android.R;

/**
 * Binding for a single screen form layout.
 */
public final class FormBinding implements ViewBinding {
  /**
   * The root passed to bind, typed as ScrollView; getRoot returns it for attaching to a parent.
   */
  @NonNull
  private final ScrollView root;

  @NonNull
  public final ImageView photoView;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextInputLayout nameLayout;

  /**
   * A ConstraintLayout Barrier is only a layout helper, yet it is still a required view here, so a
   * layout without it fails binding.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputLayout emailLayout;

  /**
   * The radio buttons and their RadioGroup are each fetched from the root on their own; nothing
   * here checks how they are nested.
   */
  @NonNull
  public final RadioButton maleRadio;

  @NonNull
  public final RadioButton femaleRadio;

  @NonNull
  public final RadioGroup genderGroup;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final AppCompatEditText noteInput;

  @NonNull
  public final TextView noteLabel;

  @NonNull
  public final Spinner countrySpinner;

  @NonNull
  public final TextView titleText;

  /**
   * Only bind calls this constructor, so each argument has already passed its null check.
   */
  private FormBinding(@NonNull final ScrollView rootView, @NonNull final ImageView photoView,
      @NonNull final TextInputEditText nameInput, @NonNull final TextInputLayout nameLayout,
      @NonNull final Barrier barrier, @NonNull final TextView nameLabel,
      @NonNull final TextView emailLabel, @NonNull final ImageView avatarView,
      @NonNull final TextInputEditText emailInput, @NonNull final TextInputLayout emailLayout,
      @NonNull final RadioButton maleRadio, @NonNull final RadioButton femaleRadio,
      @NonNull final RadioGroup genderGroup, @NonNull final Button saveButton,
      @NonNull final AppCompatEditText noteInput, @NonNull final TextView noteLabel,
      @NonNull final Spinner countrySpinner, @NonNull final TextView titleText) {
    this.root = rootView;
    this.photoView = photoView;
    this.nameInput = nameInput;
    this.nameLayout = nameLayout;
    this.barrier = barrier;
    this.nameLabel = nameLabel;
    this.emailLabel = emailLabel;
    this.avatarView = avatarView;
    this.emailInput = emailInput;
    this.emailLayout = emailLayout;
    this.maleRadio = maleRadio;
    this.femaleRadio = femaleRadio;
    this.genderGroup = genderGroup;
    this.saveButton = saveButton;
    this.noteInput = noteInput;
    this.noteLabel = noteLabel;
    this.countrySpinner = countrySpinner;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  /**
   * Looks up each id among rootView's children and breaks to the error path at the first null. The
   * lookup order decides which id is named when several are missing: with both nameInput and
   * saveButton absent, the message names nameInput because it is checked first.
   */
  @NonNull
  public static FormBinding bind(@NonNull final View rootView) {
    // id always holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // Leaving this block by break is the single failure route; success returns from inside it.
    missingId: {
      id = R.id.photoView;
      final ImageView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      // The TextInputEditText and its TextInputLayout use separate ids, and both are required.
      id = R.id.nameInput;
      final TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      final TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.barrier;
      final Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      final TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.emailLabel;
      final TextView emailLabel = ViewBindings.findChildViewById(rootView, id);
      if (emailLabel == null) {
        break missingId;
      }

      id = R.id.avatarView;
      final ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.emailInput;
      final TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      final TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.maleRadio;
      final RadioButton maleRadio = ViewBindings.findChildViewById(rootView, id);
      if (maleRadio == null) {
        break missingId;
      }

      id = R.id.femaleRadio;
      final RadioButton femaleRadio = ViewBindings.findChildViewById(rootView, id);
      if (femaleRadio == null) {
        break missingId;
      }

      id = R.id.genderGroup;
      final RadioGroup genderGroup = ViewBindings.findChildViewById(rootView, id);
      if (genderGroup == null) {
        break missingId;
      }

      id = R.id.saveButton;
      final Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.noteInput;
      final AppCompatEditText noteInput = ViewBindings.findChildViewById(rootView, id);
      if (noteInput == null) {
        break missingId;
      }

      id = R.id.noteLabel;
      final TextView noteLabel = ViewBindings.findChildViewById(rootView, id);
      if (noteLabel == null) {
        break missingId;
      }

      id = R.id.countrySpinner;
      final Spinner countrySpinner = ViewBindings.findChildViewById(rootView, id);
      if (countrySpinner == null) {
        break missingId;
      }

      id = R.id.titleText;
      final TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ScrollView; any other root type throws
      // ClassCastException even though every child was found.
      return new FormBinding((ScrollView) rootView, photoView, nameInput, nameLayout, barrier,
          nameLabel, emailLabel, avatarView, emailInput, emailLayout, maleRadio, femaleRadio,
          genderGroup, saveButton, noteInput, noteLabel, countrySpinner, titleText);
    }
    // getResourceName yields the package:type/entry form of the id, which is what the message
    // shows.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
