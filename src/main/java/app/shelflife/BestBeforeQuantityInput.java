/*
 * Form piece that collects a best-before date and, when its quantity field is visible, a positive
 * quantity, and turns them into a ShelfLifeModel.ShelfLifeItem. createView must run first: it
 * inflates the layout, stores the views in fields that the other methods read, wires the picker,
 * the tomorrow button and the quantity controls, and adds the root to the container. A date
 * arrives by typing, through onDateSet, or from the tomorrow button. validate checks the texts and
 * marks the first bad field, and getUserInput then parses the same texts. getState and
 * restoreState carry both field texts across recreation in SavedState.
 */
package app.shelflife;

import app.preferences.DateMaskWatcher;
import app.preferences.MaxDecimalTextWatcher;

import app.shop.MeasureUnit;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import ru.selvarel.android.R;

/**
 * Entry form for a best-before date plus an optional quantity. Its views exist only after
 * createView; the getters below fail until then.
 */
public final class BestBeforeQuantityInput extends DatePickerEditor {
  /**
   * Supplies the context for inflation and error strings, the formatter used for logging, and the
   * date picker used when calendarEnabled is false.
   */
  private final ShelfLifeModel.Host host;
  /**
   * Read in createView to choose what the picker button does: true opens this form's own calendar,
   * false asks the host to show its date picker.
   */
  private final boolean calendarEnabled;

  public EditText bestBeforeInput;
  private TextInputLayout bestBeforeInputWrapper;
  private TextView measureUnit;
  private View plusQuantity, minusQuantity, calendarWidgetButton;
  private EditText quantityInput;
  private View rootView;

  public BestBeforeQuantityInput(ShelfLifeModel.Host host, boolean calendarEnabled) {
    super();
    this.host = host;
    this.calendarEnabled = calendarEnabled;
  }

  /**
   * Passes this form itself to the host's showDatePicker.
   */
  private static void onPickerButtonClick(final BestBeforeQuantityInput form, View v) {
    form.getHost().showDatePicker(form);
  }

  private static void onTomorrowButtonClick(BestBeforeQuantityInput form, View v) {
    // default-argument variant: only the date is passed, the second argument keeps its default
    form.setSelectedDate(
        ZonedDateTime
            .now()
            .plusDays(1)
            .toInstant()
            .toEpochMilli(), null);
  }

  /**
   * Throws through Intrinsics.throwUninitializedPropertyAccessException when createView has not yet run; the trailing return is never
   * reached.
   */
  public final EditText getBestBeforeInput() {
    EditText editText = this.bestBeforeInput;
    if (editText != null) {
      return editText;
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("bestBeforeInput");
      return null;
    }
  }

  public boolean isCalendarEnabled() {
    return this.calendarEnabled;
  }

  public final void setBestBeforeText(String bb) {
    Intrinsics.checkNotNullParameter(bb, "bb");
    this.getBestBeforeInput().setText(bb);
  }

  public final void setBestBeforeInput(EditText editText) {
    Intrinsics.checkNotNullParameter(editText, "<set-?>");
    this.bestBeforeInput = editText;
  }

  @Override
  public View getRootView() {
    View view = this.rootView;
    if (view != null) {
      return view;
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      return null;
    }
  }

  /**
   * Returns the widget_tomorrow view rather than the date text field, and throws until createView
   * has set it.
   */
  @Override
  public View getInputView() {
    View view = this.calendarWidgetButton;
    if (view != null) {
      return view;
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("calendarWidgetButton");
      return null;
    }
  }

  @Override
  public void copyFrom(ShelfLifeModel from) {
    Intrinsics.checkNotNullParameter(from, "from");
    if (from instanceof BestBeforeQuantityInput) {
      TextView textView = this.measureUnit;
      if (textView != null) {
        TextView otherUnit = ((BestBeforeQuantityInput) from).measureUnit;
        if (otherUnit != null) {
          textView.setText(otherUnit.getText());
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("measureUnit");
        }
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("measureUnit");
      }
    }
  }

  @Override
  public Parcelable getState() {
    String bestBefore = "";
    Editable bestBeforeText = this.getBestBeforeInput().getText();
    if (bestBeforeText != null) {
      String bestBeforeString = bestBeforeText.toString();
      if (bestBeforeString != null) {
        bestBefore = bestBeforeString;
      }
    }

    String quantity = "";
    Editable quantityText = this.quantityInput.getText();
    if (quantityText != null) {
      String quantityString = quantityText.toString();
      if (quantityString != null) {
        quantity = quantityString;
      }
    }

    return new BestBeforeQuantityInput.SavedState(bestBefore, quantity);
  }

