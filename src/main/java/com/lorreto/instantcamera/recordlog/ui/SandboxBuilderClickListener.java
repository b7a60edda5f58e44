/*
 * Routes clicks from the sandbox log dialog's buttons to static handlers on
 * SandboxLocReadShowDialog.Builder. Each button gets its own instance, and the type picks the
 * handler.
 */
package com.lorreto.instantcamera.recordlog.ui;

import android.view.View;

public final class SandboxBuilderClickListener implements View.OnClickListener {
    /**
     * 0 is back, 1 the right-hand function, 2 crash log, 3 log utils, 4 back to list, and any
     * other value share.
     */
    public final int type;
    /**
     * The builder whose state every handler reads and changes; several listeners share the one
     * builder.
     */
    public final SandboxLocReadShowDialog.Builder builder;

    public SandboxBuilderClickListener(SandboxLocReadShowDialog.Builder builder, int type) {
        this.type = type;
        this.builder = builder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                SandboxLocReadShowDialog.Builder.onBackPressed(this.builder, view);
                return;
            case 1:
                SandboxLocReadShowDialog.Builder.onRightFunctionClicked(this.builder, view);
                return;
            case 2:
                SandboxLocReadShowDialog.Builder.onCrashLogClicked(this.builder, view);
                return;
            case 3:
                SandboxLocReadShowDialog.Builder.onLogUtilsClicked(this.builder, view);
                return;
            case 4:
                SandboxLocReadShowDialog.Builder.onBackToListClicked(this.builder, view);
                return;
            default:
                // Every unlisted type, including negative values, runs share, so a new button
                // needs a new case above this one.
                SandboxLocReadShowDialog.Builder.onShareClicked(this.builder, view);
                return;
        }
    }
}
