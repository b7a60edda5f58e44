package com.lorreto.instantcamera.print

import androidx.test.core.app.ApplicationProvider
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.manager.print.ConsumableManager
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.protocol.spp.BtPrinterHelper
import com.lorreto.stubs.api.ApiServer
import com.lorreto.stubs.devices.Devices
import org.robolectric.shadows.ShadowLooper
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The P100's newer consumable profile is fetched from the API stand-in, checked by MD5 and written to the printer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MineApp::class)
class ConsumableUpdateTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val manager = ConsumableManager(context)

    /**
     * Hex digest with two lower-case digits per byte: 0x0a gives "0a" and the byte -1 gives "ff".
     * It is compared with the server's md5 lowercased, so case does not matter.
     */
    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    @Before
    fun online() {
        ApiServer.forApp()
        Devices.phone(context)
    }

    @Test
    fun newerProfileIsDownloadedAndEachFileMatchesItsMd5() = runBlocking {
        val version = manager.getServerVersion("0000000000000000").getOrThrow()
        assertTrue(version.files.isNotEmpty())
        assertTrue(manager.downloadAllFiles(version).isSuccess)
        val dir = manager.getConsumableDir(version.version)
        // Rereads each saved file from the version's own directory through safeLocalFile and
        // compares digests file by file.
        version.files.forEach { assertEquals(it.md5.lowercase(), md5(manager.safeLocalFile(dir, it.name).readBytes())) }

        // then written to the printer: the colour file reaches the P100 stand-in, the profiles go to the SDK
        if (Devices.p100 == null) Devices.step(context, "p100")
        val printer = Devices.p100!!
        BtPrinterHelper.init(context)
        if (!BtPrinterHelper.isConnected()) BtPrinterHelper.connect(context, MyDevice(model = "P100", mac = printer.address))
        // Up to 500 rounds of idling the main looper with a 20 ms sleep, about 10 s; once
        // connected, the remaining rounds do nothing.
        repeat(500) { if (!BtPrinterHelper.isConnected()) { ShadowLooper.idleMainLooper(); Thread.sleep(20) } }
        assertTrue(manager.ensureProfilesReady(version).isSuccess)
        assertTrue(manager.writeToPrinter(version).isSuccess)
        assertTrue(printer.colourFiles.isNotEmpty())
        // Drains posts left on the main looper by the write before the test ends.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun fileWithWrongMd5FailsAndLeavesNothingBehind() = runBlocking {
        val version = manager.getServerVersion("0").getOrThrow()
        // The copy keeps only the first file and gives it a different md5. It also uses its own
        // version name, so its directory cannot hold the real version's files.
        val bad = version.copy(version = "bad-md5", files = listOf(version.files.first().copy(md5 = "0".repeat(32))))
        assertTrue(manager.downloadAllFiles(bad).isFailure)
        assertFalse(manager.safeLocalFile(manager.getConsumableDir("bad-md5"), bad.files.first().name).exists())
    }
}
