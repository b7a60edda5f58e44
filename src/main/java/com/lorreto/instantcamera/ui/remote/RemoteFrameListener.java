/*
 * Forwards every frame-available notification from a SurfaceTexture to a static RemoteActivity
 * handler, holding no state of its own.
 */
package com.lorreto.instantcamera.ui.remote;

import android.graphics.SurfaceTexture;

public final class RemoteFrameListener implements SurfaceTexture.OnFrameAvailableListener {
    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        RemoteActivity.onPreviewFrameAvailable(surfaceTexture);
    }
}
