/*
 * Routes item-child clicks from BaseQuickAdapter lists on four different screens to a static
 * handler on the owning activity, chosen by an integer type fixed at construction. The stored
 * activity must be the class that the type expects: 0 needs MyCollectionActivity, 1
 * ContentEditActivity, 2 ManualConnectionBluetoothActivity, and any other value ScanActivity.
 */
package com.lorreto.instantcamera.ui.collection;

import android.view.View;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.lorreto.instantcamera.base.BaseAppActivity;
import com.lorreto.instantcamera.ui.content_edit.ContentEditActivity;
import com.lorreto.instantcamera.ui.scan.ManualConnectionBluetoothActivity;
import com.lorreto.instantcamera.ui.scan.ScanActivity;

public final class MyCollectionItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Held as the shared base type and cast in onItemClick, so a mismatch with type throws
     * ClassCastException on the first click.
     */
    public final BaseAppActivity activity;
    public final int type;

    public MyCollectionItemChildClickListener(BaseAppActivity baseAppActivity, int i) {
        this.type = i;
        this.activity = baseAppActivity;
    }

    @Override // com.chad.library.adapter4.BaseQuickAdapter.OnItemChildClickListener
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        switch (this.type) {
            case 0:
                MyCollectionActivity.onTemplateStatusClick((MyCollectionActivity) this.activity, baseQuickAdapter, view, i);
                return;
            case 1:
                ContentEditActivity.onPhotoDeleteClick((ContentEditActivity) this.activity, baseQuickAdapter, view, i);
                return;
            case 2:
                ManualConnectionBluetoothActivity.onItemChildClick((ManualConnectionBluetoothActivity) this.activity, baseQuickAdapter, view, i);
                return;
            // Every value other than 0, 1 and 2, including negatives, lands here.
            default:
                ScanActivity.handleDeviceItemClick((ScanActivity) this.activity, baseQuickAdapter, view, i);
                return;
        }
    }
}
