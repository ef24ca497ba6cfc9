/*
 * Formats one fixed timestamp as day.month.year in the default time zone, once, at class load.
 */
package app.styleables;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class FixedDates {
    public static final String formattedDate = new SimpleDateFormat("dd.MM.yyyy").format(new Date(1717505659744L));
}
