/*
 * Holds the library's shared constants: the file names of two colour profiles that both helper
 * classes copy into the app's files directory during init, plus Bluetooth naming keys and two
 * tables of byte codes. The nested interfaces make every member implicitly public static final,
 * unlike the two top-level profile names.
 */
package com.evbelor.cp2100lib;

public class Constant {

    /**
     * Plain static fields, not final, so code that reassigns them before init changes which asset
     * names init copies.
     */
    public static String IN_Profile = "AdobeRGB1998.icc";
    public static String OUT_Profile = "20230626.icm";

    public interface BluetoothConstants {
        /**
         * Bluetooth device name prefix
         */
        String BT_DEVICE_PREFIX = "HPRT-BT";

        /**
         * Key for the Bluetooth name
         */
        String BT_NAME_KEY = "BT_NAME";

        /**
         * Lower-case codes run from 0x00 for a to 0x19 for z, one step per letter in alphabet
         * order.
         */
        byte CODE_LOWER_A = 0x00;
        byte CODE_LOWER_B = 0x01;
        byte CODE_LOWER_C = 0x02;
        byte CODE_LOWER_D = 0x03;
        byte CODE_LOWER_E = 0x04;
        byte CODE_LOWER_F = 0x05;
        byte CODE_LOWER_G = 0x06;
        byte CODE_LOWER_H = 0x07;
        byte CODE_LOWER_I = 0x08;
        byte CODE_LOWER_J = 0x09;
        byte CODE_LOWER_K = 0x0A;
        byte CODE_LOWER_L = 0x0B;
        byte CODE_LOWER_M = 0x0C;
        byte CODE_LOWER_N = 0x0D;
        byte CODE_LOWER_O = 0x0E;
        byte CODE_LOWER_P = 0x0F;
        byte CODE_LOWER_Q = 0x10;
        byte CODE_LOWER_R = 0x11;
        byte CODE_LOWER_S = 0x12;
        byte CODE_LOWER_T = 0x13;
        byte CODE_LOWER_U = 0x14;
        byte CODE_LOWER_V = 0x15;
        byte CODE_LOWER_W = 0x16;
        byte CODE_LOWER_X = 0x17;
        byte CODE_LOWER_Y = 0x18;
        byte CODE_LOWER_Z = 0x19;

        /**
         * Upper-case codes start at 0x18, and CODE_UPPER_D and CODE_UPPER_T both hold 0x1B, so
         * these values are not unique across the interface.
         */
        byte CODE_UPPER_A = 0x18;
        byte CODE_UPPER_B = 0x19;
        byte CODE_UPPER_C = 0x1A;
        byte CODE_UPPER_D = 0x1B;
        byte CODE_UPPER_T = 0x1B;
        byte CODE_UPPER_E = 0x1C;
        byte CODE_UPPER_F = 0x1D;
        byte CODE_UPPER_G = 0x1E;
        byte CODE_UPPER_H = 0x1F;
        byte CODE_UPPER_I = 0x20;
        byte CODE_UPPER_J = 0x21;
        byte CODE_UPPER_K = 0x22;
        byte CODE_UPPER_L = 0x23;
        byte CODE_UPPER_M = 0x24;
        byte CODE_UPPER_N = 0x25;
        byte CODE_UPPER_O = 0x26;
        byte CODE_UPPER_P = 0x27;
        byte CODE_UPPER_Q = 0x28;
        byte CODE_UPPER_R = 0x29;
        byte CODE_UPPER_S = 0x2A;
    }

    /**
     * Each VALUE_n constant equals n, covering 0 through 12.
     */
    public interface ByteCodes {
        byte VALUE_0 = 0x00;
        byte VALUE_1 = 0x01;
        byte VALUE_2 = 0x02;
        byte VALUE_3 = 0x03;
        byte VALUE_4 = 0x04;
        byte VALUE_5 = 0x05;
        byte VALUE_6 = 0x06;
        byte VALUE_7 = 0x07;
        byte VALUE_8 = 0x08;
        byte VALUE_9 = 0x09;
        byte VALUE_10 = 0x0A;
        byte VALUE_11 = 0x0B;
        byte VALUE_12 = 0x0C;
    }
}
