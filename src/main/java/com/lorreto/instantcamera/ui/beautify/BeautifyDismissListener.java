package com.lorreto.instantcamera.ui.beautify;

import android.app.Dialog;
import android.content.DialogInterface;

import com.lorreto.instantcamera.ui.beautify.text_bubble.BeautifyTextBubbleManager;
import com.lorreto.instantcamera.ui.content_edit.ContentEditStickerManager;
import com.lorreto.instantcamera.ui.test.ConsumableTestActivity;
import com.lorreto.modulecommon.utils.DxDialogUtils;

/**
 * Serves as one dismiss listener for dialogs owned by several unrelated classes. The type says
 * both which handler runs and which class the target object is cast to.
 */
public final class BeautifyDismissListener implements DialogInterface.OnDismissListener {
    public final int type;
    /**
     * The target is stored as Object because its class depends on the type: BeautifyStickerManager
     * for 0, BeautifyTextBubbleManager for 1, ContentEditStickerManager for 2,
     * ConsumableTestActivity for 3, and a Dialog otherwise.
     */
    public final Object target;

    public BeautifyDismissListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        // A type paired with a target of the wrong class throws ClassCastException only when the
        // dialog is dismissed, not at construction.
        switch (this.type) {
            case 0:
                BeautifyStickerManager.onStickerDialogDismissed((BeautifyStickerManager) this.target, dialogInterface);
                return;
            case 1:
                BeautifyTextBubbleManager.handleDialogDismiss((BeautifyTextBubbleManager) this.target, dialogInterface);
                return;
            case 2:
                ContentEditStickerManager.onStickerDialogDismissed((ContentEditStickerManager) this.target, dialogInterface);
                return;
            case 3:
                ConsumableTestActivity.onScanDialogDismissed((ConsumableTestActivity) this.target, dialogInterface);
                return;
            default:
                // Any type other than 0 to 3 treats the target as the tracked Dialog itself.
                DxDialogUtils.onTrackedDialogDismissed((Dialog) this.target, dialogInterface);
                return;
        }
    }
}
