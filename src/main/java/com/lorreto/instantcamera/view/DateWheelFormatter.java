package com.lorreto.instantcamera.view;

import com.github.gzuliyujiang.wheelpicker.contract.DateFormatter;
import com.github.gzuliyujiang.wheelview.contract.WheelFormatter;

/**
 * formatMode 0 formats years, 1 months, and any other value days.
 */
public final class DateWheelFormatter implements WheelFormatter {
    public final int formatMode;
    public final DateFormatter formatter;

    /**
     * The formatter comes first and the mode second.
     */
    public DateWheelFormatter(DateFormatter dateFormatter, int i) {
        this.formatMode = i;
        this.formatter = dateFormatter;
    }

    @Override
    public final String formatItem(Object obj) {
        switch (this.formatMode) {
            case 0:
                return DateWheelLayout.formatYearItem(this.formatter, obj);
            case 1:
                return DateWheelLayout.formatMonthItem(this.formatter, obj);
            default:
                return DateWheelLayout.formatDayItem(this.formatter, obj);
        }
    }
}
