/*
 * Stateless runnable that only forwards to the static runTask of
 * ShareTemplateActivity$setupViews$1$1$3.
 */
package com.lorreto.instantcamera.ui.share_template;

public final class ShareTemplateSetupRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        ShareTemplateActivity$setupViews$1$1$3.runTask();
    }
}
