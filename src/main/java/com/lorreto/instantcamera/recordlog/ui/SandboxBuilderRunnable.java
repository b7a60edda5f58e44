/*
 * Holds deferred work for SandboxLocReadShowDialog.Builder, for use with a Handler or View post,
 * with the type naming which step runs.
 */
package com.lorreto.instantcamera.recordlog.ui;

public final class SandboxBuilderRunnable implements Runnable {
    public final int type;
    public final SandboxLocReadShowDialog.Builder builder;

    public SandboxBuilderRunnable(SandboxLocReadShowDialog.Builder builder, int type) {
        this.type = type;
        this.builder = builder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Types 0 and 1 refresh the right-hand button after the file load succeeds or fails, 2
        // updates the scroll target, and any other value refreshes the title.
        switch (this.type) {
            case 0:
                SandboxLocReadShowDialog$Builder$loadFileContentAsync$1$1.refreshRightButtonAfterLoad(this.builder);
                return;
            case 1:
                SandboxLocReadShowDialog$Builder$loadFileContentAsync$1$2.refreshRightButtonAfterError(this.builder);
                return;
            case 2:
                SandboxLocReadShowDialog.Builder.onScrollTargetUpdated(this.builder);
                return;
            default:
                SandboxLocReadShowDialog.Builder.onTitleDelayedRefresh(this.builder);
                return;
        }
    }
}
