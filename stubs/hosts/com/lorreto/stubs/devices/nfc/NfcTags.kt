package com.lorreto.stubs.devices.nfc

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.INfcTag
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.TransceiveResult
import android.nfc.tech.Ndef
import android.os.Bundle
import androidx.test.platform.app.InstrumentationRegistry
import java.lang.reflect.Proxy
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNfcAdapter

/**
 * NFC tags of the devices, as modulecommon/utils/NFCUtils reads them, and holding one to the Robolectric phone.
 * Private tags are NTAG memory (READ 0x30 answers 4 pages) holding the TLV 03 LL D5 00 type len DATA CRC16 FE
 * (type 1 Wi-Fi: ssid/password/encryption, 2 BLE and 3 SPP: name/MAC); [bluetoothOob] is an NDEF tag (NDEF TLV in
 * the same memory) with an application/vnd.bluetooth.ep.oob record. Tags answer through a stand-in of the NFC service (INfcTag).
 */
object NfcTags {
    fun wifi(ssid: String, password: String, encryption: Int = 3): Tag =
        privateTag(1, field(1, ssid.toByteArray()) + field(2, password.toByteArray()) + field(3, byteArrayOf(encryption.toByte())))

    fun ble(name: String, mac: String): Tag = privateTag(2, field(1, name.toByteArray()) + field(2, mac.toByteArray()))

    fun spp(name: String, mac: String): Tag = privateTag(3, field(1, name.toByteArray()) + field(2, mac.toByteArray()))

    /** NDEF Bluetooth OOB record: length u16 LE, MAC (reversed), EIR complete local name. */
    fun bluetoothOob(name: String, mac: String): Tag {
        val macBytes = mac.split(":").map { it.toInt(16).toByte() }.reversed().toByteArray()
        val eir = byteArrayOf((name.length + 1).toByte(), 0x09) + name.toByteArray()
        val size = 8 + eir.size
        val payload = byteArrayOf(size.toByte(), (size shr 8).toByte()) + macBytes + eir
        val message = NdefMessage(NdefRecord.createMime("application/vnd.bluetooth.ep.oob", payload))
        val ndefExtras = Bundle().apply {
            putParcelable("ndefmsg", message); putInt("ndefmaxlength", 144); putInt("ndefcardstate", 1); putInt("ndeftype", 2)
        }
        val bytes = message.toByteArray()
        val memory = ByteArray(16) + (byteArrayOf(0x03, bytes.size.toByte()) + bytes + byteArrayOf(0xFE.toByte())).copyOf(44 * 4 - 16)
        return tag(intArrayOf(NFC_A, NDEF), arrayOf(nfcAExtras(), ndefExtras), memory, message)
    }

    /** The phone has NFC (call before the app first asks for the adapter: Android caches it per context). */
    fun enable(context: Context) {
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
    }

    /** Holds [tag] to the phone: reader-mode callback, else the foreground activity's dispatch intent, else a new activity. */
    fun hold(context: Context, tag: Tag) {
        val shadow = NfcAdapter.getDefaultAdapter(context)?.let { shadowOf(it) }
        if (shadow?.isInReaderMode == true) return shadow.dispatchTagDiscovered(tag)
        val ndef = Ndef.get(tag)?.cachedNdefMessage
        val action = if (ndef != null) NfcAdapter.ACTION_NDEF_DISCOVERED else NfcAdapter.ACTION_TECH_DISCOVERED
        val extras = Intent().putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, tag.id)
            .also { i -> ndef?.let { i.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(it)) } }
        val activity = shadow?.enabledActivity
        if (activity != null) {
            val intent = (shadow!!.intent?.let { Intent(shadowOf(it).savedIntent) } ?: Intent()).setAction(action).putExtras(extras)
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, intent)
        } else {
            context.startActivity(Intent(action).putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    private const val NFC_A = 1
    private const val NDEF = 6

    private fun field(type: Int, value: ByteArray) = byteArrayOf(type.toByte(), value.size.toByte()) + value

    private fun privateTag(type: Int, data: ByteArray): Tag {
        val body = byteArrayOf(0xD5.toByte(), 0x00, type.toByte(), data.size.toByte()) + data
        val length = body.size + 2
        val crc = (byteArrayOf(length.toByte()) + body).fold(0) { s, b -> (s + (b.toInt() and 0xFF)) and 0xFFFF }
        val tlv = byteArrayOf(0x03, length.toByte()) + body + byteArrayOf((crc shr 8).toByte(), crc.toByte(), 0xFE.toByte())
        val memory = ByteArray(16) + tlv.copyOf(44 * 4 - 16)
        return tag(intArrayOf(NFC_A), arrayOf(nfcAExtras()), memory, null)
    }

    private fun nfcAExtras() = Bundle().apply { putShort("sak", 0); putByteArray("atqa", byteArrayOf(0x44, 0)) }

    private fun tag(techs: IntArray, extras: Array<Bundle>, memory: ByteArray, ndef: NdefMessage?): Tag {
        val service = Proxy.newProxyInstance(INfcTag::class.java.classLoader, arrayOf(INfcTag::class.java)) { self, m, args ->
            when (m.name) {
                "toString" -> "NFC tag stand-in"
                "hashCode" -> System.identityHashCode(self)
                "equals" -> self === args[0]
                "transceive" -> {
                    val cmd = args[1] as ByteArray
                    val start = (cmd[1].toInt() and 0xFF) * 4
                    if (cmd[0].toInt() == 0x30 && start + 16 <= memory.size) TransceiveResult(0, memory.copyOfRange(start, start + 16))
                    else TransceiveResult(1, null)
                }
                "ndefRead" -> ndef
                "isNdef" -> ndef != null
                "isPresent", "isTagUpToDate" -> true
                "getTechList" -> techs
                "getMaxTransceiveLength" -> 253
                "getExtendedLengthApdusSupported", "canMakeReadOnly", "ndefIsWritable" -> false
                "asBinder", "rediscover" -> null
                "resetTimeouts" -> Unit
                else -> 0
            }
        } as INfcTag
        // Robolectric's BasicTagTechnology.connect() only flags the technology object, so the tag reports NfcA as
        // its connected technology from the start (as after a real connect) for transceive to be allowed.
        return Tag(byteArrayOf(0x04, 0x5A, 0x12, 0x7E, 0x01, 0x07, 0x80.toByte()), techs, extras, 1, 1L, service)
            .also { it.setConnectedTechnology(NFC_A) }
    }
}
