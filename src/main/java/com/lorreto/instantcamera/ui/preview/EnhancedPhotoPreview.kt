/*
 * Lays a full-screen photo pager over the activity's decor view and removes it again. show
 * inflates a fresh layout on each call and wires the three buttons to one shared click-listener
 * class, told apart by the number passed. It also registers a page callback that updates the
 * "n/total" indicator and reports each newly selected photo. The binding and adapter fields are
 * the shared state: show sets them, dismiss clears them, and the other methods return quietly
 * while they are null. updateToFullPhoto may replace an item at any time between the two calls.
 */
package com.lorreto.instantcamera.ui.preview

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.databinding.ItemEnhancedPhotoPreviewBinding
import com.lorreto.instantcamera.databinding.LayoutEnhancedPhotoPreviewBinding
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.utils.FileUtils
import java.io.File

/**
 * Written from its callers (AlbumActivity, PhotoSelectHomeActivity, EnhancedPhotoPreviewClickListener,
 * PhotoPreviewScaleListener) and its layouts: a full-screen pager over the shown list, laid on the
 * activity's decor view, with close, save (camera photos, copied to the phone's public folder) and print.
 */
class EnhancedPhotoPreview(private val activity: Activity) {

    interface OnPreviewActionListener {
        fun onPrintClicked(photo: MediaRawData)
        fun onPreviewDismiss()
        fun onPreviewPhotoChanged(photo: MediaRawData, position: Int)
    }

    /**
     * Stays set across show and dismiss, because dismiss does not clear it, so one registration
     * serves every later showing.
     */
    private var listener: OnPreviewActionListener? = null
    /**
     * Non-null only between show and dismiss; every accessor below treats null as "not showing".
     */
    private var binding: LayoutEnhancedPhotoPreviewBinding? = null
    private var adapter: PhotoPreviewAdapter? = null

    /**
     * True only while the root view is attached; after dismiss the binding is null, so this is
     * false.
     */
    val isShowing: Boolean
        get() = binding?.root?.parent != null

    fun setOnPreviewActionListener(listener: OnPreviewActionListener) {
        this.listener = listener
    }

    fun show(photos: List<MediaRawData>, index: Int, isCameraPhotos: Boolean) {
        // A root still attached from an earlier show is detached first, so repeated calls never
        // stack overlays; this path does not call onPreviewDismiss.
        binding?.root?.let { (it.parent as? ViewGroup)?.removeView(it) }
        val decorView = activity.window.decorView as ViewGroup
        // Inflated against the decor view for its layout params but not attached yet; it is added
        // at the end, after all wiring is done.
        val b = LayoutEnhancedPhotoPreviewBinding.inflate(LayoutInflater.from(activity), decorView, false)
        // The list is copied, so updateToFullPhoto edits this adapter's items and never the
        // caller's list.
        val a = PhotoPreviewAdapter(photos.toMutableList(), b.viewPager)
        binding = b
        adapter = a
        b.viewPager.adapter = a
        b.viewPager.setCurrentItem(index, false)
        // The page callback is registered only below, so the starting page's indicator is set here
        // by hand.
        showIndicator(index)
        b.saveButton.visibility = if (isCameraPhotos) View.VISIBLE else View.GONE
        b.closeButton.setOnClickListener(EnhancedPhotoPreviewClickListener(this, 0))
        b.saveButton.setOnClickListener(EnhancedPhotoPreviewClickListener(this, 1))
        b.printButton.setOnClickListener(EnhancedPhotoPreviewClickListener(this, 2))
        b.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                showIndicator(position)
                // getOrNull keeps a position outside the items from reaching the listener.
                a.items.getOrNull(position)?.let { listener?.onPreviewPhotoChanged(it, position) }
            }
        })
        decorView.addView(b.root)
    }

    /** Swaps the shown item (matched by displayName) for its downloaded full picture. */
    fun updateToFullPhoto(photo: MediaRawData) {
        val a = adapter ?: return
        // Matches only the first item with the same displayName; with no preview shown or no
        // match, nothing changes.
        val i = a.items.indexOfFirst { it.displayName == photo.displayName }
        if (i < 0) return
        a.items[i] = photo
        // Rebinding runs onBindViewHolder again, which reloads the picture from the new item's
        // paths; the page callback is not fired.
        a.notifyItemChanged(i)
    }

    fun dismiss() {
        // A second dismiss returns here, so the listener hears onPreviewDismiss only once per
        // showing.
        val root = binding?.root ?: return
        (root.parent as? ViewGroup)?.removeView(root)
        binding = null
        adapter = null
        listener?.onPreviewDismiss()
    }

    private fun showIndicator(position: Int) {
        // Example: position 0 of 5 photos gives "1/5"; with no adapter the total reads 0.
        binding?.pageIndicator?.text = "${position + 1}/${adapter?.itemCount ?: 0}"
    }

    /**
     * Null when not showing or when the current page has no item.
     */
    private fun currentPhoto(): MediaRawData? = binding?.viewPager?.currentItem?.let { adapter?.items?.getOrNull(it) }

    class PhotoPreviewAdapter(val items: MutableList<MediaRawData>, private val pager: ViewPager2) :
        RecyclerView.Adapter<PhotoPreviewAdapter.Holder>() {

        class Holder(val binding: ItemEnhancedPhotoPreviewBinding) : RecyclerView.ViewHolder(binding.root)

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val b = ItemEnhancedPhotoPreviewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // The scale listener is attached once per holder and stays with it across rebinds.
            b.photoView.setOnScaleChangeListener(PhotoPreviewScaleListener(b.photoView, this))
            return Holder(b)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val photo = items[position]
            // Uses the original picture only if its file exists on disk; otherwise it falls back
            // to the thumbnail path.
            val path = photo.originalPicPath?.takeIf { File(it).exists() } ?: photo.thumbPath
            Glide.with(holder.binding.photoView).load(path).into(holder.binding.photoView)
        }

        companion object {
            /** A zoomed photo keeps its drags: the pager swipes only at scale 1. */
            @JvmStatic
            fun onScaleChanged(adapter: PhotoPreviewAdapter, photoView: PhotoView, scaleFactor: Float, focusX: Float, focusY: Float) {
                // Reads the view's overall scale rather than the per-step scaleFactor, so a zoom
                // built from several gestures is judged as a whole.
                adapter.pager.isUserInputEnabled = photoView.scale <= 1f
            }
        }
    }

    companion object {
        @JvmStatic
        fun onCloseButtonClick(preview: EnhancedPhotoPreview, view: View) = preview.dismiss()

        @JvmStatic
        fun onSaveButtonClick(preview: EnhancedPhotoPreview, view: View) {
            val photo = preview.currentPhoto() ?: return
            // If the original file is missing, a file named after displayName under
            // FileUtils.picFontPath is copied instead.
            val path = photo.originalPicPath?.takeIf { File(it).exists() }
                ?: "${FileUtils.picFontPath}/${photo.displayName}"
            val saved = FileUtils.copySingleMediaToPublicDirectory(preview.activity, File(path), false)
            DxUIToast.showShort(if (saved) R.string.save_pic_success else R.string.save_fail_tip)
        }

        @JvmStatic
        fun onPrintButtonClick(preview: EnhancedPhotoPreview, view: View) {
            val photo = preview.currentPhoto() ?: return
            // The listener gets onPrintClicked first, then onPreviewDismiss from the dismiss call.
            preview.listener?.onPrintClicked(photo)
            preview.dismiss()
        }
    }
}
