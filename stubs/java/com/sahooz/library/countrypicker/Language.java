/* Stand-in for the CountryPicker fork's Language (com.sahooz.library.countrypicker): which names Country.load reads. */
package com.sahooz.library.countrypicker;

public enum Language {
    SIMPLIFIED_CHINESE,
    ENGLISH
}
