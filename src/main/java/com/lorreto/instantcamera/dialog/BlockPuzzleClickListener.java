/*
 * Sends a click to BlockPuzzleDialog's refresh or close handler, picked by the id fixed at
 * construction, so each button gets its own instance.
 */
package com.lorreto.instantcamera.dialog;

import android.view.View;

public final class BlockPuzzleClickListener implements View.OnClickListener {
    public final int clickId;
    public final BlockPuzzleDialog dialog;

    public BlockPuzzleClickListener(BlockPuzzleDialog blockPuzzleDialog, int clickId) {
        this.clickId = clickId;
        this.dialog = blockPuzzleDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Id 0 refreshes; any other value closes the dialog.
        switch (this.clickId) {
            case 0:
                BlockPuzzleDialog.onRefreshClick(this.dialog, view);
                break;
            default:
                BlockPuzzleDialog.onCloseClick(this.dialog, view);
                break;
        }
    }
}
