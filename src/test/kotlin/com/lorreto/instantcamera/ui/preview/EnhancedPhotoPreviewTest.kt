/*
 * Drives EnhancedPhotoPreview inside a Robolectric activity and checks both what it displays and
 * what it reports to its listener. Each test gets fresh fields. The listener writes every callback
 * into calls as a string, so assertions compare the exact order of page, print and dismiss events.
 * The photos are two small files in the cache directory, each passed as both path and
 * originalPicPath. Views are looked up through the activity's decor view, so the preview's layout
 * must sit there while shown; a null lookup after closing shows it was removed.
 */
package com.lorreto.instantcamera.ui.preview

import android.app.Activity
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.ui.toast.DxUIToast
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The album's full-screen view: pages through the list, reports page changes, prints, saves and closes. */
@RunWith(RobolectricTestRunner::class)
class EnhancedPhotoPreviewTest {
    /**
     * setup() runs the activity through create, start and resume, so its window exists before the
     * preview and DxUIToast use it.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get().also { DxUIToast.init(it) }
    /**
     * Tests compare this against a full expected list, so an extra, missing or reordered callback
     * fails.
     */
    private val calls = mutableListOf<String>()
    private val preview = EnhancedPhotoPreview(activity).apply {
        setOnPreviewActionListener(object : EnhancedPhotoPreview.OnPreviewActionListener {
            override fun onPrintClicked(photo: MediaRawData) { calls += "print ${photo.displayName}" }
            override fun onPreviewDismiss() { calls += "dismiss" }
            override fun onPreviewPhotoChanged(photo: MediaRawData, position: Int) { calls += "page $position ${photo.displayName}" }
        })
    }
    /**
     * Each file holds only three bytes. The tests therefore rely only on the paths and display
     * names, never on decoding an image.
     */
    private val photos = listOf("a.jpg", "b.jpg").map { name ->
        val file = File(activity.cacheDir, name).apply { writeBytes(byteArrayOf(1, 2, 3)) }
        MediaRawData(0, name, 0, file.path, false, originalPicPath = file.path)
    }

    private fun <T : View> view(id: Int): T = activity.window.decorView.findViewById(id)

    @Test fun opensOnTheTappedPhotoPagesAndCloses() {
        // Index 1 opens on b.jpg, and the indicator reads position plus one over the list size,
        // giving "2/2". Opening on a page records no page callback, since calls later holds only
        // the page 0 event.
        preview.show(photos, 1, true)
        // Runs the main looper's pending work so the pager and indicator have settled before the
        // first assertion.
        ShadowLooper.idleMainLooper()
        assertTrue(preview.isShowing)
        assertEquals("2/2", view<TextView>(R.id.pageIndicator).text.toString())
        // Paging without animation updates the indicator to "1/2" and records "page 0 a.jpg"
        // before the close button is clicked.
        view<ViewPager2>(R.id.viewPager).setCurrentItem(0, false)
        assertEquals("1/2", view<TextView>(R.id.pageIndicator).text.toString())
        view<View>(R.id.closeButton).performClick()
        assertFalse(preview.isShowing)
        assertEquals(listOf("page 0 a.jpg", "dismiss"), calls)
        // After close, the preview's views are gone from the decor view, not merely hidden.
        assertEquals(null, activity.window.decorView.findViewById<View>(R.id.viewPager))
    }

    @Test fun printHandsOnTheShownPhotoThenCloses() {
        preview.show(photos, 1, false)
        // With false as the third argument, the save button is GONE; the other tests pass true.
        assertEquals(View.GONE, view<View>(R.id.saveButton).visibility)
        // Print reports the photo on screen (index 1, b.jpg) and then dismisses, in that order.
        view<View>(R.id.printButton).performClick()
        assertEquals(listOf("print b.jpg", "dismiss"), calls)
    }

    @Test fun saveCopiesACameraPhotoToThePhonesPictures() {
        preview.show(photos, 0, true)
        view<View>(R.id.saveButton).performClick()
        // Idling lets the save finish on the main looper before the content resolver and toast
        // count are read.
        ShadowLooper.idleMainLooper()
        // The last insert recorded on the shadow content resolver is the save; its DISPLAY_NAME is
        // the shown photo's name, a.jpg at index 0.
        val insert = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().contentResolver).insertStatements.last()
        assertEquals("a.jpg", insert.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertEquals(1, ShadowToast.shownToastCount())
    }

    /** The picker's full-screen view (FullScreenPhotoPreview): a photo opened while the last one fades out closes again. */
    @Test fun aPhotoOpenedWhileTheLastFadesOutClosesAgain() {
        val full = FullScreenPhotoPreview(activity)
        full.show(photos[0])
        // Each 400 ms of main-looper time lets the pending show or dismiss animation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        full.dismiss()
        // The second photo opens right after dismiss, while the first view may still be fading
        // out.
        full.show(photos[1])
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        full.dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // After the final dismiss and idle, no fullscreenImageView remains in the decor view.
        assertEquals(null, activity.window.decorView.findViewById<View>(R.id.fullscreenImageView))
    }
}