  @Override
  public boolean validate() {
    LocalDate inputDate;
    try {
      // parseDate throws ParseException without declaring it; this lets the catch below compile
      if (false) {
        throw (ParseException) null;
      }
      inputDate = this.parseDate(this.getBestBeforeInput().getText().toString());
    } catch (ParseException nfe) {
      bestBeforeInputWrapper.setError(
          this.getHost().getContext() != null ?
              this.getHost().getContext().getString(R.string.error_bad_date) : null);
      return false;
    }

    // Today's date gives compareTo 0 and fails, so tomorrow is the earliest date accepted.
    if (inputDate.compareTo(LocalDate.now()) <= 0) {
      bestBeforeInputWrapper.setError(
          this.getHost().getContext() != null ?
              this.getHost().getContext().getString(R.string.error_date_not_after_today) : null);
      return false;
    } else if (quantityInput.getVisibility() == View.VISIBLE && StringsKt.isBlank(quantityInput.getText())) {
      quantityInput.setError(this.getHost().getContext() != null ?
          getHost().getContext().getString(R.string.error_quantity_empty) : null);
      return false;
    } else {
      String quantityString = quantityInput.getText().toString();
      // Text that is not a plain decimal, such as a lone "." or "-", counts as an invalid quantity.
      boolean invalidQuantity;
      try {
        // Because of the short-circuit, the text is parsed only when the field is visible. "0"
        // compares equal to ZERO and "-1.5" compares below it, so both are invalid, while "0.5"
        // passes.
        invalidQuantity = quantityInput.getVisibility() == View.VISIBLE && new BigDecimal(quantityString).compareTo(BigDecimal.ZERO) <= 0;
      } catch (NumberFormatException nfe) {
        invalidQuantity = true;
      }
      if (invalidQuantity) {
        quantityInput.setError(this.getHost().getContext() != null ?
            getHost().getContext().getString(R.string.error_quantity_not_positive) : null);
        return false;
      } else {
        return true;
      }
    }
  }

  @Override
  public ShelfLifeModel.Host getHost() {
    return this.host;
  }

  @Override
  public void onDateSet(DatePicker datePicker, int year, int month, int day) {
    super.onDateSet(datePicker, year, month, day);
    this.getBestBeforeInput().setText(formatDate(day, month + 1, year));
  }

  @Override
  public void restoreState(Parcelable state) {
    Intrinsics.checkNotNullParameter(state, "state");
    BestBeforeQuantityInput.SavedState savedState = state instanceof BestBeforeQuantityInput.SavedState ? (BestBeforeQuantityInput.SavedState) state : null;
    if (savedState != null) {
      this.getBestBeforeInput().setText(savedState.getBestBeforeInputText());
      this.quantityInput.setText(savedState.getQuantityText());
    }
  }

  @Override
  public void createView(ViewGroup container) {
    Intrinsics.checkNotNullParameter(container, "container");
    // Logs the visible event once per createView call, before inflation.
    this.getHost().getFormatter().logAddTermValidUntilFormVisibleEvent();
    LayoutInflater inflater = LayoutInflater.from(this.getHost().getContext());
    // Inflated with attachToRoot false; the root is added to the container explicitly with addView
    // after it is wired.
    View inflate = inflater.inflate(R.layout.best_before_quantity_input, container, false);
    rootView = inflate;
    bestBeforeInput = rootView.findViewById(R.id.item_best_before);
    bestBeforeInputWrapper = rootView.findViewById(R.id.item_best_before_layout);
    quantityInput = rootView.findViewById(R.id.item_quantity);
    plusQuantity = rootView.findViewById(R.id.item_quantity_plus);
    minusQuantity = rootView.findViewById(R.id.item_quantity_minus);
    calendarWidgetButton = rootView.findViewById(R.id.widget_tomorrow);
    measureUnit = rootView.findViewById(R.id.item_measure_unit);
    // Both branches make the picker visible; only its click action differs.
    if (isCalendarEnabled()) {
      setupCalendar(rootView);
    } else {
      // 0 is View.VISIBLE.
      rootView.findViewById(R.id.item_best_before_picker).setVisibility(0);
      rootView.findViewById(R.id.item_best_before_picker).setOnClickListener(v -> BestBeforeQuantityInput.onPickerButtonClick(this, v));
    }

    getBestBeforeInput().addTextChangedListener(new DateMaskWatcher(getBestBeforeInput()));
    calendarWidgetButton.setOnClickListener(v -> BestBeforeQuantityInput.onTomorrowButtonClick(this, v));
    View saveQuantity = rootView.findViewById(R.id.button_add_item_to_shop);
    // The button_add_item_to_shop view is passed to bindQuantityControls together with the
    // quantity field and the plus and minus views.
    bindQuantityControls(quantityInput, minusQuantity, plusQuantity, saveQuantity);
    container.addView(rootView);
    quantityInput.addTextChangedListener(MaxDecimalTextWatcher.Companion.create());
  }

