/*
 * Relays zoom changes from a PhotoView to the preview adapter, pairing each view with the adapter
 * that built it.
 */
package com.lorreto.instantcamera.ui.preview;

import com.github.chrisbanes.photoview.OnScaleChangedListener;
import com.github.chrisbanes.photoview.PhotoView;

public final class PhotoPreviewScaleListener implements OnScaleChangedListener {
    public final EnhancedPhotoPreview.PhotoPreviewAdapter adapter;
    public final PhotoView photoView;

    public PhotoPreviewScaleListener(PhotoView photoView, EnhancedPhotoPreview.PhotoPreviewAdapter adapter) {
        this.adapter = adapter;
        this.photoView = photoView;
    }

    /**
     * The view travels with the scale factor and focus point, so the adapter knows which page
     * changed.
     */
    @Override
    public final void onScaleChange(float scaleFactor, float focusX, float focusY) {
        EnhancedPhotoPreview.PhotoPreviewAdapter.onScaleChanged(this.adapter, this.photoView, scaleFactor, focusX, focusY);
    }
}
