/*
 * Builds tags with NfcTags and checks that NFCUtils.readConfig returns the matching NfcConfig
 * subtype with the expected values. A Wi-Fi record gives WPA2 credentials, and an SPP record gives
 * a Bluetooth config typed SPP. A plain Bluetooth OOB record gives a Bluetooth config with no
 * connection type. The as casts fail the test if the wrong subtype comes back.
 */
package com.lorreto.modulecommon.utils

import com.lorreto.modulecommon.model.ConnectType
import com.lorreto.stubs.devices.nfc.NfcTags
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** NFCUtils.readConfig on the devices' tags: private TLV records (Wi-Fi, BLE, SPP) and the Bluetooth OOB fallback. */
@RunWith(RobolectricTestRunner::class)
class NFCUtilsTest {
    @Test fun wifiTagGivesTheCameraNetwork() {
        val config = NFCUtils.readConfig(NfcTags.wifi("Lorreto_Lumora_P7", "12345678")) as NFCUtils.NfcConfig.Wifi
        // WPA2 is not passed to NfcTags.wifi, yet the result must carry it.
        assertEquals(NFCUtils.WifiConfig("Lorreto_Lumora_P7", "12345678", "WPA2"), config.config)
    }

    @Test fun sppTagGivesThePrinter() {
        val config = NFCUtils.readConfig(NfcTags.spp("Lorreto-P100", "DC:0D:30:10:00:01")) as NFCUtils.NfcConfig.Bluetooth
        assertEquals(NFCUtils.BluetoothConfig("Lorreto-P100", "DC:0D:30:10:00:01", ConnectType.SPP), config.config)
    }

    @Test fun ndefBluetoothOobIsTheFallback() {
        val config = NFCUtils.readConfig(NfcTags.bluetoothOob("Lorreto-P100", "DC:0D:30:10:00:01")) as NFCUtils.NfcConfig.Bluetooth
        // The fallback leaves the connect type null, unlike the SPP record.
        assertEquals(NFCUtils.BluetoothConfig("Lorreto-P100", "DC:0D:30:10:00:01", null), config.config)
    }
}
