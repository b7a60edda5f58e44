package com.lorreto.stubs.display

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowView
import org.robolectric.util.ReflectionHelpers

/**
 * Stand-in of TextureView's hardware layer under Robolectric (listed in robolectric.properties): Robolectric draws in
 * software, so a TextureView never gets its SurfaceTexture. Here, once the view has a size, it gets one and its
 * listener is told it is available (later size changes too); the texture's frame-available listener hands each frame
 * to onSurfaceTextureUpdated, as the layer does. getBitmap returns the bitmap blank: nothing is drawn.
 */
@Implements(TextureView::class)
class ShadowTextureView : ShadowView() {
    @RealObject private lateinit var view: TextureView

    @Implementation
    protected fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val surface = ReflectionHelpers.getField<SurfaceTexture?>(view, "mSurface")
        if (surface != null) { view.surfaceTextureListener?.onSurfaceTextureSizeChanged(surface, w, h); return }
        if (w <= 0 || h <= 0) return
        val st = SurfaceTexture(false)
        st.setOnFrameAvailableListener({ view.surfaceTextureListener?.onSurfaceTextureUpdated(it) }, Handler(Looper.getMainLooper()))
        ReflectionHelpers.setField(view, "mSurface", st)
        view.post { view.surfaceTextureListener?.onSurfaceTextureAvailable(st, w, h) }
    }

    @Implementation
    fun getBitmap(bitmap: Bitmap): Bitmap = bitmap
}
