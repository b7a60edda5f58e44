/*
 * Runs one of two deferred actions against ShareTemplateActivity, picked by an int code, with an
 * untyped target whose real type depends on that code. Code 0 expects a DraggableListPopup; any
 * other code expects a BeautifyTemplate.
 */
package com.lorreto.instantcamera.ui.share_template;

import com.lorreto.instantcamera.ui.widget.DraggableListPopup;
import com.lorreto.modulecommon.model.core.BeautifyTemplate;

public final class ShareTemplateBeautifyRunnable implements Runnable {

    // Selects which action this runnable dispatches to.
    public final int type;

    /**
     * Held as Object so one class serves both actions; the cast in run decides its type.
     */
    public final Object target;

    public final ShareTemplateActivity activity;

    public ShareTemplateBeautifyRunnable(Object target, ShareTemplateActivity shareTemplateActivity, int type) {
        this.type = type;
        this.target = target;
        this.activity = shareTemplateActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int type = this.type;
        ShareTemplateActivity shareTemplateActivity = this.activity;
        Object obj = this.target;
        // A target that does not match its code throws ClassCastException when run, not when
        // constructed.
        switch (type) {
            case 0:
                ShareTemplateActivity$setupObservers$5.showPopup((DraggableListPopup) obj, shareTemplateActivity);
                return;
            default:
                ShareTemplateActivity.applyStickerTemplate((BeautifyTemplate) obj, shareTemplateActivity);
                return;
        }
    }
}
