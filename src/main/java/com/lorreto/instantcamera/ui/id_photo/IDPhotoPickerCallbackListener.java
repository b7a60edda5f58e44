/*
 * Result callback for IDPhotoPickerActivity whose type selects how the payload is read. Types 0
 * and 1 receive a Map for the gallery and camera permission results, and any other type receives
 * an f.a_2 camera result.
 */
package com.lorreto.instantcamera.ui.id_photo;

import java.util.Map;

public final class IDPhotoPickerCallbackListener implements f.b_2 {
    public final IDPhotoPickerActivity activity;
    public final int type;

    public IDPhotoPickerCallbackListener(IDPhotoPickerActivity iDPhotoPickerActivity, int i) {
        this.type = i;
        this.activity = iDPhotoPickerActivity;
    }

    @Override
    public final void a(Object obj) {
        // A payload of the wrong kind for the type raises ClassCastException.
        switch (this.type) {
            case 0:
                IDPhotoPickerActivity.handleGalleryPermissionResult(this.activity, (Map) obj);
                return;
            case 1:
                IDPhotoPickerActivity.handleCameraPermissionResult(this.activity, (Map) obj);
                return;
            default:
                IDPhotoPickerActivity.handleCameraResult(this.activity, (f.a_2) obj);
                return;
        }
    }
}
