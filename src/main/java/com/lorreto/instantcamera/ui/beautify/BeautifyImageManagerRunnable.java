package com.lorreto.instantcamera.ui.beautify;

/**
 * Deferred task that hides BeautifyImageManager's loading cover. Type 0 hides it for the scaled
 * image, and any other value for the cropped one.
 */
public final class BeautifyImageManagerRunnable implements Runnable {
    public final int type;
    public final BeautifyImageManager manager;

    public BeautifyImageManagerRunnable(BeautifyImageManager manager, int type) {
        this.type = type;
        this.manager = manager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                BeautifyImageManager.hideLoadingCoverScaled(this.manager);
                return;
            default:
                BeautifyImageManager.hideLoadingCoverCropped(this.manager);
                return;
        }
    }
}
