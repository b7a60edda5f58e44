/*
 * Packages the arguments for a deferred MainActivity call into a Runnable, so the call can be run
 * later. Two fields hold different types depending on the code, and run casts them back. Codes 0
 * and 1 expect SharedPreferences in value and FirmwareInfo in data. The default branch expects two
 * Strings.
 */
package com.lorreto.instantcamera.ui.main;

import android.content.SharedPreferences;

import com.lorreto.modulecommon.model.core.FirmwareInfo;

import java.io.Serializable;

public final class FirmwareUpdateRunnable implements Runnable {
    public final int type;
    public final MainActivity activity;
    /**
     * Holds SharedPreferences for codes 0 and 1, or a String for the default branch. It is cast
     * back in run.
     */
    public final Object value;
    /**
     * Holds FirmwareInfo for codes 0 and 1, or a String for the default branch.
     */
    public final Serializable data;
    public final String text;

    /**
     * Callers pass code 0 or 1 here. The default branch in run would cast the stored
     * SharedPreferences to String and throw ClassCastException.
     */
    public FirmwareUpdateRunnable(SharedPreferences sharedPreferences, String text, MainActivity mainActivity, FirmwareInfo firmwareInfo, int type) {
        this.type = type;
        this.value = sharedPreferences;
        this.text = text;
        this.activity = mainActivity;
        this.data = firmwareInfo;
    }

    /**
     * Always sets code 2, which reaches the default branch, where value and data are cast back to
     * the Strings stored here.
     */
    public FirmwareUpdateRunnable(String text, MainActivity mainActivity, String value, String data) {
        this.type = 2;
        this.text = text;
        this.activity = mainActivity;
        this.value = value;
        this.data = data;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Code 0 calls the printer firmware callback, and code 1 calls the camera firmware
        // callback. Both receive the same four values in the same order.
        switch (this.type) {
            case 0:
                MainActivity$checkBtPrinterFirmwareUpdate$1$1.onFirmwareChecked((SharedPreferences) this.value, this.text, this.activity, (FirmwareInfo) this.data);
                return;
            case 1:
                MainActivity$checkCameraFirmwareUpdate$1.onFirmwareChecked((SharedPreferences) this.value, this.text, this.activity, (FirmwareInfo) this.data);
                return;
            default:
                MainActivity.runDeferredWithText(this.text, this.activity, (String) this.value, (String) this.data);
                return;
        }
    }
}
