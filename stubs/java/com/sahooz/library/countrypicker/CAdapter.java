/*
 * Stand-in for the CountryPicker fork's CAdapter (com.sahooz.library.countrypicker): the library's own country
 * list adapter, of which the app reaches only the row-click handler b() (through its merged click listener).
 */
package com.sahooz.library.countrypicker;

import android.view.View;

public class CAdapter {
    public PickCountryCallback callback;

    public static void b(CAdapter adapter, Country country, View v) {
        if (adapter.callback != null) {
            adapter.callback.onPick(country);
        }
    }
}
