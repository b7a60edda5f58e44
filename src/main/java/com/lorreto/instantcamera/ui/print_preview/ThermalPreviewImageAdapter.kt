/*
 * Shows a list of image files as a thermal print preview inside a RecyclerView. Each bind styles
 * the row container for label mode or frame overlay, then calls configurePreviewLayout to size the
 * views either from the paper's aspect ratio and print area or from the image's own bounds. The
 * returned size becomes the Glide decode size for an uncached bitmap load, and in label mode
 * near-white pixels are made transparent before display. Every setter stores shared state that is
 * read only at bind time, so each one triggers a rebind to take effect.
 */
package com.lorreto.instantcamera.ui.print_preview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.signature.ObjectKey
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.ui.print.ThermalLabelTransparency
import com.lorreto.modulecommon.model.core.PaperConfig
import java.io.File
import android.util.Size
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt

/**
 * Adapter for the thermal print preview.
 *
 * In label mode (or when a frame overlay is set) the container height is computed
 * from the selected paper aspect ratio, and the print area, given as fractions of
 * the paper, is positioned inside that container. The computed size is passed to
 * Glide as the decode target size.
 */
class ThermalPreviewImageAdapter : RecyclerView.Adapter<ThermalPreviewImageAdapter.ViewHolder>() {

    /**
     * Backing list of file paths: submitList replaces it wholesale, updateItem replaces one entry,
     * and getItems hands out a copy.
     */
    private val imagePaths = mutableListOf<String>()
    /**
     * Never holds a blank string, because setFrameOverlayUrl turns blank input into null.
     */
    private var frameOverlayUrl: String? = null
    private var labelBackgroundUrl: String? = null
    private var labelPreviewEnabled: Boolean = false
    private var twoLevelSmoothPreviewEnabled: Boolean = false

