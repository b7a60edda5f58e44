/*
 * Shows a full-screen photo overlay by inflating a layout straight into the activity's decor view,
 * loading the picture with Glide and fading and scaling it in. show() sets container and
 * imageView, which updateToFullPhoto() and dismiss() later rely on, so show() must run first.
 * dismiss() fades the overlay out, then notifies the listener and detaches the view. It clears
 * container only if no newer preview has replaced it, and isShowing reports whether the overlay is
 * still attached.
 */
package com.lorreto.instantcamera.ui.preview

import java.io.File
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.utils.FileUtils

/**
 * 全屏照片预览控制器
 * 在 Activity 的根容器上显示全屏预览，支持点击背景关闭
 */
class FullScreenPhotoPreview(private val activity: Activity) {

    interface OnPreviewActionListener {
        fun onPrintClicked(photo: MediaRawData)
        fun onPreviewDismiss()
    }

    /**
     * Holds the most recent overlay root; set by show() and cleared by the end action of
     * dismiss().
     */
    private var container: ViewGroup? = null
    private var imageView: ImageView? = null
    private var listener: OnPreviewActionListener? = null

    fun setOnPreviewActionListener(listener: OnPreviewActionListener) {
        this.listener = listener
    }

    fun show(photo: MediaRawData) {
        val decorView = activity.window.decorView as ViewGroup
        val inflater = LayoutInflater.from(activity)
        // attachToRoot is false so the view gets layout params from decorView but is added later,
        // after its listeners are set.
        val view = inflater.inflate(R.layout.fullscreen_photo_preview, decorView, false)
        container = view as ViewGroup
        imageView = view.findViewById(R.id.fullscreenImageView)

        // 设置点击事件：整个容器点击关闭（包括打印按钮外的白边）
        val printBtn = view.findViewById<View>(R.id.printButton)

        // 加载图片
        if (photo.originalPicPath.isNullOrEmpty()) {
            // An original path that is null or empty falls back to the thumbnail.
            Glide.with(activity)
                .load(photo.thumbPath)
                .into(imageView!!)
        } else {
            Glide.with(activity)
                .load(photo.originalPicPath)
                .into(imageView!!)
        }

        // 点击打印先回调再关闭预览，点击其他区域直接关闭
        printBtn?.setOnClickListener {
            // The listener runs before dismiss() starts, so it is called while the overlay is
            // still on screen.
            listener?.onPrintClicked(photo)
            dismiss()
        }
        // Clicks anywhere on the root close the preview; the print button consumes its own clicks
        // through its own listener.
        view.setOnClickListener {
            dismiss()
        }

        decorView.addView(container)

        // 入场动画
        container?.alpha = 0f
        imageView?.scaleX = 0.9f
        imageView?.scaleY = 0.9f
        container?.animate()?.alpha(1f)?.setDuration(300)?.start()
        imageView?.animate()
            ?.scaleX(1f)
            ?.scaleY(1f)
            ?.setDuration(300)
            ?.start()
    }

    fun updateToFullPhoto(photo: MediaRawData) {
        // The original path is used only if the file-exists check accepts it; otherwise the path is built from the
        // font path, "/" and displayName.
        val fullPath = photo.originalPicPath?.takeIf { File(it).exists() }
            ?: FileUtils.getPicFontPath() + "/" + photo.displayName
        // If neither candidate file exists, nothing is loaded and the image already shown stays.
        if (File(fullPath).exists()) {
            imageView?.let { iv ->
                Glide.with(activity)
                    .load(fullPath)
                    .into(iv)
            }
        }
    }

    fun dismiss() {
        // Captured locally so that a show() during the 300 ms fade is not undone; the end action
        // removes only this view and clears container only if it still points here.
        val dismissing = container
        dismissing?.animate()
            ?.alpha(0f)
            ?.setDuration(300)
            ?.withEndAction {
                listener?.onPreviewDismiss()
                (dismissing?.parent as? ViewGroup)?.removeView(dismissing)
                if (container === dismissing) container = null
            }
            ?.start()
    }

    /**
     * True from addView() until the fade-out end action detaches the view, so it is still true
     * during the fade.
     */
    val isShowing: Boolean
        get() = container?.parent != null
}
