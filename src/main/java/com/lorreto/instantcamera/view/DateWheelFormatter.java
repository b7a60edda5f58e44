/*
 * Picks the formatting for one of three date columns of a wheel picker, using an integer mode
 * fixed at construction. Each item is passed, with the stored date formatter, to a static
 * DateWheelLayout helper.
 */
package com.lorreto.instantcamera.view;

import com.github.gzuliyujiang.wheelpicker.contract.DateFormatter;
import com.github.gzuliyujiang.wheelview.contract.WheelFormatter;

public final class DateWheelFormatter implements WheelFormatter {
    public final int formatMode;
    public final DateFormatter formatter;

    public DateWheelFormatter(DateFormatter dateFormatter, int formatMode) {
        this.formatMode = formatMode;
        this.formatter = dateFormatter;
    }

    @Override
    public final String formatItem(Object item) {
        // Mode 0 formats years and 1 formats months; any other value, such as 2 or -1, falls to
        // formatDayItem.
        switch (this.formatMode) {
            case 0:
                return DateWheelLayout.formatYearItem(this.formatter, item);
            case 1:
                return DateWheelLayout.formatMonthItem(this.formatter, item);
            default:
                return DateWheelLayout.formatDayItem(this.formatter, item);
        }
    }
}
