/*
 * Binds a scrolling settings form with nineteen required children: an overlay, two constraint
 * layouts, a search field, title, hint and status texts, five SwitchOption toggles, a picker row
 * with two number pickers, a save button, a footer view with a nested ImageTextBinding, and a
 * separator. bind resolves them in a fixed order and hands the footer subtree to
 * ImageTextBinding.bind. It builds the binding only when every lookup succeeded; otherwise it
 * throws naming the first missing ID. The root is cast to ScrollView only in that final step.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvarel.android.R;
import ru.selvarel.android.ui.kit.SwitchOption;

public final class SettingsFormBinding2 implements ViewBinding {
  private final ScrollView rootView;

  /**
   * Typed as plain View, so any widget under R.id.overlay satisfies the lookup.
   */
  public final View overlay;

  public final ConstraintLayout contentLayout;

  public final EditText searchField;

  public final TextView titleText;

  public final SwitchOption enabledSwitch;

  /**
   * Looked up separately from minPicker and maxPicker; bind does not check that the pickers sit
   * inside this row.
   */
  public final LinearLayout pickerRow;

  /**
   * bind only finds the two pickers and sets no relation between their values.
   */
  public final NumberPicker minPicker;

  public final NumberPicker maxPicker;

  public final SwitchOption optionOneSwitch;

  public final SwitchOption optionTwoSwitch;

  public final Button saveButton;

  public final SwitchOption optionThreeSwitch;

  /**
   * footerView and footerBinding come from different IDs: this is the raw view under
   * R.id.footerView, while footerBinding wraps the child under R.id.footerBinding.
   */
  public final View footerView;

  /**
   * Nested binding over the subtree rooted at the R.id.footerBinding child.
   */
  public final ImageTextBinding footerBinding;

  public final TextView hintText;

  public final ConstraintLayout detailLayout;

  public final View separatorView;

  public final TextView statusText;

  public final SwitchOption extraSwitch;

  /**
   * Private, so only bind constructs it, with all twenty arguments non-null.
   */
  private SettingsFormBinding2(ScrollView view, View view2, ConstraintLayout constraintLayout,
      EditText editText, TextView textView, SwitchOption switchWithOutside,
      LinearLayout linearLayout, NumberPicker numberPicker, NumberPicker numberPicker2,
      SwitchOption switchOption, SwitchOption switchOption2, Button button,
      SwitchOption switchOption3, View view3, ImageTextBinding imageTextBinding, TextView textView2,
      ConstraintLayout constraintLayout2, View view4, TextView textView3,
      SwitchOption switchOption4) {
    this.rootView = view;
    this.overlay = view2;
    this.contentLayout = constraintLayout;
    this.searchField = editText;
    this.titleText = textView;
    this.enabledSwitch = switchWithOutside;
    this.pickerRow = linearLayout;
    this.minPicker = numberPicker;
    this.maxPicker = numberPicker2;
    this.optionOneSwitch = switchOption;
    this.optionTwoSwitch = switchOption2;
    this.saveButton = button;
    this.optionThreeSwitch = switchOption3;
    this.footerView = view3;
    this.footerBinding = imageTextBinding;
    this.hintText = textView2;
    this.detailLayout = constraintLayout2;
    this.separatorView = view4;
    this.statusText = textView3;
    this.extraSwitch = switchOption4;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  public static SettingsFormBinding2 bind(View view) {
    // i records the ID being searched so the throw reports the first one missing; if everything
    // through saveButton is present but optionThreeSwitch is absent, the message ends with
    // optionThreeSwitch's resource name.
    int i = R.id.overlay;
    View overlay = ViewBindings.findChildViewById(view, R.id.overlay);
    if (overlay != null) {
      i = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(view, R.id.contentLayout);
      if (contentLayout != null) {
        i = R.id.searchField;
        EditText searchField = ViewBindings.findChildViewById(view, R.id.searchField);
        if (searchField != null) {
          i = R.id.titleText;
          TextView titleText = ViewBindings.findChildViewById(view, R.id.titleText);
          if (titleText != null) {
            i = R.id.enabledSwitch;
            SwitchOption enabledSwitch = ViewBindings.findChildViewById(view, R.id.enabledSwitch);
            if (enabledSwitch != null) {
              i = R.id.pickerRow;
              LinearLayout pickerRow = ViewBindings.findChildViewById(view, R.id.pickerRow);
              if (pickerRow != null) {
                i = R.id.minPicker;
                NumberPicker minPicker = ViewBindings.findChildViewById(view, R.id.minPicker);
                if (minPicker != null) {
                  i = R.id.maxPicker;
                  NumberPicker maxPicker = ViewBindings.findChildViewById(view, R.id.maxPicker);
                  if (maxPicker != null) {
                    i = R.id.optionOneSwitch;
                    SwitchOption optionOneSwitch = ViewBindings.findChildViewById(view, R.id.optionOneSwitch);
                    if (optionOneSwitch != null) {
                      i = R.id.optionTwoSwitch;
                      SwitchOption optionTwoSwitch = ViewBindings.findChildViewById(view, R.id.optionTwoSwitch);
                      if (optionTwoSwitch != null) {
                        i = R.id.saveButton;
                        Button saveButton = ViewBindings.findChildViewById(view, R.id.saveButton);
                        if (saveButton != null) {
                          i = R.id.optionThreeSwitch;
                          SwitchOption optionThreeSwitch = ViewBindings.findChildViewById(view, R.id.optionThreeSwitch);
                          if (optionThreeSwitch != null) {
                            i = R.id.footerView;
                            // From here on each lookup passes i, which was just set to the same
                            // constant, so the result matches passing the ID directly.
                            View footerView = ViewBindings.findChildViewById(view, i);
                            if (footerView != null) {
                              i = R.id.footerBinding;
                              View footerBindingRoot = ViewBindings.findChildViewById(view, i);
                              if (footerBindingRoot != null) {
                                // Any exception from ImageTextBinding.bind propagates out of this
                                // method before hintText and the later children are looked up.
                                ImageTextBinding footerBinding = ImageTextBinding.bind(footerBindingRoot);
                                i = R.id.hintText;
                                TextView hintText = ViewBindings.findChildViewById(view, i);
                                if (hintText != null) {
                                  i = R.id.detailLayout;
                                  ConstraintLayout detailLayout = ViewBindings.findChildViewById(view, i);
                                  if (detailLayout != null) {
                                    i = R.id.separatorView;
                                    View separatorView = ViewBindings.findChildViewById(view, i);
                                    if (separatorView != null) {
                                      i = R.id.statusText;
                                      TextView statusText = ViewBindings.findChildViewById(view, i);
                                      if (statusText != null) {
                                        i = R.id.extraSwitch;
                                        // The assignment enforces the type, so a view under
                                        // R.id.extraSwitch that is not a SwitchOption throws
                                        // ClassCastException instead of the missing-view
                                        // exception.
                                        SwitchOption extraSwitch = ViewBindings.findChildViewById(view, i);
                                        if (extraSwitch != null) {
                                          // The ScrollView cast is the last check, reached only
                                          // when all nineteen children exist.
                                          return new SettingsFormBinding2((ScrollView) view, overlay, contentLayout, searchField, titleText, enabledSwitch, pickerRow, minPicker, maxPicker, optionOneSwitch, optionTwoSwitch, saveButton, optionThreeSwitch, footerView, footerBinding, hintText, detailLayout, separatorView, statusText, extraSwitch);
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
                }
              }
            }
          }
        }
      }
    }
    // Reached from any failed null check; the message uses the resource name of the ID that i held
    // at that point.
    throw new NullPointerException("Missing required view with ID: "
        .concat(view.getResources().getResourceName(i)));
  }
}
