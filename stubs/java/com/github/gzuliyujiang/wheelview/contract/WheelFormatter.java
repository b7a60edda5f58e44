/* Stand-in for AndroidPicker's WheelFormatter (com.github.gzuliyujiang.wheelview, gzu-liyujiang/AndroidPicker). */
package com.github.gzuliyujiang.wheelview.contract;

public interface WheelFormatter {
    String formatItem(Object item);
}
