/*
 * Base for list adapters whose rows are label and value pairs. It inflates the date row layout
 * into a DateItemHolder and offers two shared formatters that subclasses use to turn date and time
 * values into text. It does not bind rows itself.
 */
package app.itemlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.selvarel.android.R;

import java.time.format.DateTimeFormatter;

import kotlin.jvm.internal.Intrinsics;

public abstract class DateFormattingAdapter extends BaseListAdapter {
    /**
     * The pattern gives a two-digit day and month and a four-digit year separated by dots, then
     * 24-hour hours and minutes (HH runs 00 to 23). Formatting a value with no time part, such as
     * a LocalDate, with this pattern throws.
     */
    private final DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
    /**
     * Date-only counterpart of the pattern above, with no time fields, so it suits values that
     * carry no time.
     */
    private final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    public static final class DateItemHolder extends RecyclerView.ViewHolder {
        private final View containerView;
        private final TextView titleView;
        private final TextView valueView;

        public View getContainerView() {
            return this.containerView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final TextView getValueView() {
            return this.valueView;
        }

        public DateItemHolder(View containerView) {
            super(containerView);
            Intrinsics.checkNotNullParameter(containerView, "containerView");
            this.containerView = containerView;
            View findViewById = getContainerView().findViewById(R.id.label);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.titleView = (TextView) findViewById;
            View findViewById2 = getContainerView().findViewById(R.id.value);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.valueView = (TextView) findViewById2;
        }
    }

    protected final DateTimeFormatter getDateFormatter() {
        return this.dateFormatter;
    }

    protected final DateTimeFormatter getDateTimeFormatter() {
        return this.dateTimeFormatter;
    }

    /**
     * Creates a plain holder with no click listener; subclasses that need taps must attach one
     * themselves.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_date_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return new DateItemHolder(view);
    }
}
