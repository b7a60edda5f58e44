/*
 * One object serves as either an adapter item-click listener for DialogImageQualitySelect or a
 * result callback for PrintPreviewActivity; which role works depends on what target holds, since
 * each method casts target to its own type.
 */
package com.lorreto.instantcamera.ui.print_preview;

import android.view.View;

import com.chad.library.adapter4.BaseQuickAdapter;

import processing.ActionResult;
import processing.ResultCallback;

public final class PreviewItemListener implements BaseQuickAdapter.OnItemClickListener, ResultCallback {
    /**
     * Invoking the method for the other role throws ClassCastException.
     */
    public final Object target;

    public PreviewItemListener(Object obj) {
        this.target = obj;
    }

    @Override
    public void onResult(Object obj) {
        PrintPreviewActivity.onBeautifyResult((PrintPreviewActivity) this.target, (ActionResult) obj);
    }

    @Override
    public void onClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        DialogImageQualitySelect.onItemClick((DialogImageQualitySelect) this.target, baseQuickAdapter, view, i);
    }
}
