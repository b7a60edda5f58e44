/*
 * Offers the same kind of printer facade as the Bluetooth helper, but over USB: a shared instance
 * forwards each call to one lazily created UsbOperator. init must run first, because it stores the
 * application context in a static field and then calls clearCache, which creates the operator with
 * that context. The operator is cached for good, so whatever context it was built with stays in
 * use. connect is the only method that checks for a missing context itself.
 */
package com.evbelor.cp2100lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;

import com.blankj.utilcode.util.LogUtils;
import com.evbelor.cp2100lib.listener.BatteryListener;
import com.evbelor.cp2100lib.listener.ConsumableListener;
import com.evbelor.cp2100lib.listener.ConsumableModelListener;
import com.evbelor.cp2100lib.listener.FirmwareListener;
import com.evbelor.cp2100lib.listener.MileageListener;
import com.evbelor.cp2100lib.listener.ModelListener;
import com.evbelor.cp2100lib.listener.NameListener;
import com.evbelor.cp2100lib.listener.PrintBitmapListener;
import com.evbelor.cp2100lib.listener.PrintListener;
import com.evbelor.cp2100lib.listener.SnListener;
import com.evbelor.cp2100lib.listener.StandbyTimeListener;
import com.evbelor.cp2100lib.listener.StatusListener;
import com.evbelor.cp2100lib.listener.UpgradeFirmwareListner;
import com.evbelor.cp2100lib.operator.PrinterOperator;
import com.evbelor.cp2100lib.operator.usb.UsbOperator;
import com.evbelor.cp2100lib.utils.CP2Util;

import java.io.IOException;
import java.io.InputStream;

public class HPRTUSBHelper {

    public static boolean isDebug = false;

    /**
     * Static, so every HPRTUSBHelper object shares it; init stores the application context here
     * rather than the caller's context, so the static reference does not hold an Activity.
     */
    public static Context mContext;

    /**
     * Public and not final; assigning another PrinterOperator here swaps the backend for every
     * later call, because getOperator only builds one while this is null.
     */
    public PrinterOperator operator;

    public HPRTUSBHelper() {
    }

    /**
     * The holder creates the single instance once; INSTANCE below reads it during HPRTUSBHelper's
     * own class initialization. The public constructor still allows other objects, which share the
     * static context.
     */
    public static class SingletonHolder {
        public static final HPRTUSBHelper instance = new HPRTUSBHelper();

        public static HPRTUSBHelper getInstance() {
            return instance;
        }
    }

    public static HPRTUSBHelper INSTANCE = SingletonHolder.getInstance();

    /**
     * Builds the UsbOperator on first use from whatever mContext holds at that moment; if any
     * method runs before init, the operator is built with a null context and kept.
     */
    private PrinterOperator getOperator() {
        if (operator == null) {
            operator = new UsbOperator(mContext);
        }
        return operator;
    }


    /**
     * 检查打印机连接状态
     */
    public void checkState() {
        getOperator().checkState();
    }

    /**
     * clear the cache of the printer
     * 清除打印机缓存数据
     */
    public void clearCache() {
        getOperator().clearCache();
    }


    /**
     * 连接打印机
     *
     * @param device USB设备
     */
    public boolean connect(UsbDevice device) {
        // Refuses to connect before init, logging and returning false instead of creating an
        // operator without a context.
        if (mContext != null) {
            return getOperator().connect(mContext, device);
        }
        LogUtils.d("connect fail, please init first");
        return false;
    }

    /**
     * 与打印机断开连接  Disconnect from printer
     */
    public void disconnect() {
        getOperator().disconnect();
    }

    /**
     * 获取打印机电池电量
     *
     * @param l 电池电量监听
     */
    public void getBattery(BatteryListener l) {
        getOperator().getBattery(l);
    }

    /**
     * 获取用品模式信息
     *
     * @param l 用品模式监听
     */
    public void getConsumableModel(ConsumableModelListener l) {
        getOperator().getConsumableModel(l);
    }

    /**
     * 获取用品剩余量信息
     *
     * @param l 用品剩余量监听
     */
    public void getConsumableRemaining(ConsumableListener l) {
        getOperator().getConsumableRemaining(l);
    }

    /**
     * 获取打印机固件版本
     *
     * @param l 固件版本监听
     */
    public void getFirmwareVersion(FirmwareListener l) {
        getOperator().getFirmwareVersion(l);
    }

    /**
     * 获取打印机里程数
     *
     * @param l 里程数监听
     */
    public void getMileage(MileageListener l) {
        getOperator().getMileage(l);
    }

    /**
     * 获取打印机型号
     *
     * @param l 型号监听
     */
    public void getModel(ModelListener l) {
        getOperator().getModel(l);
    }

    /**
     * 获取打印机名称
     *
     * @param l 打印机名称监听
     */
    public void getPrintName(NameListener l) {
        getOperator().printerName(l);
    }

    /**
     * 获取打印机sn
     *
     * @param l 打印机sn号监听
     */
    public void getSn(SnListener l) {
        getOperator().getSn(l);
    }

    /**
     * 获取打印机休眠时间
     *
     * @param l 打印机休眠时间监听
     */
    public void getStandbyTime(StandbyTimeListener l) {
        getOperator().getStandbyTime(l);
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // Writes the static field through this, so the context becomes visible to every instance.
        this.mContext = context.getApplicationContext();

        // Runs after mContext is set, so on a first init this is the call that creates the
        // UsbOperator with a valid context.
        clearCache();

        // Copies both colour profiles into the app's files directory; an IOException is only
        // printed, so init still returns normally without reporting the failure.
        try {
            CP2Util.copyFileToLocal(context, context.getFilesDir().getAbsolutePath(), Constant.IN_Profile);
            CP2Util.copyFileToLocal(context, context.getFilesDir().getAbsolutePath(), Constant.OUT_Profile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // LogUtils keeps one global config, so turning the log header off here affects all later
        // logging in the process.
        LogUtils.getConfig().setLogHeadSwitch(false);
    }

    /**
     * 打印机是否连接  Is the printer connected?
     *
     * @return 是否连接  Already connected
     */
    public boolean isConnect() {
        return getOperator().isConnect();
    }

    /**
     * 打印图片
     *
     * @param bitmap   位图信息
     * @param ymc      打印选项
     * @param listener 打印结果监听
     */
    public void printYMCBitmap(Bitmap bitmap, boolean ymc, PrintBitmapListener listener) {
        // The ymc flag is passed to the operator unchanged.
        getOperator().printBitmap(bitmap, ymc, listener);
    }

    /**
     * 设置打印状态监听
     *
     * @param listener 打印状态监听
     */
    public void setPrintStatus(PrintListener listener) {
        getOperator().setPrintListener(listener);
    }

    /**
     * 设置打印机休眠时间
     *
     * @param standbyTime 休眠时间 <br/>
     *                    Standby Time
     */
    public void setStandbyTime(int standbyTime) {
        getOperator().setStandbyTime(standbyTime);
    }

    /**
     * 设置状态监听
     *
     * @param l 状态监听
     */
    public void setStatusListener(StatusListener l) {
        getOperator().setStatusListener(l);
    }

    /**
     * 升级固件
     *
     * @param inputStream 升级包流信息
     * @param listner     固件升级监听
     */
    public void upgradeFirmware(InputStream inputStream, UpgradeFirmwareListner listner) {
        getOperator().upgradeFirmware(inputStream, listner);
    }

}
