/*
 * Builds and runs an input form where the user enters a manufacture date, a shelf life count with
 * a day, month or year unit, and an optional quantity. The form checks that input and turns it
 * into a ShelfLifeModel.ShelfLifeItem. createView must run first: it inflates the layout, fills
 * every view field and wires the listeners, and most other methods dereference those fields. The
 * host supplies the Context, a formatter used to log events, and attach. validate stops at the
 * first bad field, sets an error on it and returns false; getUserInput then parses the same text
 * again. getState and restoreState carry the raw field text and spinner position through the
 * nested SavedState parcelable.
 */
package app.shelflife;

import app.preferences.DateMaskWatcher;
import app.preferences.MaxDecimalTextWatcher;

import app.shop.MeasureUnit;
import app.shop.ShelfLifeInfo;
import app.shop.ShelfLifePeriod;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import ru.selvarel.android.R;

/**
 * Serves as a ShelfLifeModel, since copyFrom accepts a ShelfLifeModel and checks whether it is
 * this class; date picking comes in through the DatePickerEditor base.
 */
public final class ShelfLifeForm extends DatePickerEditor {

    private final ShelfLifeModel.Host host;
    /**
     * When true, createView adjusts the top margin and leaves the extra button hidden; when false,
     * it shows that button and wires it to host.attach(this).
     */
    private final boolean compact;
    private TextInputLayout manufactureDateWrapper;
    private EditText manufactureDateInput;
    private TextView measureUnitView;
    private EditText shelfLifeInput;
    private EditText quantityInput;
    private Spinner shelfLifeSpinner;
    private View minusButton;
    private View plusButton;
    private View calendarButton;
    private View rootView;
    /**
     * Starts true. The focus listener clears the prefilled shelf life once and then sets this to
     * false, so later focus changes keep what the user typed; SavedState does not store it.
     */
    private boolean shouldClearShelfLife;

    /**
     * Built on the first getValue call, which createView makes when it sets the spinner adapter,
     * because the unit labels need the host's Context.
     */
    private final Lazy unitAdapter = LazyKt.lazy(
            () -> createUnitAdapter(ShelfLifeForm.this)
    );

    public ShelfLifeForm(
            @NonNull ShelfLifeModel.Host host,
            boolean compact
    ) {
        this.host = host;
        this.compact = compact;
        this.shouldClearShelfLife = true;
    }

    public boolean isCompact() {
        return compact;
    }

    /**
     * Needs createView to have run, because it writes into shelfLifeInput and shelfLifeSpinner.
     */
    public void setShelfLifeInfo(@NotNull ShelfLifeInfo shelfLifeInfo) {
        int shelfLife = shelfLifeInfo.getShelfLife();
        if (shelfLifeInfo.getPeriod() == ShelfLifePeriod.HOUR) {
            // The spinner has no hour unit, so hours become whole days by integer division with a
            // floor of 1: 72 gives 3, 36 gives 1, and 5 gives 0 and is raised to 1.
            shelfLife = RangesKt.coerceAtLeast(shelfLife / 24, 1);
        }
        shelfLifeInput.setText(String.valueOf(shelfLife));
        // Spinner positions must match the order of the unit adapter: 0 is day, 1 is month, 2 is
        // year; addShelfLife and getUserInput read the same positions back.
        switch (shelfLifeInfo.getPeriod()) {
            // Hours fall back to the day position, matching the conversion to days above.
            case HOUR ->
                    shelfLifeSpinner.setSelection(0);
            case DAY ->
                    shelfLifeSpinner.setSelection(0);
            case MONTH ->
                    shelfLifeSpinner.setSelection(1);
            case YEAR ->
                    shelfLifeSpinner.setSelection(2);
            default -> throw new NoWhenBranchMatchedException();
        }
    }

    @NonNull
    @Override
    public View getRootView() {
        return rootView;
    }

    @NonNull
    @Override
    public View getInputView() {
        // The calendar button, not a text field, is what this form reports as its input view.
        return calendarButton;
    }

