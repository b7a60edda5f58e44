/*
 * Result callback for IDPhotoActivity that casts the delivered object to f.a_2 and hands it to the
 * picker-result handler for type 0 or to the adjust-result handler otherwise.
 */
package com.lorreto.instantcamera.ui.id_photo;

public final class IDPhotoCallbackListener implements f.b_2 {
    public final IDPhotoActivity activity;
    public final int type;

    public IDPhotoCallbackListener(IDPhotoActivity iDPhotoActivity, int i) {
        this.type = i;
        this.activity = iDPhotoActivity;
    }

    @Override
    public final void a(Object obj) {
        switch (this.type) {
            case 0:
                IDPhotoActivity.onPickerResult(this.activity, (f.a_2) obj);
                return;
            default:
                IDPhotoActivity.onAdjustResult(this.activity, (f.a_2) obj);
                return;
        }
    }
}
