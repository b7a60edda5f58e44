/*
 * Routes a view click to the describe or upload handler of ShareTemplateActivity, chosen by the
 * int passed at construction. The activity and the clicked view are passed through unchanged.
 */
package com.lorreto.instantcamera.ui.share_template;

import android.view.View;

public final class ShareTemplateClickListener implements View.OnClickListener {

    // Selects which handler this listener dispatches to.
    public final int type;

    public final ShareTemplateActivity activity;

    public ShareTemplateClickListener(ShareTemplateActivity shareTemplateActivity, int type) {
        this.type = type;
        this.activity = shareTemplateActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        ShareTemplateActivity shareTemplateActivity = this.activity;
        // Only 0 reaches onDescribeClick; 1 and any other value reach onUploadClick.
        switch (type) {
            case 0:
                ShareTemplateActivity.onDescribeClick(shareTemplateActivity, view);
                return;
            default:
                ShareTemplateActivity.onUploadClick(shareTemplateActivity, view);
                return;
        }
    }
}
