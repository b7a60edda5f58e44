/*
 * Deferred Runnable that recomputes the editor's print-area bounds for a given paper configuration
 * against a DiyItemContainerView. The type picks which of two static ContentEditActivity bounds
 * routines runs, and all three captured references are passed through unchanged.
 */
package com.lorreto.instantcamera.ui.content_edit;

import com.lorreto.instantcamera.ui.widget.DiyItemContainerView;
import com.lorreto.modulecommon.model.core.PaperConfig;

public final class ContentEditPaperTask implements Runnable {
    /**
     * 0 selects updatePrintAreaBoundsWhenLaidOut; any other value selects
     * updatePrintAreaBoundsIfSized.
     */
    public final int type;
    public final ContentEditActivity activity;
    public final PaperConfig config;
    /**
     * Fixed when the task is created, so run() works on this view and config, not whatever the
     * activity holds at run time.
     */
    public final DiyItemContainerView view;

    public ContentEditPaperTask(DiyItemContainerView diyItemContainerView, ContentEditActivity contentEditActivity, PaperConfig paperConfig, int type) {
        this.type = type;
        this.view = diyItemContainerView;
        this.activity = contentEditActivity;
        this.config = paperConfig;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                ContentEditActivity.updatePrintAreaBoundsWhenLaidOut(this.view, this.activity, this.config);
                return;
            default:
                ContentEditActivity.updatePrintAreaBoundsIfSized(this.view, this.activity, this.config);
                return;
        }
    }
}
