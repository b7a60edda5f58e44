/* Stand-in for AndroidPicker's DateFormatter (com.github.gzuliyujiang.wheelpicker): text of a year, month, day. */
package com.github.gzuliyujiang.wheelpicker.contract;

public interface DateFormatter {
    String formatYear(int year);

    String formatMonth(int month);

    String formatDay(int day);
}
