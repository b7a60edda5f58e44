/*
 * One listener class serves every button of DialogContentTextSelect: cancel, confirm, the style
 * and font tabs, bold, italic, underline, shadow and the three alignment buttons. The integer type
 * given at construction selects which static dialog handler receives the click, and the clicked
 * view is passed through untouched.
 */
package com.lorreto.instantcamera.ui.content_edit;

import android.view.View;

public final class DialogContentTextSelectClickListener implements View.OnClickListener {
    public final DialogContentTextSelect select;
    /**
     * Alignment codes are not contiguous: right is 1, left is 9 and center is the default branch.
     */
    public final int type;

    public DialogContentTextSelectClickListener(DialogContentTextSelect dialogContentTextSelect, int i) {
        this.type = i;
        this.select = dialogContentTextSelect;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                DialogContentTextSelect.onCancelClick(this.select, view);
                return;
            case 1:
                DialogContentTextSelect.onAlignRightClick(this.select, view);
                return;
            case 2:
                DialogContentTextSelect.onConfirmClick(this.select, view);
                return;
            case 3:
                DialogContentTextSelect.onStyleTabClick(this.select, view);
                return;
            case 4:
                DialogContentTextSelect.onFontTabClick(this.select, view);
                return;
            case 5:
                DialogContentTextSelect.onBoldClick(this.select, view);
                return;
            case 6:
                DialogContentTextSelect.onItalicClick(this.select, view);
                return;
            case 7:
                DialogContentTextSelect.onUnderlineClick(this.select, view);
                return;
            case 8:
                DialogContentTextSelect.onShadowClick(this.select, view);
                return;
            case 9:
                DialogContentTextSelect.onAlignLeftClick(this.select, view);
                return;
            // Center alignment is the fallback for 10 and every other unlisted value, including
            // negatives.
            default:
                DialogContentTextSelect.onAlignCenterClick(this.select, view);
                return;
        }
    }
}