    @Override
    public void copyFrom(@NonNull ShelfLifeModel model) {
        // Only another ShelfLifeForm is copied and any other model is ignored; the manufacture
        // date and quantity are not carried over.
        if (model instanceof ShelfLifeForm) {
            measureUnitView.setText(((ShelfLifeForm) model).measureUnitView.getText());
            shelfLifeInput.setText(((ShelfLifeForm) model).shelfLifeInput.getText());
            shelfLifeSpinner.setSelection(((ShelfLifeForm) model).shelfLifeSpinner.getSelectedItemPosition());
        }
    }

    @Override
    @NotNull
    public Parcelable getState() {
        // Null text is stored as an empty string so that SavedState's @NotNull fields hold a
        // value.
        String dateOfManufactureText = manufactureDateInput.getText() != null
                ? manufactureDateInput.getText().toString() : "";
        String shelfLifeInputText = shelfLifeInput.getText() != null
                ? shelfLifeInput.getText().toString() : "";
        String quantityText = quantityInput.getText() != null
                ? quantityInput.getText().toString() : "";
        int spinnerSelectionIndex = shelfLifeSpinner.getSelectedItemPosition();

        return new SavedState(
                dateOfManufactureText,
                shelfLifeInputText,
                quantityText,
                spinnerSelectionIndex
        );
    }

    /**
     * Checks run in this order: shelf life blank, shelf life below 1, date unparsable, date in the
     * future, expiry not after now, then quantity. Each failure sets an error and returns at once,
     * and errors set here stay until clearErrors is called.
     */
    @Override
    public boolean validate() {
        if (shelfLifeInput.getText() == null || StringsKt.isBlank(shelfLifeInput.getText())) {
            Context context = getHost().getContext();
            shelfLifeInput.setError(context != null
                    ? context.getString(R.string.error_field_empty) : null);
            return false;
        }
        // Digits beyond the int range are no shelf life either.
        int shelfLifeValue;
        try {
            shelfLifeValue = Integer.parseInt(shelfLifeInput.getText()
                    .toString());
        } catch (NumberFormatException nfe) {
            // Mapping a parse failure to 0 sends it to the same error as a zero entry; for example
            // "99999999999" overflows int, becomes 0 and fails the check below.
            shelfLifeValue = 0;
        }
        if (shelfLifeValue < 1) {
            Context context = getHost().getContext();
            shelfLifeInput.setError(context != null
                    ? context.getString(R.string.error_no_shelf_life_value) : null);
            return false;
        }

        LocalDate manufactureDate;
        try {
            if (false) {
                throw (ParseException) null;
            }
            // parseDate signals a bad date with ParseException, which the catch turns into a field
            // error; requireNonNull throws NullPointerException, which is not caught here.
            manufactureDate = parseDate(Objects.requireNonNull(manufactureDateInput.getText())
                    .toString());
        } catch (ParseException e) {
            Context context = getHost().getContext();
            manufactureDateWrapper.setError(context != null
                    ? context.getString(R.string.error_incorrect_date) : null);
            return false;
        }

        // A manufacture date of today passes and tomorrow fails, since isBefore is strict.
        if (LocalDate.now().isBefore(manufactureDate)) {
            Context context = getHost().getContext();
            manufactureDateWrapper.setError(context != null
                    ? context.getString(R.string.error_future_date) : null);
            return false;
        }

        // Expiry is midnight at the start of the manufacture date plus the shelf life. Made three
        // days ago with a 3-day shelf life gives midnight today, which is already past and is
        // rejected; made today with 1 day gives midnight tomorrow, which passes.
        LocalDateTime shelfLifeDate = LocalDateTime.of(
                addShelfLife(manufactureDate),
                LocalTime.MIDNIGHT
        );

        // The test uses <= 0, so an expiry exactly equal to now is rejected as well.
        if (shelfLifeDate.compareTo(LocalDateTime.now()) <= 0) {
            Context context = getHost().getContext();
            shelfLifeInput.setError(context != null
                    ? context.getString(R.string.error_past_items) : null);
            return false;
        }

        // Quantity is only checked while its field is visible; when hidden, any text in it is
        // ignored and getUserInput returns a null quantity.
        if (quantityInput.getVisibility() == View.VISIBLE) {
            if (StringsKt.isBlank(quantityInput.getText())) {
                Context context = getHost().getContext();
                quantityInput.setError(context != null
                        ? context.getString(R.string.error_field_empty) : null);
                return false;
            }
        }

        // Read even when the field is hidden, which assumes getText is non-null; the value is only
        // used inside the visibility check below.
        String quantity = quantityInput.getText().toString();
        if (quantityInput.getVisibility() == View.VISIBLE) {
            // The blank check above guarantees non-empty text here; text that is not a valid
            // number, such as a lone ".", counts as too low.
            boolean tooLow;
            try {
                // compareTo ignores scale, so "0" and "0.00" are both too low while "0.5" passes.
                tooLow = new BigDecimal(quantity).compareTo(BigDecimal.ZERO) <= 0;
            } catch (NumberFormatException nfe) {
                tooLow = true;
            }
            if (tooLow) {
                Context context = getHost().getContext();
                quantityInput.setError(context != null
                        ? context.getString(R.string.error_quantity_low) : null);
                return false;
            }
        }
        return true;
    }

