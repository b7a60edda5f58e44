/*
 * Two Robolectric checks feed screens input they must refuse and read their answer. The ID photo
 * check writes an all-white JPEG to the app cache, opens the adjust screen on its path, pumps the
 * main looper until the screen finishes and reads the latest toast's custom text view. The collage
 * check selects a single photo through the picker's view model and reads the confirm button.
 */
package com.lorreto.instantcamera.ui.id_photo

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.widget.TextView
import androidx.activity.viewModels
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.ui.collage.CollagePhotoPickerActivity
import com.lorreto.instantcamera.ui.collage.CollagePhotoPickerViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Bad inputs of the ID photo and collage screens get the app's own answer. */
@RunWith(RobolectricTestRunner::class)
class EditorScreensTest {

    @Test
    fun idPhotoWithoutAFaceSaysSoAndCloses() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // A blank white 600x800 picture has no face to find; saving it as a JPEG at quality 90
        // gives the screen a file to decode from its path.
        val blank = File(app.cacheDir, "blank.jpg").apply {
            outputStream().use { Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        val intent = Intent(app, IDPhotoAdjustActivity::class.java).putExtra(IDPhotoConstants.EXTRA_PHOTO_PATH, blank.path)
        val activity = Robolectric.buildActivity(IDPhotoAdjustActivity::class.java, intent).setup().get()
        // Up to 200 rounds, each moving the main looper 10 ms and sleeping 10 ms so background
        // work can post back; once the screen is finishing, the remaining rounds do nothing.
        repeat(200) { if (!activity.isFinishing) { ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS); Thread.sleep(10) } }
        val toast = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(com.lorreto.modulecommon.R.id.toast_text)?.text
        assertEquals(app.getString(R.string.idphoto_v2_no_face), toast?.toString())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun collageWithOnePhotoCannotBeConfirmed() {
        val activity = Robolectric.buildActivity(CollagePhotoPickerActivity::class.java).setup().get()
        val vm: CollagePhotoPickerViewModel by activity.viewModels()
        vm.toggleSelection(CollagePhotoPickerViewModel.PhotoItem(1L, Uri.parse("content://media/1"), "a.jpg", 0L, "Camera"))
        // Lets the queued UI update reach the button before it is read.
        ShadowLooper.idleMainLooper()
        val button = activity.findViewById<TextView>(R.id.btnSelect)
        assertEquals(activity.getString(R.string.collage_select_confirm, 1), button.text.toString())
        assertFalse(button.isEnabled)
    }
}
