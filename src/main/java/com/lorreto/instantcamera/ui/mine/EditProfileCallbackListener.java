/*
 * Lets one object serve as any of four callback types for EditProfileFragment: list item clicks,
 * option menu choices, permission results and f.b_2 results. The single code set at construction
 * selects the handler inside each callback, so the meaningful codes differ per callback. The item
 * click path ignores the code entirely.
 */
package com.lorreto.instantcamera.ui.mine;

import android.view.View;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.lorreto.instantcamera.helper.permission.OnRequestPermissionCallback;
import com.lorreto.modulecommon.ui.dialog.CommonOptionMenuDialog;

import java.util.List;

public final class EditProfileCallbackListener implements f.b_2, OnRequestPermissionCallback, BaseQuickAdapter.OnItemClickListener, CommonOptionMenuDialog.ActionListener {
    /**
     * Read differently by each callback: 5 matters to onSelect, 0 to onGranted, and 3 to a. Any
     * other value takes that callback's default branch.
     */
    public final int type;
    public final EditProfileFragment fragment;

    public EditProfileCallbackListener(EditProfileFragment editProfileFragment, int type) {
        this.type = type;
        this.fragment = editProfileFragment;
    }

    /**
     * Runs onItemClick whatever the code is. The adapter, view and position are passed through
     * unchanged.
     */
    @Override // com.chad.library.adapter4.BaseQuickAdapter.OnItemClickListener
    public void onClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        EditProfileFragment.onItemClick(this.fragment, baseQuickAdapter, view, position);
    }

    @Override // com.lorreto.modulecommon.ui.dialog.CommonOptionMenuDialog.ActionListener
    public void onSelect(CommonOptionMenuDialog.CommonOptionMenuBean commonOptionMenuBean) {
        // Code 5 calls onOptionSelected0. Every other code, including 0 and 3, calls
        // onOptionSelected1.
        switch (this.type) {
            case 5:
                EditProfileFragment.onOptionSelected0(this.fragment, commonOptionMenuBean);
                return;
            default:
                EditProfileFragment.onOptionSelected1(this.fragment, commonOptionMenuBean);
                return;
        }
    }

    @Override // com.lorreto.instantcamera.helper.permission.OnRequestPermissionCallback
    public void onGranted(List list, boolean granted) {
        // Code 0 calls onPermissionGranted0. Other codes call onPermissionGranted1, with the list
        // and granted flag passed as received.
        switch (this.type) {
            case 0:
                EditProfileFragment.onPermissionGranted0(this.fragment, list, granted);
                return;
            default:
                EditProfileFragment.onPermissionGranted1(this.fragment, list, granted);
                return;
        }
    }

    @Override // f.b_2
    public void a(Object obj) {
        // The argument is cast to f.a_2 on both branches, so a value of another type throws
        // ClassCastException. Code 3 calls onRequestResult, and any other code calls
        // onAvatarResult.
        switch (this.type) {
            case 3:
                EditProfileFragment.onRequestResult(this.fragment, (f.a_2) obj);
                return;
            default:
                EditProfileFragment.onAvatarResult(this.fragment, (f.a_2) obj);
                return;
        }
    }
}
