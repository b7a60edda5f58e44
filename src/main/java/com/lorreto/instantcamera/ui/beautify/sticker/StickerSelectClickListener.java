package com.lorreto.instantcamera.ui.beautify.sticker;

import android.view.View;

/**
 * Sends the sticker picker dialog's button clicks to DialogStickerSelect. The type maps to cancel,
 * confirm, shutter or close.
 */
public final class StickerSelectClickListener implements View.OnClickListener {
    public final int type;
    public final DialogStickerSelect dialog;

    public StickerSelectClickListener(DialogStickerSelect dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                DialogStickerSelect.onCancelClick(this.dialog, view);
                return;
            case 1:
                DialogStickerSelect.onConfirmClick(this.dialog, view);
                return;
            case 2:
                DialogStickerSelect.onShutterClick(this.dialog, view);
                return;
            default:
                // Close is the fallback for every type not matched above, negative values
                // included.
                DialogStickerSelect.onCloseClick(this.dialog, view);
                return;
        }
    }
}
