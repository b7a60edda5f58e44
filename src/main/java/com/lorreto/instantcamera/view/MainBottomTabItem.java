/*
 * Provides a bottom-navigation tab built from an inflated icon-and-text layout. The checked state
 * drives both the icon tint and the text color. setChecked tints the stored default drawable with
 * the checked or default color and shows it, so initialize or setDefaultDrawable must supply a
 * drawable before the first setChecked call. Clicks are handled by the listener stored through
 * setItemClickListener.
 */
package com.lorreto.instantcamera.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.databinding.ItemMainBottomTabBinding;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

public class MainBottomTabItem extends BaseTabItem {
    private Drawable mDefaultDrawable;
    /**
     * 0x56000000 is black with alpha 0x56 (86 of 255, about 34% opacity). Both colors start at
     * this value until their setters change them.
     */
    private int mDefaultTextColor = 0x56000000;
    private int mCheckedTextColor = 0x56000000;
    private ItemMainBottomTabBinding mViewBinding;
    private boolean mChecked;
    private OnClickListener mOnClickListener;

    public MainBottomTabItem(Context context) {
        this(context, null);
    }


    public MainBottomTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainBottomTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToParent set to true, the inflated layout is added as a child of this tab
        // item.
        mViewBinding = ItemMainBottomTabBinding.inflate(inflater, this, true);
    }

    @Override
    public void setTitle(String title) {
        mViewBinding.tvText.setText(title);
    }

    @Override
    public String getTitle() {
        return mViewBinding.tvText.getText().toString();
    }

    @Override
    public void setMessageNumber(int number) {

    }

    @Override
    public void setHasMessage(boolean hasMessage) {

    }

    @Override
    public void setSelectedDrawable(@NonNull Drawable drawable) {
        // The drawable is shown only while checked, and it is not stored. A later setChecked
        // replaces it with mDefaultDrawable.
        if(mChecked) {
            drawable.setTint(mCheckedTextColor);
            mViewBinding.ivIcon.setImageDrawable(drawable);
        }
    }

    @Override
    public void setDefaultDrawable(@NonNull Drawable drawable) {
        mDefaultDrawable = drawable;
        // The drawable is always kept for later setChecked calls, but it is shown now only when
        // the tab is unchecked.
        if(!mChecked) {
            mViewBinding.ivIcon.setImageDrawable(drawable);
        }
    }

    public void initialize(@DrawableRes int id,String title) {
        // Unlike setDefaultDrawable, this does not update the icon. The new drawable first appears
        // at the next setChecked.
        mDefaultDrawable = androidx.core.content.ContextCompat.getDrawable(getContext(),id);
        mViewBinding.tvText.setText(title);
    }

    /**
     * The color is only stored. The current icon and text keep their color until setChecked runs
     * again.
     */
    public void setTextDefaultColor(int color) {
        mDefaultTextColor = color;
    }

    public void setTextCheckedColor(int color) {
        mCheckedTextColor = color;
    }

    @Override
    public void setChecked(boolean checked) {
        if(checked) {
            // The icon is tinted with the same color as the label, so both change together.
            mDefaultDrawable.setTint(mCheckedTextColor);
            mViewBinding.ivIcon.setImageDrawable(mDefaultDrawable);
            mViewBinding.tvText.setTextColor(mCheckedTextColor);
        } else {
            mDefaultDrawable.setTint(mDefaultTextColor);
            mViewBinding.ivIcon.setImageDrawable(mDefaultDrawable);
            mViewBinding.tvText.setTextColor(mDefaultTextColor);
        }
        // mChecked is updated after painting, so setSelectedDrawable and setDefaultDrawable see
        // the new state only on later calls.
        mChecked = checked;
    }

    /**
     * This must be called before setOnClickListener runs, or no stored listener is registered.
     */
    public void setItemClickListener (@Nullable OnClickListener listener) {
        mOnClickListener = listener;
    }

    // Ignores the given listener and always registers the one set via setItemClickListener.
    @Override
    public void setOnClickListener(@Nullable
                                           OnClickListener listener) {
        super.setOnClickListener(mOnClickListener);
    }
}
