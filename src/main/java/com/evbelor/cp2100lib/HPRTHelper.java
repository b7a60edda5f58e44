package com.evbelor.cp2100lib;

import android.content.Context;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.evbelor.cp2100lib.listener.BatteryListener;
import com.evbelor.cp2100lib.listener.ColorFileListener;
import com.evbelor.cp2100lib.listener.ConnectListener;
import com.evbelor.cp2100lib.listener.ConsumableListener;
import com.evbelor.cp2100lib.listener.ConsumableModelListener;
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
import com.evbelor.cp2100lib.listener.TPHTemListener;
import com.evbelor.cp2100lib.listener.UpgradeFirmwareListner;
import com.evbelor.cp2100lib.operator.PrinterOperator;
import com.evbelor.cp2100lib.operator.bluetooth.BluetoothOperator;
import com.evbelor.cp2100lib.utils.CP2Util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bluetooth facade: every call goes to one lazily created BluetoothOperator, and callers share the
 * instance held in INSTANCE.
 */
public class HPRTHelper {

    /**
     * Static and true by default; init(context, isDebug) overwrites it for every instance.
     */
    public static boolean isDebug = true;

    /**
     * Static and null until init runs; it holds only the application context, so this static
     * reference does not keep an Activity alive.
     */
    public static Context mContext;

    public PrinterOperator operator;

    public HPRTHelper() {
    }

    public static class SingletonHolder {
        public static final HPRTHelper instance = new HPRTHelper();

        public static HPRTHelper getInstance() {
            return instance;
        }
    }

    /**
     * The constructor is public, so other instances can exist, but they all share the static
     * mContext and isDebug.
     */
    public static HPRTHelper INSTANCE = SingletonHolder.getInstance();

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // mContext must be set before clearCache below, because clearCache creates the operator
        // from mContext. A null context throws NullPointerException here.
        this.mContext = context.getApplicationContext();

        LogUtils.getConfig().setLogHeadSwitch(false);

        clearCache();

        try {
            // Both copies share one try, so if the first throws, the second is skipped. The
            // failure is only printed, and init still returns normally.
            CP2Util.copyFileToLocal(context, context.getFilesDir().getAbsolutePath(), Constant.IN_Profile);
            CP2Util.copyFileToLocal(context, context.getFilesDir().getAbsolutePath(), Constant.OUT_Profile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     *
     * @param isDebug 是否为调试模式
     * @param context 上下文
     */
    public void init(Context context, boolean isDebug) {
        // This writes a static field, so the setting applies to all instances.
        this.isDebug = isDebug;
        init(context);
    }

    /**
     * The operator is built once and then kept. If any method runs before init, it is built with a
     * null mContext, and a later init does not replace it.
     */
    private PrinterOperator getOperator() {
        if (operator == null) {
            operator = new BluetoothOperator(mContext);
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
     * @param address 蓝牙地址
     * @param l       连接监听
     */
    public boolean connect(String address, ConnectListener l) {
        return getOperator().connect(address, l);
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
     * 获取蓝牙固件版本
     *
     * @param l 固件版本监听
     */
    public void getBluetoothFirmwareVersion(FirmwareListener l) {
        getOperator().getBluetoothFirmwareVersion(l);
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
        // Delegates to printerName on the operator.
        getOperator().printerName(l);
    }

    /**
     * 获取RFID页数
     *
     * @param l RFID剩余量监听
     */
    public void getRFIDPage(RFIDRemainListener l) {
        getOperator().getRFIDPage(l);
    }

    /**
     * 获取RFID信息
     *
     * @param l RFID监听
     */
    public void getRFIDPre(RFIDPreListener l) {
        getOperator().getRFIDPre(l);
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
     * 获取打印机耗材版本
     *
     * @param l 耗材版本监听
     */
    public void getSuppliesVersion(SuppliesVersionListener l) {
        getOperator().getSuppliesVersion(l);
    }

    /**
     * 获取打印机TPH参数
     *
     * @param l TPH参数监听
     */
    public void getTPHTem(TPHTemListener l) {
        getOperator().getTPHTem(l);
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
        // The ymc flag goes unchanged to printBitmap.
        getOperator().printBitmap(bitmap, ymc, listener);
    }

    /**
     * 设置文件夹的路径
     * Set the path for folder
     *
     * @param path 文件夹目录路径 The directory path of the folder
     */
    public void setImgPath(String path) {
        // The result of createOrExistsDir is not checked, so the path is stored whether or not the
        // directory exists.
        FileUtils.createOrExistsDir(path);
        // This is the Constant class in the config package, not the Constant class in this
        // package.
        com.evbelor.cp2100lib.config.Constant.INSTANCE.setImgPath(path);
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
     * 设置传输率监听
     *
     * @param l 传输率监听
     */
    public void setRateListener(RateListener l) {
        getOperator().setRateListener(l);
    }

    /**
     * 设置发送状态监听
     *
     * @param l 发送状态监听
     */
    public void setResultListener(ResultListener l) {
        getOperator().setResultListener(l);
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

    /**
     * 写入颜色文件
     *
     * @param inputStream 文件IO
     * @param listener    写入结果
     */
    public void writeColorFile(InputStream inputStream, ColorFileListener listener) {
        getOperator().writeColorFile(inputStream, listener);
    }
}
