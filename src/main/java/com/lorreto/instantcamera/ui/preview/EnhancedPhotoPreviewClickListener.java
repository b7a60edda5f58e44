/*
 * Sends a click in the enhanced photo preview to its close, save or print handler on
 * EnhancedPhotoPreview, picked by the stored action code.
 */
package com.lorreto.instantcamera.ui.preview;

import android.view.View;

public final class EnhancedPhotoPreviewClickListener implements View.OnClickListener {
    public final int action;
    public final EnhancedPhotoPreview preview;

    public EnhancedPhotoPreviewClickListener(EnhancedPhotoPreview preview, int action) {
        this.action = action;
        this.preview = preview;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 and 1 close and save.
        switch (this.action) {
            case 0:
                EnhancedPhotoPreview.onCloseButtonClick(this.preview, view);
                return;
            case 1:
                EnhancedPhotoPreview.onSaveButtonClick(this.preview, view);
                return;
            // Any other code prints.
            default:
                EnhancedPhotoPreview.onPrintButtonClick(this.preview, view);
                return;
        }
    }
}