    /**
     * Used for layout only when label mode or a frame overlay is active and both paper dimensions
     * are positive.
     */
    private var labelPaperConfig: PaperConfig? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_thermal_preview_image, parent, false)
        return ViewHolder(
            itemView = view,
            previewContainer = view.findViewById(R.id.previewContainer),
            imgLabelBackground = view.findViewById(R.id.imgLabelBackground),
            imgPreview = view.findViewById(R.id.imgPreview),
            imgFrameOverlay = view.findViewById(R.id.imgFrameOverlay),
            labelOutline = view.findViewById(R.id.viewLabelOutline)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val imagePath = imagePaths[position]
        val file = File(imagePath)
        // Label mode gives the container a drawable background, shows the outline and clips
        // children to the outline; otherwise the container is white only under a frame overlay.
        if (labelPreviewEnabled) {
            holder.previewContainer.background = ContextCompat.getDrawable(
                holder.previewContainer.context,
                R.drawable.bg_label_container
            )
            holder.labelOutline.visibility = View.VISIBLE
            holder.previewContainer.clipToOutline = true
        } else {
            if (frameOverlayUrl != null) {
                holder.previewContainer.setBackgroundColor(Color.WHITE)
            } else {
                holder.previewContainer.background = null
            }
            holder.labelOutline.visibility = View.GONE
            holder.previewContainer.clipToOutline = false
        }
        // Local copy so the mutable property can be smart-cast to non-null in the check below.
        val labelBackgroundUrl = labelBackgroundUrl
        if (labelPreviewEnabled && labelBackgroundUrl != null && !labelBackgroundUrl.isBlank()) {
            holder.imgLabelBackground.visibility = View.VISIBLE
            Glide.with(holder.imgLabelBackground.context)
                .load(labelBackgroundUrl)
                .into(holder.imgLabelBackground)
        } else {
            holder.imgLabelBackground.visibility = View.GONE
            holder.imgLabelBackground.setImageDrawable(null)
        }
        // Resets recycled state so a previous row's bitmap is not visible while the new load runs.
        holder.imgPreview.scaleType = ImageView.ScaleType.FIT_CENTER
        holder.imgPreview.setLayerType(View.LAYER_TYPE_NONE, null)
        holder.imgPreview.setImageDrawable(null)

        // Layout must happen before the request is built because its result becomes the decode
        // override; with null, no override is set and Glide sizes from the view.
        val targetSize = configurePreviewLayout(holder, file)

        // Both caches are skipped, so every bind decodes the file again; ARGB_8888 is chosen in
        // label mode because the transparency pass needs an alpha channel, which RGB_565 lacks.
        var request = Glide.with(holder.imgPreview.context)
            .asBitmap()
            .load(file)
            .signature(ObjectKey(file.lastModified()))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .format(if (labelPreviewEnabled) DecodeFormat.PREFER_ARGB_8888 else DecodeFormat.PREFER_RGB_565)
            .dontTransform()
            .dontAnimate()
        if (targetSize != null) {
            request = request.override(targetSize.width, targetSize.height) ?: request
        }
        // Captured at bind time so a later mode change does not affect this pending load.
        val applyLabelTransparency = labelPreviewEnabled
        request.into(
                object : BitmapImageViewTarget(holder.imgPreview) {
                    // Replaces the default display step so the bitmap can be post-processed; a
                    // null resource clears the image.
                    override fun setResource(resource: Bitmap?) {
                        var outputBitmap = resource
                        if (applyLabelTransparency && outputBitmap != null) {
                            outputBitmap = makeWhitePixelsTransparent(outputBitmap)
                        }
                        val drawable = outputBitmap?.let {
                            BitmapDrawable(holder.imgPreview.resources, it).apply {
                                // With two-level smoothing off, anti-aliasing and bitmap filtering
                                // stay off so scaled pixels keep hard edges; dithering is always
                                // off.
                                setAntiAlias(twoLevelSmoothPreviewEnabled)
                                isFilterBitmap = twoLevelSmoothPreviewEnabled
                                setDither(false)
                            }
                        }
                        holder.imgPreview.setImageDrawable(drawable)
                    }
                }
            )
        // The overlay is shown in both label and normal mode whenever a non-blank URL is set.
        val frameOverlayUrl = frameOverlayUrl
        if (frameOverlayUrl != null && !frameOverlayUrl.isBlank()) {
            holder.imgFrameOverlay.visibility = View.VISIBLE
            Glide.with(holder.imgFrameOverlay.context)
                .load(frameOverlayUrl)
                .into(holder.imgFrameOverlay)
        } else {
            holder.imgFrameOverlay.visibility = View.GONE
            holder.imgFrameOverlay.setImageDrawable(null)
        }
    }

    /**
     * Lays out the preview views for [file] and returns the bitmap target size,
     * or null when the file is missing or its bounds cannot be decoded.
     */
    private fun configurePreviewLayout(
        holder: ViewHolder,
        file: File
    ): Size? {
        // A missing file returns null, but onBindViewHolder still issues the load, just without a
        // size override.
        if (!file.exists()) return null

        // inJustDecodeBounds reads only the dimensions without allocating pixels; if decoding
        // fails the out sizes are not positive and the check below returns null.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, options)
        val originalWidth = options.outWidth
        val originalHeight = options.outHeight
        if (originalWidth <= 0 || originalHeight <= 0) return null

        val resources = holder.imgPreview.resources
        val screenWidth = resources.displayMetrics.widthPixels
        // Before the container is laid out its width is 0, so the screen width minus the size48
        // inset stands in, floored at 1.
        val contentInset = resources.getDimensionPixelSize(R.dimen.size48)
        val availableWidth = (screenWidth - contentInset).coerceAtLeast(1)
        val actualWidth = if (holder.previewContainer.width > 0) {
            holder.previewContainer.width
        } else {
            availableWidth
        }
        val paper = labelPaperConfig
        val frameOverlayUrl = frameOverlayUrl
        val hasFrameOverlay = frameOverlayUrl != null && !frameOverlayUrl.isBlank()
        val usePrintPreview = labelPreviewEnabled || hasFrameOverlay
        if (usePrintPreview && paper != null && paper.width > 0 && paper.height > 0) {
            // Height follows the paper aspect ratio: a 1000 px width with paper 40 by 30 gives
            // 1000 * 30 / 40 = 750.
            val containerHeight = roundToInt(actualWidth * paper.height / paper.width)
                .coerceAtLeast(1)
            holder.previewContainer.layoutParams = holder.previewContainer.layoutParams.apply {
                width = RecyclerView.LayoutParams.MATCH_PARENT
                height = containerHeight
            }
            // Print-area fractions are clamped to between 1% and 100% of the paper so the area
            // never collapses or overflows.
            val areaWidthFactor = paper.area.width.coerceIn(0.01, 1.0)
            val areaHeightFactor = paper.area.height.coerceIn(0.01, 1.0)
            // Continuing the example, area fractions 0.8 by 0.5 give a print area of 800 by 375.
            val printAreaWidth =
                roundToInt(actualWidth * areaWidthFactor).coerceAtLeast(1)
            val printAreaHeight =
                roundToInt(containerHeight * areaHeightFactor).coerceAtLeast(1)
            val print = FrameLayout.LayoutParams(printAreaWidth, printAreaHeight).apply {
                // Margins center the print area on areaCenter and clamp it inside the container:
                // center (0.5, 0.5) gives left 500 - 400 = 100 within 0..200, and top 375 - 187.5
                // = 187.5, rounded to 188 within 0..375.
                leftMargin = androidx.core.math.MathUtils.clamp(
                    roundToInt(actualWidth * paper.area.areaCenter.x.coerceIn(0.0, 1.0) - printAreaWidth / 2.0),
                    0,
                    (actualWidth - printAreaWidth).coerceAtLeast(0)
                )
                topMargin = androidx.core.math.MathUtils.clamp(
                    roundToInt(containerHeight * paper.area.areaCenter.y.coerceIn(0.0, 1.0) - printAreaHeight / 2.0),
                    0,
                    (containerHeight - printAreaHeight).coerceAtLeast(0)
                )
            }
            // adjustViewBounds is off so the view keeps the exact print-area box, and FIT_CENTER
            // places the bitmap inside it.
            holder.imgPreview.adjustViewBounds = false
            holder.imgPreview.layoutParams = print

            // The decode size equals the print area, so the bitmap is decoded at the size of the
            // box that displays it.
            return Size(printAreaWidth, printAreaHeight)
        }

        // Non-print path: the container wraps the image, and adjustViewBounds lets the view take
        // the bitmap's aspect ratio.
        holder.previewContainer.layoutParams = holder.previewContainer.layoutParams.apply {
            width = RecyclerView.LayoutParams.MATCH_PARENT
            height = RecyclerView.LayoutParams.WRAP_CONTENT
        }
        holder.imgPreview.adjustViewBounds = true
        holder.imgPreview.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // The scale never enlarges and caps width at the container and height at
        // MAX_PREVIEW_BITMAP_HEIGHT: a 3000 by 5000 image at width 1000 gets min(1, 0.333, 0.819)
        // = 0.333, giving 1000 by 1667.
        val scale = minOf(
            1f,
            actualWidth.toFloat() / originalWidth.toFloat(),
            MAX_PREVIEW_BITMAP_HEIGHT.toFloat() / originalHeight.toFloat()
        )
        val targetWidth = roundToInt(originalWidth.toFloat() * scale).coerceAtLeast(1)
        val targetHeight = roundToInt(originalHeight.toFloat() * scale).coerceAtLeast(1)

        return Size(targetWidth, targetHeight)
    }

    /**
     * Reads every pixel into an int array, lets ThermalLabelTransparency pick a white threshold
     * from the whole image, sets matching pixels to 0 (fully transparent black), and writes the
     * result into a new ARGB_8888 bitmap, leaving the source unmodified.
     */
    private fun makeWhitePixelsTransparent(source: Bitmap): Bitmap {
        val width = source.width
        val height = source.height
        // A zero-sized bitmap has nothing to process and is returned as is.
        if (width <= 0 || height <= 0) return source
        val pixels = IntArray(width * height)
        source.getPixels(pixels, 0, width, 0, 0, width, height)
        val whiteThreshold = ThermalLabelTransparency.resolveWhiteThreshold(pixels)
        for (index in pixels.indices) {
            if (ThermalLabelTransparency.shouldMakeTransparent(pixels[index], whiteThreshold)) {
                pixels[index] = 0
            }
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
            setPixels(pixels, 0, width, 0, 0, width, height)
        }
    }

    override fun getItemCount(): Int = imagePaths.size

    /**
     * Returns a copy, so callers cannot change the adapter's list through it.
     */
    fun getItems(): List<String> = imagePaths.toList()

    fun setFrameOverlayUrl(url: String?) {
        // Blank URLs are stored as null, so bind code only has to treat null as the absent case.
        frameOverlayUrl = url?.takeUnless { it.isBlank() }
        notifyDataSetChanged()
    }

    fun setLabelBackgroundUrl(url: String?) {
        labelBackgroundUrl = url?.takeUnless { it.isBlank() }
        notifyDataSetChanged()
    }

    /**
     * Every visible row rebinds, because layout sizes depend on the paper.
     */
    fun setLabelPaperConfig(config: PaperConfig?) {
        labelPaperConfig = config
        notifyDataSetChanged()
    }

    fun setLabelPreviewEnabled(enabled: Boolean) {
        labelPreviewEnabled = enabled
        notifyDataSetChanged()
    }

    /**
     * Unlike the other setters, this one skips the full rebind when the value does not change.
     */
    fun setTwoLevelSmoothPreviewEnabled(enabled: Boolean) {
        if (twoLevelSmoothPreviewEnabled == enabled) return
        twoLevelSmoothPreviewEnabled = enabled
        notifyDataSetChanged()
    }

    /**
     * Clears and refills in place, then rebinds everything, since there is no per-item diffing.
     */
    fun submitList(paths: List<String>) {
        imagePaths.clear()
        imagePaths.addAll(paths)
        notifyDataSetChanged()
    }

    /**
     * Out-of-range positions are ignored; a valid one rebinds only that row.
     */
    fun updateItem(position: Int, newPath: String) {
        if (position !in imagePaths.indices) return
        imagePaths[position] = newPath
        notifyItemChanged(position)
    }

    /**
     * Holds the row's views, looked up once in onCreateViewHolder so each bind avoids
     * findViewById.
     */
    class ViewHolder(
        itemView: View,
        val previewContainer: FrameLayout,
        val imgLabelBackground: ImageView,
        val imgPreview: ImageView,
        val imgFrameOverlay: ImageView,
        val labelOutline: View
    ) : RecyclerView.ViewHolder(itemView)

    companion object {
        /**
         * Height cap for decoded bitmaps on the non-print path, applied through the scale in
         * configurePreviewLayout.
         */
        private const val MAX_PREVIEW_BITMAP_HEIGHT = 4096
    }

}

/**
 * File-level overloads that forward to Kotlin's roundToInt, which rounds ties upward (187.5
 * becomes 188) and throws on NaN.
 */
private fun roundToInt(value: Double): Int = value.roundToInt()

private fun roundToInt(value: Float): Int = value.roundToInt()