  /**
   * The picker button opens this form's own calendar dialog, so the picked date comes back through
   * onDateSet.
   */
  private void setupCalendar(View root) {
    View picker = root.findViewById(R.id.item_best_before_picker);
    picker.setVisibility(View.VISIBLE);
    picker.setOnClickListener(v -> openCalendarWidget(null, null));
  }

  @Override
  public void requestFocus() {
    this.getBestBeforeInput().requestFocus();
  }

  @Override
  public void clearListeners() {
    this.minusQuantity.setOnClickListener(null);
    this.plusQuantity.setOnClickListener(null);
  }

  @Override
  public ShelfLifeModel.ShelfLifeItem getUserInput() {
    LocalDate date = parseDate(this.getBestBeforeInput().getText().toString());
    BigDecimal quantity;
    if (this.quantityInput.getVisibility() == View.VISIBLE) {
      String quantityText = this.quantityInput.getText().toString();
      quantity = new BigDecimal(quantityText);
    } else {
      quantity = null;
    }

    LocalDateTime dateTime = LocalDateTime.of(date, LocalTime.MIDNIGHT);
    return new ShelfLifeModel.ShelfLifeItem(null, dateTime, quantity, null, null);
  }

  @Override
  public void clearErrors() {
    bestBeforeInputWrapper.setError(null);
    this.quantityInput.setError(null);
  }

  @Override
  public void setMeasureUnit(MeasureUnit value) {
    Intrinsics.checkNotNullParameter(value, "value");
    TextView textView = this.measureUnit;
    if (textView != null) {
      Context context = this.getHost().getContext();
      Intrinsics.checkNotNull(context);
      String unitName = context.getString(value.getLabelRes());
      textView.setText(unitName);
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("measureUnit");
    }
  }

  /**
   * Keeps the raw field texts rather than parsed values, so partial or invalid input survives
   * recreation unchanged.
   */
  public static final class SavedState implements Parcelable {

    public static final Parcelable.Creator<BestBeforeQuantityInput.SavedState> CREATOR = new SavedStateCreator();

    private final String bestBeforeInputText;
    private final String quantityText;

    /**
     * Both texts must be non-null; getState turns missing text into "" to satisfy this.
     */
    public SavedState(String bestBeforeInputText, String quantityText) {
      Intrinsics.checkNotNullParameter(bestBeforeInputText, "bestBeforeInputText");
      Intrinsics.checkNotNullParameter(quantityText, "quantityText");
      this.bestBeforeInputText = bestBeforeInputText;
      this.quantityText = quantityText;
    }

    public final String getBestBeforeInputText() {
      return this.bestBeforeInputText;
    }

    public final String getQuantityText() {
      return this.quantityText;
    }

    @Override
    public final int describeContents() {
      return 0;
    }

    @Override
    public boolean equals(Object other) {
      if (this == other) {
        return true;
      } else if (!(other instanceof BestBeforeQuantityInput.SavedState)) {
        return false;
      } else {
        BestBeforeQuantityInput.SavedState otherState = (BestBeforeQuantityInput.SavedState) other;
        if (!Intrinsics.areEqual(this.bestBeforeInputText, otherState.bestBeforeInputText)) {
          return false;
        } else {
          return Intrinsics.areEqual(this.quantityText, otherState.quantityText);
        }
      }
    }

    @Override
    public int hashCode() {
      // Combines both fields with the factor 31, matching equals, which compares the same two
      // fields.
      return this.bestBeforeInputText.hashCode() * 31 + this.quantityText.hashCode();
    }

    @Override
    public String toString() {
      return "State(bestBeforeInputText=" + this.bestBeforeInputText + ", quantityText=" + this.quantityText + ")";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
      Intrinsics.checkNotNullParameter(dest, "dest");
      dest.writeString(this.bestBeforeInputText);
      dest.writeString(this.quantityText);
    }

    public static final class SavedStateCreator implements Creator<BestBeforeQuantityInput.SavedState> {

      @Override
      public final BestBeforeQuantityInput.SavedState createFromParcel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Reads in the same order as writeToParcel. A null string read from the parcel fails the
        // constructor's null check.
        return new BestBeforeQuantityInput.SavedState(parcel.readString(), parcel.readString());
      }

      @Override
      public final BestBeforeQuantityInput.SavedState[] newArray(int size) {
        return new BestBeforeQuantityInput.SavedState[size];
      }
    }
  }

}
