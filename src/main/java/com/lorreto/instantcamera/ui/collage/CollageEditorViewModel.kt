/*
 * Holds the collage editor's state: the source photos, the photo placed in each grid cell, the
 * chosen layout and grid count, the selected cell and the style values. initWithPhotos must run
 * first, because it fills allPhotos, and every layout change rebuilds the cells from that list.
 * Cell edits (replace, rotate, mirror) write the new bitmap into photos, originalPhotos and
 * allPhotos at the same index. Swaps change only the two cell lists.
 */
package com.lorreto.instantcamera.ui.collage

import android.graphics.Bitmap
import android.graphics.Matrix

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lorreto.instantcamera.data.CollageLayout
import com.lorreto.instantcamera.data.CollageLayoutProvider

/**
 * Each list is changed in place and then assigned back to its LiveData, so observers are notified
 * again even though the list object is the same.
 */
class CollageEditorViewModel : ViewModel() {

    // ── State holders ────────────────────────────────────────────────────

    /** Photos for the current collage (one per grid cell). */
    val photos = MutableLiveData<MutableList<Bitmap?>>()

    /** Photos parallel to [photos], kept in step with its edits. */
    val originalPhotos = MutableLiveData<MutableList<Bitmap?>>()

    /** All source photos (before grid assignment). */
    val allPhotos = MutableLiveData<List<Bitmap>>()

    /** Currently selected layout. */
    val currentLayout = MutableLiveData<CollageLayout>()

    /** Currently selected grid count. */
    val selectedGridCount = MutableLiveData<Int>()

    /** Which cell index is currently selected, or null when none is. */
    val selectedCellIndex = MutableLiveData<Int?>()

    // ── Style params ──────────────────────────────────────────────────────

    val marginRatio = MutableLiveData(0f)
    val spacingRatio = MutableLiveData(0f)
    val cornerRadiusRatio = MutableLiveData(0f)

    /** ARGB color of the canvas background. */
    val bgColor = MutableLiveData(0xFFFFFFFF.toInt())

    /** Background pattern index, -1 by default. */
    val bgPatternIndex = MutableLiveData(-1)

    // ── Initialisation ────────────────────────────────────────────────────

    fun initWithPhotos(bitmaps: List<Bitmap>) {
        allPhotos.value = bitmaps
        // The cell count is clamped, so 12 photos give 9 cells and a single photo gives 2 cells,
        // the second left null by assignPhotosToLayout.
        val count = bitmaps.size.coerceIn(2, 9)
        selectedGridCount.value = count
        val layout = CollageLayoutProvider.defaultLayout(count)
        currentLayout.value = layout
        assignPhotosToLayout(layout, bitmaps)
    }

    // ── Layout selection ──────────────────────────────────────────────────

    fun selectGridCount(count: Int) {
        selectedGridCount.value = count
        // The first layout listed for the count is used, and defaultLayout is the fallback when
        // the provider lists none.
        val layout = CollageLayoutProvider.layouts(count).firstOrNull()
            ?: CollageLayoutProvider.defaultLayout(count)
        currentLayout.value = layout
        assignPhotosToLayout(layout, allPhotos.value ?: emptyList())
    }

    fun selectLayout(layout: CollageLayout) {
        currentLayout.value = layout
        assignPhotosToLayout(layout, allPhotos.value ?: emptyList())
    }

    /**
     * Builds one slot per grid cell from the source, in order. For example, gridCount 4 with 3
     * sources gives [a, b, c, null]. Sources past gridCount get no cell but stay in allPhotos. The
     * selection is cleared because the old index may not exist in the new grid.
     */
    private fun assignPhotosToLayout(layout: CollageLayout, source: List<Bitmap>) {
        val gridSize = layout.gridCount
        val result = MutableList(gridSize) { i -> source.getOrNull(i) as Bitmap? }
        photos.value = result
        // originalPhotos receives its own copy, so in-place writes to one list do not show up in
        // the other.
        originalPhotos.value = result.toMutableList()
        selectedCellIndex.value = null
    }

    // ── Photo replacement ─────────────────────────────────────────────────

    /** Replace photo at [index] with a new [bitmap]. */
    fun replacePhoto(index: Int, bitmap: Bitmap) {
        // If photos is unset, the method returns here and neither originalPhotos nor allPhotos is
        // updated.
        val current = photos.value ?: return
        if (index < current.size) {
            current[index] = bitmap
            photos.value = current
        }

        val orig = originalPhotos.value ?: return
        if (index < orig.size) {
            orig[index] = bitmap
            originalPhotos.value = orig
        }

        // allPhotos is copied before it is edited. An index past its end appends the bitmap
        // instead, so a cell that began empty adds a new source photo.
        val all = allPhotos.value?.toMutableList() ?: return
        if (index < all.size) {
            all[index] = bitmap
        } else {
            all.add(bitmap)
        }
        allPhotos.value = all
    }

    // ── Photo operations ──────────────────────────────────────────────────

    /** Rotate the currently selected photo 90° clockwise. Returns the new bitmap, or null. */
    fun rotateSelected(): Bitmap? {
        val index = selectedCellIndex.value ?: return null
        val curList = photos.value ?: return null
        val source = curList.getOrNull(index) ?: return null
        // Positive degrees turn clockwise in Android's screen coordinates. For a 90° turn the
        // output's width and height swap, so a 400x300 source becomes 300x400.
        val matrix = Matrix().apply { postRotate(90f) }
        val rotated = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)

        curList[index] = rotated
        photos.value = curList
        // The same cell index is used for originalPhotos and allPhotos, and each write is skipped
        // when that list is missing or too short.
        val orgList = originalPhotos.value
        if (orgList != null && index < orgList.size) {
            orgList[index] = rotated
            originalPhotos.value = orgList
        }
        val allList = allPhotos.value?.toMutableList()
        if (allList != null && index < allList.size) { allList[index] = rotated; allPhotos.value = allList }
        return rotated
    }

    /** Mirror (horizontal flip) the currently selected photo. Returns the new bitmap, or null. */
    fun mirrorSelected(): Bitmap? {
        val index = selectedCellIndex.value ?: return null
        val curList = photos.value ?: return null
        val source = curList.getOrNull(index) ?: return null
        // A negative x scale flips left to right. createBitmap repositions the result inside the
        // output bounds, so its size matches the source.
        val matrix = Matrix().apply { preScale(-1f, 1f) }
        val mirrored = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)

        curList[index] = mirrored
        photos.value = curList
        val orgList = originalPhotos.value
        if (orgList != null && index < orgList.size) {
            orgList[index] = mirrored
            originalPhotos.value = orgList
        }
        val allList = allPhotos.value?.toMutableList()
        if (allList != null && index < allList.size) { allList[index] = mirrored; allPhotos.value = allList }
        return mirrored
    }

    // ── Position swapping ─────────────────────────────────────────────────

    fun swapPhotos(from: Int, to: Int) {
        val current = photos.value ?: return
        if (from < current.size && to < current.size) {
            val fromVal = current[from]
            current[from] = current[to]
            current[to] = fromVal
            photos.value = current
        }
        val orig = originalPhotos.value ?: return
        if (from < orig.size && to < orig.size) {
            val fromVal = orig[from]
            orig[from] = orig[to]
            orig[to] = fromVal
            originalPhotos.value = orig
        }
    }
}
