/* Stand-in for the CountryPicker fork's PyEntity (com.sahooz.library.countrypicker, not served): sorted by pinyin. */
package com.sahooz.library.countrypicker;

public interface PyEntity {
    String getPinyin();
}
