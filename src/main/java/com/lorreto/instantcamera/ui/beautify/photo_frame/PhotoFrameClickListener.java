package com.lorreto.instantcamera.ui.beautify.photo_frame;

import android.view.View;

/**
 * Sends the photo frame dialog's button clicks to its static handlers. Type 0 cancels, 1 confirms,
 * 2 fires the shutter, and any other value closes.
 */
public final class PhotoFrameClickListener implements View.OnClickListener {
    public final int type;
    public final DialogPhotoFrame dialog;

    public PhotoFrameClickListener(DialogPhotoFrame dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                DialogPhotoFrame.onCancelClick(this.dialog, view);
                return;
            case 1:
                DialogPhotoFrame.onConfirmClick(this.dialog, view);
                return;
            case 2:
                DialogPhotoFrame.onShutterClick(this.dialog, view);
                return;
            default:
                // Unlisted types close the dialog, so a new button needs its own case above this
                // one.
                DialogPhotoFrame.onCloseClick(this.dialog, view);
                return;
        }
    }
}
