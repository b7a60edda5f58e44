/* Stand-in for the CountryPicker fork's CoverUtil (com.sahooz.library.countrypicker.utils): a region's flag emoji. */
package com.sahooz.library.countrypicker.utils;

import java.util.Locale;

public final class CoverUtil {
    private CoverUtil() {
    }

    /** Two regional-indicator letters, e.g. "CN" gives the Chinese flag; other text comes back as it is. */
    public static String localeToEmoji(String locale) {
        if (locale == null || !locale.matches("[A-Za-z]{2}")) {
            return locale;
        }
        String upper = locale.toUpperCase(Locale.ROOT);
        return new String(Character.toChars(0x1F1E6 + upper.charAt(0) - 'A'))
                + new String(Character.toChars(0x1F1E6 + upper.charAt(1) - 'A'));
    }
}
