/* Stand-in for the CountryPicker fork's PickCountryCallback (com.sahooz.library.countrypicker). */
package com.sahooz.library.countrypicker;

public interface PickCountryCallback {
    void onPick(Country country);
}
