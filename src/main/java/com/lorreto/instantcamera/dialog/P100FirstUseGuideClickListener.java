/*
 * Sends a click to P100FirstUseGuideDialog's next or skip handler, picked by the id fixed at
 * construction, so each button gets its own instance.
 */
package com.lorreto.instantcamera.dialog;

import android.view.View;

public final class P100FirstUseGuideClickListener implements View.OnClickListener {
    public final int clickId;
    public final P100FirstUseGuideDialog dialog;

    public P100FirstUseGuideClickListener(P100FirstUseGuideDialog p100FirstUseGuideDialog, int clickId) {
        this.clickId = clickId;
        this.dialog = p100FirstUseGuideDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Id 0 moves to the next step; any other value skips the guide.
        switch (this.clickId) {
            case 0:
                P100FirstUseGuideDialog.onNextClick(this.dialog, view);
                break;
            default:
                P100FirstUseGuideDialog.onSkipClick(this.dialog, view);
                break;
        }
    }
}
