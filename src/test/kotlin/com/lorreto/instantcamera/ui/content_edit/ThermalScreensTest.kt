package com.lorreto.instantcamera.ui.content_edit

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.ScreenDriver
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.ui.beautify.sticker.StickerViewModel
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.instantcamera.ui.phone_camera.CameraActivity
import com.lorreto.instantcamera.ui.print.ThermalPrintPayload
import com.lorreto.instantcamera.ui.print.ThermalPrinterPrintActivity
import com.lorreto.instantcamera.ui.print_preview.PrintPreviewActivity
import com.lorreto.instantcamera.ui.print_preview.ThermalPrintPreviewActivity
import com.lorreto.instantcamera.ui.sublimation_camera.SublimationCameraActivity
import com.lorreto.instantcamera.ui.widget.ContentTextView
import com.lorreto.modulecommon.device.BleHelper
import com.lorreto.modulecommon.model.ConnectType
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.utils.DxDialogUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.stubs.api.ApiServer
import com.lorreto.stubs.devices.DeviceTestBase
import com.lorreto.stubs.devices.Devices
import com.lorreto.stubs.devices.ble.BlePeripherals
import com.lorreto.stubs.devices.ble.P300Printer
import com.lorreto.stubs.devices.phone.PhoneGallery
import com.lorreto.stubs.devices.phone.PhoneMediaStore
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The P300 jobs as a user runs them: content edit, preview with its settings, print on the P300 stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MineApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real pixels: the gray render reads the picture
class ThermalScreensTest : DeviceTestBase() {
    private val printer = P300Printer()

    @Before fun api() {
        ApiServer.forApp()
        Devices.phone(context)
        screens = ScreenDriver()
        (context as MineApp).initDeviceState()   // as the app does once the privacy notice is accepted
        BleHelper.cancelContinuousWrite()
        // the P300 the user bound earlier; it is switched on, not yet connected
        // utilcodex keeps the first test's application (its start provider runs once per JVM): ActivityUtils would
        // start screens from there
        Utils.init(context as Application)
        LocalDataUtils.saveLastCamera(MyDevice(nickName = "Lorreto P300", model = "P300", mac = printer.mac, connectType = ConnectType.BLE))
        BlePeripherals.switchOn(printer)
    }

    private lateinit var screens: ScreenDriver

    /** The app's prefs outlive the test: the bound device goes with it; the screens are closed, as the user leaves. */
    @After fun off() {
        screens.activities.reversed().forEach { it.finish() }
        screens.wait(100)
        BleHelper.disconnect(); BlePeripherals.switchOff(printer); LocalDataUtils.clearLastCamera()
    }

    private fun photo(w: Int = 300, h: Int = 400): File = File(context.cacheDir, "shot-${w}x$h.jpg").apply {
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        Canvas(bmp).apply { drawColor(Color.WHITE); drawCircle(w / 2f, h / 2f, minOf(w, h) / 3f, Paint().apply { color = Color.DKGRAY }) }
        outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /** Home, with the bound P300 (or the device saved before) as the app starts after its privacy notice. */
    private fun home(): ScreenDriver = screens.launch(Intent(context, MainActivity::class.java))

    /** Content edit opened on [file], as the photo picker leaves it. */
    private fun editPhoto(file: File): ScreenDriver {
        LocalDataUtils._preparePicLs.value = listOf(MediaRawData(1, file.name, 0, file.path, true, originalPicPath = file.path))
        return screens.launch(Intent(context, ContentEditActivity::class.java))
    }

    /** A view of a popup window (the driver looks at the activity's windows and dialogs only). */
    @Suppress("UNCHECKED_CAST")
    private fun popup(id: String): View? {
        val roots = android.view.WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }
            .get(android.view.WindowManagerGlobal.getInstance()) as List<View>
        val res = context.resources.getIdentifier(id, "id", context.packageName)
        return roots.reversed().firstNotNullOfOrNull { it.findViewById<View>(res)?.takeIf { v -> v.isShown } }
    }

    /** The preview opened by content edit's print, with the P300 connected from its "connect now". */
    private fun previewConnected(driver: ScreenDriver) {
        until("thermal preview", 30) { driver.wait(200).top as? ThermalPrintPreviewActivity }
        // Home may have connected the bound P300 already
        if (!BlePeripherals.subscribed(printer)) driver.step("tap:id/btnConnectNow")
        until("P300 connected", 30) { driver.wait(200); BlePeripherals.subscribed(printer).takeIf { it } }
        driver.wait(1000)
    }