    @Override
    public void requestFocus() {
        manufactureDateInput.requestFocus();
    }

    @Override
    public void createView(@NonNull ViewGroup container) {
        // The event is logged on each call, before any view exists.
        host.getFormatter().logAddTermValidForFormVisibleEvent();

        // Inflated with attachToRoot false and added to the container only after every listener is
        // wired.
        rootView = LayoutInflater.from(getHost().getContext())
                .inflate(R.layout.input_form, container, false);
        manufactureDateInput = rootView.findViewById(R.id.date_of_manufacture);
        manufactureDateWrapper = rootView.findViewById(R.id.date_of_manufacture_wrapper);
        shelfLifeInput = rootView.findViewById(R.id.shelf_life_input);
        quantityInput = rootView.findViewById(R.id.quantity_amount);
        plusButton = rootView.findViewById(R.id.plus_shelf_life);
        minusButton = rootView.findViewById(R.id.minus_shelf_life);

        shelfLifeSpinner = rootView.findViewById(R.id.spinner_shelf_life);
        calendarButton = rootView.findViewById(R.id.pick_date);
        measureUnitView = rootView.findViewById(R.id.measure_unit);

        if (isCompact()) {
            adjustTopMargin(rootView);
        } else {
            // The click hands this form to the host through attach.
            var clearShelfLife = rootView.findViewById(R.id.plus_button_shelf_life);
            clearShelfLife.setVisibility(View.VISIBLE);
            clearShelfLife.setOnClickListener(v -> getHost().attach(this));
        }

        manufactureDateInput.addTextChangedListener(new DateMaskWatcher(manufactureDateInput));

        // The chosen date comes back through onDateSet, which writes it into the date field.
        calendarButton.setOnClickListener(v -> openCalendarWidget(null, System.currentTimeMillis()));

        // The prefilled shelf life is cleared the first time the field gets focus
        shelfLifeInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && shouldClearShelfLife) {
                shelfLifeInput.setText("");
                getHost().getFormatter().logAddTermShelfLifeInputFirstFocusEvent();
                shouldClearShelfLife = false;
            }
        });

        // This first call to getUnitAdapter is what creates the lazy adapter.
        shelfLifeSpinner.setAdapter(getUnitAdapter());
        var quantityLayout = rootView.findViewById(R.id.quantity_amount_layout);

        bindQuantityControls(
                quantityInput,
                minusButton,
                plusButton,
                quantityLayout
        );

        container.addView(rootView);

        quantityInput.addTextChangedListener(MaxDecimalTextWatcher.Companion.create());
    }

    /**
     * Parses the shelf life text as a long and adds it in the unit selected by the spinner
     * position. plusMonths and plusYears clamp to the end of a month, so the 31st plus one month
     * lands on the last day of a 30-day month.
     */
    private LocalDate addShelfLife(LocalDate manufactureDate) {
        long shelfLifeAsLong = Long.parseLong(shelfLifeInput.getText()
                .toString());
        switch (shelfLifeSpinner.getSelectedItemPosition()) {
            case 0 -> {
                return manufactureDate.plusDays(shelfLifeAsLong);
            }
            case 1 -> {
                return manufactureDate.plusMonths(shelfLifeAsLong);
            }
            case 2 -> {
                return manufactureDate.plusYears(shelfLifeAsLong);
            }
            // Reached when the spinner has no selection, because getSelectedItemPosition then
            // reports -1.
            default -> throw new IllegalStateException("Unknown position!");
        }
    }

    /**
     * Forces the lazy adapter on first use; the unchecked cast matches what createUnitAdapter
     * returns.
     */
    private ArrayAdapter getUnitAdapter() {
        return (ArrayAdapter) this.unitAdapter.getValue();
    }

    /**
     * Only the minus and plus click listeners are removed; the focus, text and calendar listeners
     * stay in place.
     */
    @Override
    public void clearListeners() {
        minusButton.setOnClickListener(null);
        plusButton.setOnClickListener(null);
    }

    @Override
    public ShelfLifeModel.ShelfLifeItem getUserInput() {
        // getUserInput assumes validate has just returned true; it parses the same fields again
        // and would throw on input validate rejects.
        var manufactureDate = parseDate(Objects.requireNonNull(manufactureDateInput.getText())
                .toString());

        var shelfLifeDate = addShelfLife(manufactureDate);
        var dateOfManufactureTime = LocalDateTime.of(
                manufactureDate,
                LocalTime.MIDNIGHT
        );
        var shelfLifeTime = LocalDateTime.of(
                shelfLifeDate,
                LocalTime.MIDNIGHT
        );
        // Stays null when the quantity field is hidden, even if it still holds text.
        BigDecimal quantity = null;
        if (this.quantityInput.getVisibility() == View.VISIBLE) {
            quantity = new BigDecimal(this.quantityInput.getText()
                    .toString());
        }
        ShelfLifePeriod period;
        switch (shelfLifeSpinner.getSelectedItemPosition()) {
            case 0 -> period = ShelfLifePeriod.DAY;
            case 1 -> period = ShelfLifePeriod.MONTH;
            case 2 -> period = ShelfLifePeriod.YEAR;
            default -> throw new IllegalStateException("Unknown position!");
        }

        return new ShelfLifeModel.ShelfLifeItem(
                dateOfManufactureTime,
                shelfLifeTime,
                quantity,
                Integer.parseInt(shelfLifeInput.getText().toString()),
                period
        );
    }

    @Override
    public void clearErrors() {
        // Each field that validate can mark is reset here.
        shelfLifeInput.setError(null);
        manufactureDateWrapper.setError(null);
        quantityInput.setError(null);
    }

    @Override
    public void onDateSet(
            DatePicker view,
            int year,
            int month,
            int dayOfMonth
    ) {
        // DatePicker months are zero-based, so picking the third month arrives as 2 and is
        // formatted as 3.
        super.onDateSet(view, year, month, dayOfMonth);
        manufactureDateInput.setText(formatDate(dayOfMonth, month + 1, year));
    }

    @Override
    public void restoreState(@NonNull Parcelable parcelable) {
        // Any other Parcelable is ignored. shouldClearShelfLife is not restored, so on a form that
        // has not yet had focus, the first focus still clears the restored shelf life.
        if (parcelable instanceof SavedState state) {
            this.manufactureDateInput.setText(state.getDateOfManufactureText());
            this.shelfLifeInput.setText(state.getShelfLifeInputText());
            this.quantityInput.setText(state.getQuantityText());
            this.shelfLifeSpinner.setSelection(state.getSpinnerSelectionIndex());
        }
    }

    @NotNull
    private ArrayAdapter createUnitAdapter(
        @NotNull final ShelfLifeForm form
    ) {
        // Entries must stay in day, month, year order, since the spinner positions 0, 1 and 2 are
        // read as those units; requireNonNull throws if the host has no Context.
        var adapter = new ArrayAdapter<>(
                Objects.requireNonNull(form.getHost().getContext()),
                android.R.layout.simple_dropdown_item_1line,
                new String[]{
                        form.getHost().getContext() != null
                                ? form.getHost().getContext().getString(R.string.unit_day_full) : null,
                        form.getHost().getContext() != null
                                ? form.getHost().getContext().getString(R.string.unit_month_full) : null,
                        form.getHost().getContext() != null
                                ? form.getHost().getContext().getString(R.string.unit_year_full) : null
                }
        );

        return adapter;
    }

    @Override
    public void setMeasureUnit(@NotNull MeasureUnit unit) {
        // Throws NullPointerException if the host has no Context at this point.
        measureUnitView.setText(Objects.requireNonNull(getHost().getContext()).getString(unit.getLabelRes()));
    }

    @Override
    public ShelfLifeModel.Host getHost() {
        return host;
    }

    /**
     * Keeps raw field text rather than parsed values, so partial or invalid input survives a save
     * and restore unchanged.
     */
    public static final class SavedState implements Parcelable {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        @NotNull
        private final String dateOfManufactureText;

        @NotNull
        private final String shelfLifeInputText;

        @NotNull
        private final String quantityText;
        /**
         * Spinner position in the same 0 day, 1 month, 2 year scheme.
         */
        private final int spinnerSelectionIndex;

        public SavedState(
                String dateOfManufactureText,
                String shelfLifeInputText,
                String quantityText,
                int spinnerSelectionIndex
        ) {
            this.dateOfManufactureText = dateOfManufactureText;
            this.shelfLifeInputText = shelfLifeInputText;
            this.quantityText = quantityText;
            this.spinnerSelectionIndex = spinnerSelectionIndex;
        }

        public final String getDateOfManufactureText() {
            return this.dateOfManufactureText;
        }

        public final String getQuantityText() {
            return this.quantityText;
        }

        public final String getShelfLifeInputText() {
            return this.shelfLifeInputText;
        }

        public final int getSpinnerSelectionIndex() {
            return this.spinnerSelectionIndex;
        }

        @Override
        public final int describeContents() {
            // 0 means the parcel holds no file descriptors or other special objects.
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof SavedState other)) {
                return false;
            }
            if (!Objects.equals(this.dateOfManufactureText, other.dateOfManufactureText)) {
                return false;
            }
            if (!Objects.equals(this.shelfLifeInputText, other.shelfLifeInputText)) {
                return false;
            }
            if (!Objects.equals(this.quantityText, other.quantityText)) {
                return false;
            }
            return this.spinnerSelectionIndex == other.spinnerSelectionIndex;
        }

        @Override
        public int hashCode() {
            // Combines the same four fields that equals compares, using the usual multiply-by-31
            // scheme, so equal states hash alike.
            return ((this.dateOfManufactureText.hashCode() * 31
                    + this.shelfLifeInputText.hashCode()) * 31
                    + this.quantityText.hashCode()) * 31
                    + Integer.hashCode(this.spinnerSelectionIndex);
        }

        @Override
        public String toString() {
            return "State(" +
                    "dateOfManufactureText=" + this.dateOfManufactureText + ", " +
                    "shelfLifeInputText=" + this.shelfLifeInputText + ", " +
                    "quantityText=" + this.quantityText + ", " +
                    "spinnerSelectionIndex=" + this.spinnerSelectionIndex +
                    ')';
        }

        @Override
        public final void writeToParcel(Parcel parcel, int n) {
            parcel.writeString(this.dateOfManufactureText);
            parcel.writeString(this.shelfLifeInputText);
            parcel.writeString(this.quantityText);
            parcel.writeInt(this.spinnerSelectionIndex);
        }

        public static final class SavedStateCreator implements Parcelable.Creator {
            @Override
            public final SavedState createFromParcel(Parcel parcel) {
                // Java evaluates arguments from left to right, so the three readString calls read
                // back the date, shelf life and quantity text in the order they were written.
                return new SavedState(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt());
            }

            @Override
            public final SavedState[] newArray(int n) {
                // Creates an array with every slot null, as the Parcelable.Creator contract
                // requires.
                return new SavedState[n];
            }
        }

    }

}
