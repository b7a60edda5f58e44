/*
 * Defers one of five TestBleActivity steps that each take a single payload, stored untyped and
 * cast in run according to the int code. Codes 0 to 2 carry startOtaTest results (a FirmwareInfo,
 * a File or an Exception), 3 a BleParseError, and the rest a ThermalPrinterStatus.
 */
package com.lorreto.instantcamera.ui.splash;

import com.lorreto.modulecommon.model.ThermalPrinterStatus;
import com.lorreto.modulecommon.model.core.FirmwareInfo;
import com.lorreto.modulecommon.protocol.ble.receive.BleParseError;

import java.io.File;

public final class TestBleOtaRunnable implements Runnable {

    // Selects which action this runnable dispatches to.
    public final int type;

    public final TestBleActivity activity;

    /**
     * Its runtime type must match the code, since run casts it without checking.
     */
    public final Object data;

    public TestBleOtaRunnable(TestBleActivity testBleActivity, Object data, int type) {
        this.type = type;
        this.activity = testBleActivity;
        this.data = data;
    }

    /**
     * Fixes the code at 4 so the status reaches onPrinterStatusEvent without callers knowing the
     * code; its parameter order differs from the general constructor.
     */
    public TestBleOtaRunnable(ThermalPrinterStatus thermalPrinterStatus, TestBleActivity testBleActivity) {
        this.type = 4;
        this.data = thermalPrinterStatus;
        this.activity = testBleActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int type = this.type;
        Object obj = this.data;
        TestBleActivity testBleActivity = this.activity;
        // For example, code 2 with a File payload throws ClassCastException when run, while any
        // code above 3 or below 0 takes the printer-status path.
        switch (type) {
            case 0:
                TestBleActivity$startOtaTest$1.onFirmwareInfo(testBleActivity, (FirmwareInfo) obj);
                return;
            case 1:
                TestBleActivity$startOtaTest$1$1$1.logFirmwareDownloaded(testBleActivity, (File) obj);
                return;
            case 2:
                TestBleActivity$startOtaTest$1$1$3.logDownloadFailure(testBleActivity, (Exception) obj);
                return;
            case 3:
                TestBleActivity.onParseErrorEvent(testBleActivity, (BleParseError) obj);
                return;
            default:
                TestBleActivity.onPrinterStatusEvent((ThermalPrinterStatus) obj, testBleActivity);
                return;
        }
    }
}