    /** Print from the preview, and wait for the print screen to complete; returns its payload. */
    private fun print(driver: ScreenDriver): ThermalPrintPayload {
        // the app's clock runs at about the real pace from here: its 1 s wait for the printer's status between pages
        // must not elapse faster than the printer stand-in answers
        driver.tap("id/btnPrint")
        val print = until("print screen", 30) { driver.wait(20).top as? ThermalPrinterPrintActivity }
        until("print complete", 60) { driver.wait(20).find("id/completeContainer")?.takeIf { it.visibility == View.VISIBLE } }
        return print.intent.getSerializableExtra(ThermalPrinterPrintActivity.EXTRA_PRINT_PAYLOAD) as ThermalPrintPayload
    }

    /** Lines the P300 gets for a payload: the rows of its packed files (standard gray sends two rows a line). */
    private fun lines(p: ThermalPrintPayload) = p.printCopies * p.tasks.sumOf { t ->
        File(t.packedDataTxtPath).readLines().count { it.isNotBlank() }.let { if (p.grayLevel == 0) (it + 1) / 2 else it }
    }

    @Test fun photoWithTextPrintsAtTheChosenGrayAndDensity() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        PhoneMediaStore.install()
        PhoneGallery.add(context, "Camera", "circle.jpg", BitmapFactory.decodeFile(photo().path))
        val driver = home().step("tap:id/layoutThermalPrint")
        val photos = until("the gallery", 30) { driver.wait(200).top?.findViewById<RecyclerView>(R.id.pictureRecyclerView)?.takeIf { it.adapter!!.itemCount == 1 } }
        until("the photo", 10) { driver.wait(200); photos.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        driver.wait(500).step("tap:id/printButton")
        until("content edit", 30) { driver.wait(200).top as? ContentEditActivity }
        driver.step("tap:Text")
        (popup("etTagInput") as android.widget.EditText).setText("Hello")
        popup("btnConfirm")!!.performClick()
        driver.wait(1000)
        driver.step("tap:id/sureBt") // the text dialog confirmed before print
        driver.step("tap:id/btnPrint")
        previewConnected(driver)
        driver.step("tap:id/btnPrecisionSelector").step("tap:id/btnPrecisionStandard").step("tap:id/btnDensityHigh").step("tap:id/btnConfirm")
        val payload = print(driver)
        assertEquals(0, payload.grayLevel)   // standard: 2 levels
        assertEquals(3, printer.density)     // high
        assertEquals(lines(payload), printer.linesReceived)
    }

    /** The text input opened from a dialog over content edit (its context wraps the activity) shows at the bottom. */
    @Test fun textInputFromADialogContextOpens() {
        val driver = editPhoto(photo())
        val edit = driver.top as ContentEditActivity
        val input = DxDialogUtils.showInputPopup(android.app.Dialog(edit).context, onConfirm = {})
        driver.wait(500)
        assertTrue(input.isShowing)
        assertTrue(popup("etTagInput") != null)
    }

    @Test fun splitStripsArePrintedOneAfterAnother() {
        val driver = editPhoto(photo(900, 300))
        val media = LocalDataUtils.preparePicLs.value!!.first()
        driver.step("tap:Split")
        driver.step("tap:id/btnAdd").step("tap:id/sureBt")
        until("back in content edit", 30) { driver.wait(200).top as? ContentEditActivity }
        val strips = media.splitImagePaths.size
        assertTrue(strips >= 2)
        driver.step("tap:id/btnPrint")
        previewConnected(driver)
        val payload = print(driver)
        assertEquals(strips, payload.tasks.size)
        assertEquals(lines(payload), printer.linesReceived)
    }

