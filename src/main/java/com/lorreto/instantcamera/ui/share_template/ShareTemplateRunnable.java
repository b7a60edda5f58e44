/*
 * Defers one of three actions: two ShareTemplateActivity scroll helpers that take the activity
 * itself, or a text-result handler that takes a String.
 */
package com.lorreto.instantcamera.ui.share_template;

public final class ShareTemplateRunnable implements Runnable {

    // Selects which action this runnable dispatches to.
    public final int type;

    public final Object target;

    public ShareTemplateRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int type = this.type;
        Object obj = this.target;
        // The target must match the code: an activity for 0 or 1, a String for any other value;
        // otherwise the cast throws when run.
        switch (type) {
            case 0:
                ShareTemplateActivity.scrollTagsToEnd((ShareTemplateActivity) obj);
                return;
            case 1:
                ShareTemplateActivity.scrollContentToBottom((ShareTemplateActivity) obj);
                return;
            default:
                ShareTemplateActivity$setupViews$1$1$4.onTextResult((String) obj);
                return;
        }
    }
}
