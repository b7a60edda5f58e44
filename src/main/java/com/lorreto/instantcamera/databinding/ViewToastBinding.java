/*
 * Binds the view_toast layout, whose root is itself the message TextView, so no child lookups are
 * needed. bind only checks that the view is non-null and casts it, storing the same TextView as
 * both root and message.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;

public final class ViewToastBinding implements ViewBinding {

    /**
     * Same object as message.
     */
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView message;

    @NonNull
    public static ViewToastBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewToastBinding inflate(
            @NonNull LayoutInflater inflater, 
            @Nullable ViewGroup parent, 
            boolean attachToParent
    ) {
        int resource = R.layout.view_toast;
        View root = inflater.inflate(resource, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }

    private ViewToastBinding(
            @NonNull TextView rootView, 
            @NonNull TextView message
    ) {
        this.rootView = rootView;
        this.message = message;
    }

    @NonNull
    public static ViewToastBinding bind(@NonNull View view) {
        // A null view throws NullPointerException with message "rootView". A view that is not a
        // TextView throws ClassCastException at the cast.
        if (view != null) {
            TextView message = (TextView) view;
            return new ViewToastBinding((TextView) view, message);
        }
        throw new NullPointerException("rootView");
    }
}
