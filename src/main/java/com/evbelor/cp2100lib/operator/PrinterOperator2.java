/*
 * Declares the operations a client runs against a printer: connecting by a string address or a USB
 * device, querying device and consumable data, setting values, sending firmware and color data
 * from streams, printing a bitmap, and exchanging raw bytes. Most queries return void and take a
 * listener, so their results come back through that callback rather than a return value. The
 * set...Listener methods instead register a receiver that is not tied to one call. Only the two
 * connect overloads, isConnect and readData return a value.
 */
package com.evbelor.cp2100lib.operator;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;

import com.evbelor.cp2100lib.listener.BatteryListener;
import com.evbelor.cp2100lib.listener.ColorFileListener;
import com.evbelor.cp2100lib.listener.ConnectListener;
import com.evbelor.cp2100lib.listener.ConsumableListener;
import com.evbelor.cp2100lib.listener.ConsumableModelListener;
import com.evbelor.cp2100lib.listener.CustomCodeListener;
import com.evbelor.cp2100lib.listener.FirmwareListener;
import com.evbelor.cp2100lib.listener.MileageListener;
import com.evbelor.cp2100lib.listener.ModelListener;
import com.evbelor.cp2100lib.listener.NameListener;
import com.evbelor.cp2100lib.listener.PrintBitmapListener;
import com.evbelor.cp2100lib.listener.PrintListener;
import com.evbelor.cp2100lib.listener.RFIDPreListener;
import com.evbelor.cp2100lib.listener.RFIDRemainListener;
import com.evbelor.cp2100lib.listener.RateListener;
import com.evbelor.cp2100lib.listener.ResultListener;
import com.evbelor.cp2100lib.listener.SnListener;
import com.evbelor.cp2100lib.listener.StandbyTimeListener;
import com.evbelor.cp2100lib.listener.StatusListener;
import com.evbelor.cp2100lib.listener.SuppliesVersionListener;
import com.evbelor.cp2100lib.listener.SystemTimeListener;
import com.evbelor.cp2100lib.listener.TPHTemListener;
import com.evbelor.cp2100lib.listener.UpgradeFirmwareListner;

import java.io.InputStream;

public interface PrinterOperator2 {
    /**
     * The outcome of this overload is reported both by the boolean return and through the listener
     * argument.
     */
    boolean connect(String address, ConnectListener listener);

    /**
     * Unlike the address overload, this USB variant takes no listener, so in this signature the
     * boolean return is its only outcome.
     */
    boolean connect(Context context, UsbDevice device);

    boolean isConnect();

    void disconnect();

    void preparePrint();

    /**
     * No per-call listener is passed here; the status receiver is registered once and kept for
     * later results.
     */
    void setStatusListener(StatusListener listener);

    /**
     * Takes no listener parameter of its own.
     */
    void checkState();

    void getModel(ModelListener listener);

    void getSn(SnListener listener);

    void getFirmwareVersion(FirmwareListener listener);

    /**
     * The firmware image is read from the stream, and the result is handed to the listener.
     */
    void upgradeFirmware(InputStream inputStream, UpgradeFirmwareListner listener);

    void setStandbyTime(int time);

    void writeColorFile(InputStream inputStream, ColorFileListener listener);

    void setResultListener(ResultListener listener);

    void setPrintListener(PrintListener listener);

    void printerName(NameListener listener);

    void getSuppliesVersion(SuppliesVersionListener listener);

    void getTPHTem(TPHTemListener listener);

    void getStandbyTime(StandbyTimeListener listener);

    void getSystemTime(SystemTimeListener listener);

    void getBattery(BatteryListener listener);

    void getMileage(MileageListener listener);

    void setRFIDPre(int value);

    void getRFIDPre(RFIDPreListener listener);

    void getRFIDPage(RFIDRemainListener listener);

    void getConsumableModel(ConsumableModelListener listener);

    void getConsumableRemaining(ConsumableListener listener);

    void getCustomerCode(CustomCodeListener listener);

    void setRateListener(RateListener listener);

    /**
     * The bitmap and the boolean are passed through unchanged to the implementation, and the
     * outcome is delivered to the listener.
     */
    void printBitmap(Bitmap bitmap, boolean flag, PrintBitmapListener listener);

    void getBluetoothFirmwareVersion(FirmwareListener listener);

    /**
     * Raw byte exchange outside the typed query methods; readData below is its read side and takes
     * a timeout as a long.
     */
    void sendData(byte[] data);

    byte[] readData(long timeout);
}
