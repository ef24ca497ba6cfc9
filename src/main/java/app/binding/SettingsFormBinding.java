/*
 * Holds typed references to the views of a scrolling settings form. These include two guidelines,
 * a barrier, a TickSeekBar, a RadioGroup with three radio buttons, a ConstraintLayout Group, a
 * free-text note, a name input pair, several texts and a save button. The static bind method
 * checks each id under the root in a fixed order. It returns an instance only when all seventeen
 * children exist, and otherwise throws an exception naming the first one missing. The constructor
 * stores what bind passes.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.warkiz.tickseekbar.TickSeekBar;

import ru.selvarel.android.R;

public final class SettingsFormBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Button saveButton;

  /**
   * Guidelines are invisible ConstraintLayout helpers, but they are still required by bind, so
   * deleting one from the layout makes binding fail.
   */
  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final EditText noteInput;

  @NonNull
  public final RadioButton optionOne;

  /**
   * optionsGroup is a ConstraintLayout Group, a helper that applies visibility to the views it
   * references. It is a different object from optionGroup, the RadioGroup that holds the three
   * radio buttons.
   */
  @NonNull
  public final Group optionsGroup;

  @NonNull
  public final RadioButton optionThree;

  @NonNull
  public final RadioButton optionTwo;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final RadioGroup optionGroup;

  @NonNull
  public final TickSeekBar seekBar;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  /**
   * Parameters are in alphabetical field order, while bind finds views in another order. The final
   * call maps locals by position, so many same-typed TextView arguments could be swapped without a
   * compile error.
   */
  private SettingsFormBinding(@NonNull ScrollView rootView, @NonNull Barrier barrier,
      @NonNull Button saveButton, @NonNull Guideline endGuideline, @NonNull TextView hintText,
      @NonNull TextView labelText, @NonNull EditText noteInput, @NonNull RadioButton optionOne,
      @NonNull Group optionsGroup, @NonNull RadioButton optionThree, @NonNull RadioButton optionTwo,
      @NonNull TextInputEditText nameInput, @NonNull TextInputLayout nameLayout,
      @NonNull RadioGroup optionGroup, @NonNull TickSeekBar seekBar,
      @NonNull Guideline startGuideline, @NonNull TextView titleText, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.saveButton = saveButton;
    this.endGuideline = endGuideline;
    this.hintText = hintText;
    this.labelText = labelText;
    this.noteInput = noteInput;
    this.optionOne = optionOne;
    this.optionsGroup = optionsGroup;
    this.optionThree = optionThree;
    this.optionTwo = optionTwo;
    this.nameInput = nameInput;
    this.nameLayout = nameLayout;
    this.optionGroup = optionGroup;
    this.seekBar = seekBar;
    this.startGuideline = startGuideline;
    this.titleText = titleText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Lookup order runs from the guidelines to value_text and decides which id the error reports.
   * For example, with seek_bar and value_text both missing, the message names seek_bar.
   */
  @NonNull
  public static SettingsFormBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      TickSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.option_group;
      RadioGroup optionGroup = ViewBindings.findChildViewById(rootView, id);
      if (optionGroup == null) {
        break missingId;
      }

      id = R.id.option_one;
      // The radio buttons are searched for from the root across all descendants, not inside
      // optionGroup. They would still be found if moved elsewhere in the hierarchy.
      RadioButton optionOne = ViewBindings.findChildViewById(rootView, id);
      if (optionOne == null) {
        break missingId;
      }

      id = R.id.option_two;
      RadioButton optionTwo = ViewBindings.findChildViewById(rootView, id);
      if (optionTwo == null) {
        break missingId;
      }

      id = R.id.option_three;
      RadioButton optionThree = ViewBindings.findChildViewById(rootView, id);
      if (optionThree == null) {
        break missingId;
      }

      id = R.id.note_input;
      EditText noteInput = ViewBindings.findChildViewById(rootView, id);
      if (noteInput == null) {
        break missingId;
      }

      id = R.id.options_group;
      Group optionsGroup = ViewBindings.findChildViewById(rootView, id);
      if (optionsGroup == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.name_input;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.name_layout;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The cast to ScrollView runs only after every lookup succeeds, so a wrong root type with
      // all children present throws ClassCastException here.
      return new SettingsFormBinding((ScrollView) rootView, barrier, saveButton, endGuideline,
          hintText, labelText, noteInput, optionOne, optionsGroup, optionThree, optionTwo,
          nameInput, nameLayout, optionGroup, seekBar, startGuideline, titleText, valueText);
    }
    // id keeps the value assigned just before the failing lookup, so the message names the view
    // that broke the chain.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
