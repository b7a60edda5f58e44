package com.lorreto.instantcamera.ui.beautify.text_bubble;

import android.view.View;

/**
 * Sends the text bubble picker's button clicks to DialogTextBubbleSelect. It has five actions
 * where the other picker dialogs have four, because hide and close are separate here.
 */
public final class TextBubbleSelectClickListener implements View.OnClickListener {
    public final int type;
    public final DialogTextBubbleSelect dialog;

    public TextBubbleSelectClickListener(DialogTextBubbleSelect dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // 0 cancels, 1 confirms, 2 fires the shutter, 3 hides, and any other value closes.
        switch (this.type) {
            case 0:
                DialogTextBubbleSelect.onCancelClick(this.dialog, view);
                return;
            case 1:
                DialogTextBubbleSelect.onConfirmClick(this.dialog, view);
                return;
            case 2:
                DialogTextBubbleSelect.onShutterClick(this.dialog, view);
                return;
            case 3:
                DialogTextBubbleSelect.onHideClick(this.dialog, view);
                return;
            default:
                // Type 3 reaches hide instead, so only values outside 0 to 3 close the dialog.
                DialogTextBubbleSelect.onCloseClick(this.dialog, view);
                return;
        }
    }
}
