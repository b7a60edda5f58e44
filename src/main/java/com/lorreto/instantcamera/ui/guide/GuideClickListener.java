/*
 * Forwards the guide screen's skip and confirm clicks to GuideActivity's static handlers, with
 * type 0 meaning skip.
 */
package com.lorreto.instantcamera.ui.guide;

import android.view.View;

public final class GuideClickListener implements View.OnClickListener {
    public final GuideActivity activity;
    public final int type;

    public GuideClickListener(GuideActivity guideActivity, int i) {
        this.type = i;
        this.activity = guideActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                GuideActivity.onSkipClicked(this.activity, view);
                return;
            // Every type other than 0 is treated as confirm.
            default:
                GuideActivity.onConfirmClicked(this.activity, view);
                return;
        }
    }
}
