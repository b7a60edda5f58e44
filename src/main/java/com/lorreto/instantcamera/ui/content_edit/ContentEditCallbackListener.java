package com.lorreto.instantcamera.ui.content_edit;

import android.view.View;

import com.chad.library.adapter4.BaseQuickAdapter;

/**
 * Acts both as the photo list's item-click listener and as an f.b_2 callback; type only affects
 * a(), never onClick.
 */
public final class ContentEditCallbackListener implements BaseQuickAdapter.OnItemClickListener, f.b_2 {
    public final ContentEditActivity activity;
    public final int type;

    public ContentEditCallbackListener(ContentEditActivity contentEditActivity, int i) {
        this.type = i;
        this.activity = contentEditActivity;
    }

    @Override
    public void a(Object obj) {
        switch (this.type) {
            case 1:
                ContentEditActivity.handleCropResult(this.activity, (f.a_2) obj);
                return;
            case 2:
                ContentEditActivity.handleSplitResult(this.activity, (f.a_2) obj);
                return;
            // Type 0 and any unlisted value reach the change-picture handler; obj must be an
            // f.a_2.
            default:
                ContentEditActivity.handleChangePicResult(this.activity, (f.a_2) obj);
                return;
        }
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        ContentEditActivity.onPhotoItemClick(this.activity, adapter, view, position);
    }
}
