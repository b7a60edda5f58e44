/*
 * Shows a centered, untitled loading dialog with a transparent background that does not close on
 * outside touches. Both show and dismiss use the state-loss-tolerant paths, so they do not throw
 * when called after the host has saved its state. show sets the base class's private
 * shown/dismissed flags by reflection, then adds itself with commitAllowingStateLoss.
 */
package com.lorreto.instantcamera.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lorreto.instantcamera.R;

import java.lang.reflect.Field;

/**
 * 等待框
 */
public class ProgressDialog extends DialogFragment {


    private String mTextHint;

    /**
     * Tag for callers to pass to show or to look the fragment up by; the class itself never reads
     * it.
     */
    public static final String FragmentTag = "ProgressLoadingDialog";

    /**
     * The fragment manager recreates fragments through this constructor, so hint text given to the
     * others is not restored then.
     */
    public ProgressDialog() {

    }


    @SuppressLint("ValidFragment")
    public ProgressDialog(String textHint) {
        mTextHint = textHint;
    }


    @SuppressLint("ValidFragment")
    public ProgressDialog(String textHint, boolean flag) {
        mTextHint = textHint;
        this.flag = flag;
    }

    private boolean flag = false;

    @Override
    public void dismiss() {
        // Dismisses allowing state loss, so a dismissal after onSaveInstanceState does not throw
        // but may not be recorded in saved state.
        super.dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // Color 0 is fully transparent, removing the default window frame behind the layout.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        return dialog;
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        // 通过反射设置父类的 mDismissed / mShownByMe 状态
        try {
            // If either field lookup or set fails, the exception is only printed and the fragment
            // is still added below.
            Field dismissedField = this.getClass().getSuperclass().getDeclaredField("mDismissed");
            Field shownByMeField = this.getClass().getSuperclass().getDeclaredField("mShownByMe");

            dismissedField.setAccessible(true);
            shownByMeField.setAccessible(true);

            // These values match what DialogFragment.show sets, so the base class's later dismiss
            // logic treats the dialog as shown by this fragment.
            dismissedField.setBoolean(this, false);
            shownByMeField.setBoolean(this, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Adds the fragment and commits allowing state loss (BackStackRecord is package-private).
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
