/* Stand-in for the CountryPicker fork's LetterEntity (com.sahooz.library.countrypicker): a section's letter row. */
package com.sahooz.library.countrypicker;

import java.util.Locale;

public class LetterEntity implements PyEntity {
    public final String letter;

    public LetterEntity(String letter) {
        this.letter = letter;
    }

    @Override
    public String getPinyin() {
        return letter.toLowerCase(Locale.ROOT);
    }
}
