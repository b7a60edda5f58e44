package com.lorreto.instantcamera.ui.content_edit;

import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.chad.library.adapter4.BaseQuickAdapter;

/**
 * Acts both as the photo list's item-click listener and as an activity-result callback; type only affects
 * onActivityResult, never onClick.
 */
public final class ContentEditCallbackListener implements BaseQuickAdapter.OnItemClickListener, ActivityResultCallback<ActivityResult> {
    public final ContentEditActivity activity;
    public final int type;

    public ContentEditCallbackListener(ContentEditActivity contentEditActivity, int type) {
        this.type = type;
        this.activity = contentEditActivity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        switch (this.type) {
            case 1:
                ContentEditActivity.handleCropResult(this.activity, result);
                return;
            case 2:
                ContentEditActivity.handleSplitResult(this.activity, result);
                return;
            // Type 0 and any unlisted value reach the change-picture handler.
            default:
                ContentEditActivity.handleChangePicResult(this.activity, result);
                return;
        }
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        ContentEditActivity.onPhotoItemClick(this.activity, adapter, view, position);
    }
}
