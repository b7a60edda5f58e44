/*
 * Stand-in for the CountryPicker fork's CountryPickerFragmentListAdapter (com.sahooz.library.countrypicker): of
 * the picker dialog's list, the app reaches only the row-click handler a() (through its merged click listener).
 */
package com.sahooz.library.countrypicker;

import android.view.View;

public class CountryPickerFragmentListAdapter {
    public PickCountryCallback callback;

    public static void a(CountryPickerFragmentListAdapter adapter, Country country, View v) {
        if (adapter.callback != null) {
            adapter.callback.onPick(country);
        }
    }
}