    /**
     * Content edit over [first] and a second photo, a sticker added to [first]; the third part
     * taps the photo at a position in the list and waits until it is shown.
     */
    private fun twoPhotosWithASticker(first: File): Triple<ScreenDriver, ContentEditActivity, (Int) -> Unit> {
        val second = photo(400, 300)
        LocalDataUtils._preparePicLs.value = listOf(
            MediaRawData(1, first.name, 0, first.path, true, originalPicPath = first.path),
            MediaRawData(2, second.name, 0, second.path, true, originalPicPath = second.path))
        val driver = screens.launch(Intent(context, ContentEditActivity::class.java))
        val edit = until("content edit", 30) { driver.wait(200).top as? ContentEditActivity }
        val photos = edit.findViewById<RecyclerView>(R.id.photoRecyclerView)
        val show: (Int) -> Unit = { position ->
            until("photo $position", 10) { driver.wait(200); photos.findViewHolderForAdapterPosition(position) }.itemView.performClick()
            until("photo $position shown", 10) { driver.wait(200); edit.pendingRestorePicId == null }
            driver.wait(1000)
        }
        driver.step("tap:Sticker")
        val stickers = until("stickers", 30) { (driver.wait(200).find("id/stickerRecyclerView") as? RecyclerView)?.takeIf { it.adapter!!.itemCount > 0 } }
        until("a sticker", 10) { driver.wait(200); stickers.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        driver.step("tap:id/sureBt")
        return Triple(driver, edit, show)
    }

    @Test fun stickersDeletedFromAPhotoStayDeletedAfterSwitchingPhotos() {
        val (driver, edit, show) = twoPhotosWithASticker(photo())
        show(1); show(0)
        assertTrue("the sticker comes back with its photo", edit.stickerManager.hasCurrentStickers())
        // the sticker's delete handle
        val vm = ViewModelProvider(edit)[StickerViewModel::class.java]
        edit.activeDiyContainer.onStickerRemoved!!(vm.allStickers.value!!.single())
        driver.wait(500)
        show(1); show(0)
        assertFalse("the deleted sticker stays deleted", edit.stickerManager.hasCurrentStickers())
    }

    @Test fun stickerAndTextEditsOnAPhotoShownAgainAreKept() {
        val (driver, edit, show) = twoPhotosWithASticker(photo(900, 300))
        driver.step("tap:Text")
        (popup("etTagInput") as android.widget.EditText).setText("Hello")
        popup("btnConfirm")!!.performClick()
        driver.wait(1000).step("tap:id/sureBt")
        show(1); show(0)
        // the sticker's and the text's delete handles
        val vm = ViewModelProvider(edit)[StickerViewModel::class.java]
        edit.activeDiyContainer.onStickerRemoved!!(vm.allStickers.value!!.single())
        val text = (0 until edit.activeDiyContainer.childCount).map { edit.activeDiyContainer.getChildAt(it) }.filterIsInstance<ContentTextView>().single()
        edit.activeDiyContainer.onContentTextRemoved!!(text.getBubble()!!)
        edit.activeDiyContainer.removeView(text)
        driver.wait(500)
        show(0)
        assertFalse("the photo tapped again", edit.stickerManager.hasCurrentStickers())
        assertFalse("the photo tapped again keeps its text deleted", edit.textManager.hasCurrentTexts())
        driver.step("tap:Split")
        driver.step("tap:id/btnAdd").step("tap:id/sureBt")
        until("back in content edit", 30) { driver.wait(200).top as? ContentEditActivity }
        until("the split photo shown", 10) { driver.wait(200); edit.pendingRestorePicId == null }
        driver.wait(1000)
        assertFalse("the photo split", edit.stickerManager.hasCurrentStickers())
    }

    @Test fun phoneCameraPictureGoesToContentEdit() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)
        val driver = home().step("tap:id/layoutThermalCamera")
        assertTrue(driver.top is CameraActivity)
        driver.step("tap:id/shutterBtn")
        until("content edit", 10) { driver.wait(200).top as? ContentEditActivity }
        assertEquals(1, LocalDataUtils.preparePicLs.value?.size)
    }

    /** The P100 camera: a LUT filter from the server picked in its panel is on the picture the print preview gets. */
    @Test fun sublimationCameraPictureWithAFilterGoesToPrintPreview() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)
        LocalDataUtils.saveLastCamera(MyDevice(model = "P100", mac = "DC:0D:30:10:00:01", connectType = ConnectType.SPP))
        val driver = home().step("tap:id/printerCameraLayout")
        assertTrue(driver.top is SublimationCameraActivity)
        driver.step("tap:id/btnFilter")
        // "None" and the server's LUTs
        val list = until("filters", 30) { (driver.wait(200).find("id/filterList") as? RecyclerView)?.takeIf { it.adapter!!.itemCount > 1 } }
        list.scrollToPosition(1)
        driver.wait(200)
        list.layoutManager!!.findViewByPosition(1)!!.performClick()
        driver.step("tap:id/btnFilterConfirm").wait(3000).step("tap:id/btnCapture")
        until("print preview", 30) { driver.wait(200).top as? PrintPreviewActivity }
        val shot = BitmapFactory.decodeFile(LocalDataUtils.preparePicLs.value!!.single().originalPicPath)
        val corner = shot.getPixel(2, 2)
        assertTrue("the filter tints the white corner", Color.red(corner) != Color.blue(corner))
    }

    @Test fun labelPaperFromTheServerIsPrinted() {
        val driver = home().step("tap:id/layoutLabelPaper")
        val edit = driver.top as ContentEditActivity
        // first label paper (paperType 1)
        assertEquals("Label 40x30", until("label paper", 30) { driver.wait(200); edit.currentPaperConfig?.paperNameStr })
        driver.step("tap:id/btnPrint")
        previewConnected(driver)
        val payload = print(driver)
        assertEquals(1, payload.paperType)
        assertEquals(0.95, payload.tasks.single().displayPrintAreaWidthRatio, 1e-9)   // the server's print area, a ratio
        assertTrue(printer.linesReceived > 0)
        assertEquals(lines(payload), printer.linesReceived)
    }
}
