/*
 * Defines the contract for a shelf-life entry form that also receives date-picker results. An
 * implementation builds its view inside a container, validates input, clears errors, saves and
 * restores state as a Parcelable, and returns the entered values as a ShelfLifeItem. Its Host
 * supplies the context, editability, analytics events and the date picker, and receives the model
 * through attach. ShelfLifeItem is an immutable value holding a required expiry date plus an
 * optional manufacture date, quantity and shelf life with its period.
 */
package app.shelflife;

import app.analytics.AnalyticsEvents;
import app.shop.MeasureUnit;
import app.shop.ShelfLifePeriod;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public interface ShelfLifeModel extends DatePickerDialog.OnDateSetListener {
  View getRootView();

  View getInputView();

  void copyFrom(ShelfLifeModel parent);

  Parcelable getState();

  boolean validate();

  Host getHost();

  void restoreState(Parcelable state);

  void createView(ViewGroup container);

  void requestFocus();

  void clearListeners();

  ShelfLifeItem getUserInput();

  void clearErrors();

  void setMeasureUnit(MeasureUnit measureUnit);

  public static final class ShelfLifeItem {
    private final LocalDateTime manufactureDate;
    private final LocalDateTime expiredAt;
    private final BigDecimal quantity;
    private final Integer shelfLife;
    private final ShelfLifePeriod shelfLifePeriod;

    /**
     * Only expiredAt is checked for null, so the other four fields may be null and every getter
     * except getExpiredAt can return null.
     */
    public ShelfLifeItem(LocalDateTime manufactureDate, LocalDateTime expiredAt, BigDecimal quantity, Integer shelfLife, ShelfLifePeriod shelfLifePeriod) {
      Intrinsics.checkNotNullParameter(expiredAt, "expiredAt");
      this.manufactureDate = manufactureDate;
      this.expiredAt = expiredAt;
      this.quantity = quantity;
      this.shelfLife = shelfLife;
      this.shelfLifePeriod = shelfLifePeriod;
    }

    public final LocalDateTime getExpiredAt() {
      return this.expiredAt;
    }

    public final LocalDateTime getManufactureDate() {
      return this.manufactureDate;
    }

    public final BigDecimal getQuantity() {
      return this.quantity;
    }

    public final Integer getShelfLife() {
      return this.shelfLife;
    }

    public final ShelfLifePeriod getShelfLifePeriod() {
      return this.shelfLifePeriod;
    }

    /**
     * Two items are equal only when all five fields match, and two nulls count as a match. The
     * period is compared by reference.
     */
    @Override
    public boolean equals(Object other) {
      if (this == other) {
        return true;
      } else if (!(other instanceof ShelfLifeItem)) {
        return false;
      } else {
        ShelfLifeItem item = (ShelfLifeItem)other;
        if (!Intrinsics.areEqual(this.manufactureDate, item.manufactureDate)) {
          return false;
        } else if (!Intrinsics.areEqual(this.expiredAt, item.expiredAt)) {
          return false;
        } else if (!Intrinsics.areEqual(this.quantity, item.quantity)) {
          return false;
        } else if (!Intrinsics.areEqual(this.shelfLife, item.shelfLife)) {
          return false;
        } else {
          return this.shelfLifePeriod == item.shelfLifePeriod;
        }
      }
    }

    /**
     * Builds a running hash by adding each field's hash and multiplying by 31, with 0 for a null
     * field. For example, with every nullable field null and an expiry hash h, the result is
     * 29791·h, wrapping on int overflow. Keeping the same field order as equals keeps hashCode
     * consistent with it.
     */
    @Override
    public int hashCode() {
      LocalDateTime date = this.manufactureDate;
      int periodHash = 0;
      int result = (date == null ? 0 : date.hashCode()) * 31;

      result = (result + this.expiredAt.hashCode()) * 31;

      BigDecimal quantity = this.quantity;
      result = (result + (quantity == null ? 0 : quantity.hashCode())) * 31;
      Integer shelfLife = this.shelfLife;
      result = (result + (shelfLife == null ? 0 : shelfLife.hashCode())) * 31;
      ShelfLifePeriod period = this.shelfLifePeriod;
      if (period != null) {
        periodHash = period.hashCode();
      }

      return result + periodHash;
    }

    /**
     * The output is labelled UserInput and lists all five fields, with null fields printed as
     * "null".
     */
    @Override
    public String toString() {
      LocalDateTime manufactureDate = this.manufactureDate;
      LocalDateTime expiredAt = this.expiredAt;
      BigDecimal quantity = this.quantity;
      Integer shelfLife = this.shelfLife;
      ShelfLifePeriod shelfLifePeriod = this.shelfLifePeriod;
      return "UserInput(manufactureDate=" + manufactureDate + ", expiredAt=" + expiredAt + ", quantity=" + quantity + ", shelfLife=" + shelfLife + ", shelfLifePeriod=" + shelfLifePeriod + ")";
    }

}

   /**
    * Implemented by whatever hosts the form, and reached through getHost.
    */
   interface Host {
    boolean isEditable();

    void attach(ShelfLifeModel model);

    Context getContext();

    AnalyticsEvents getFormatter();

    void showDatePicker(DatePickerDialog.OnDateSetListener listener);
}
}
