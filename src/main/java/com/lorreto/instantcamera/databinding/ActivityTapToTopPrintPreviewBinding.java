/*
 * Binds the activity_tap_to_top_print_preview layout. It gives typed access to three LinearLayout
 * containers, a photo ConstraintLayout with its ImageView, a TextView named saveLocal, and an
 * included title bar wrapped in a nested StandardTitleLayoutBinding. inflate builds the tree and
 * passes the root to bind, which checks each required id in turn. bind either returns a binding
 * with every field filled or throws a NullPointerException naming the first id it could not find.
 * The root is exposed both through getRoot and through the main field.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityTapToTopPrintPreviewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout bottomView;

    @NonNull
    public final LinearLayout controlView;

    @NonNull
    public final ConstraintLayout imgPhotoLayout;

    @NonNull
    public final ImageView imgSrcBeauty;

    /**
     * Not looked up: bind fills it with the cast root, so it and getRoot return one object.
     */
    @NonNull
    public final ConstraintLayout main;

    @NonNull
    public final LinearLayout picLayout;

    @NonNull
    public final TextView saveLocal;

    /**
     * Holds the nested binding built from the included view, not the view itself.
     */
    @NonNull
    public final StandardTitleLayoutBinding titleView;

    private ActivityTapToTopPrintPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout bottomView,
                                                @NonNull LinearLayout controlView,
                                                @NonNull ConstraintLayout imgPhotoLayout, @NonNull ImageView imgSrcBeauty,
                                                @NonNull ConstraintLayout main, @NonNull LinearLayout picLayout,
                                                @NonNull TextView saveLocal,
                                                @NonNull StandardTitleLayoutBinding titleView) {
        this.rootView = rootView;
        this.bottomView = bottomView;
        this.controlView = controlView;
        this.imgPhotoLayout = imgPhotoLayout;
        this.imgSrcBeauty = imgSrcBeauty;
        this.main = main;
        this.picLayout = picLayout;
        this.saveLocal = saveLocal;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTapToTopPrintPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTapToTopPrintPreviewBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies LayoutParams only. When attachToParent is true, parent must be non-null,
        // because addView is called on it directly.
        View root = inflater.inflate(R.layout.activity_tap_to_top_print_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTapToTopPrintPreviewBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // id tracks the lookup in progress. For example, if saveLocal is missing, the five
            // lookups before it pass, id holds R.id.saveLocal at the break, and the message names
            // it.
            id = R.id.bottomView;
            LinearLayout bottomView = ViewBindings.findChildViewById(rootView, R.id.bottomView);
            if (bottomView == null) {
                break missingId;
            }

            id = R.id.controlView;
            LinearLayout controlView = ViewBindings.findChildViewById(rootView, R.id.controlView);
            if (controlView == null) {
                break missingId;
            }

            id = R.id.imgPhotoLayout;
            ConstraintLayout imgPhotoLayout = ViewBindings.findChildViewById(rootView, R.id.imgPhotoLayout);
            if (imgPhotoLayout == null) {
                break missingId;
            }

            id = R.id.imgSrcBeauty;
            ImageView imgSrcBeauty = ViewBindings.findChildViewById(rootView, R.id.imgSrcBeauty);
            if (imgSrcBeauty == null) {
                break missingId;
            }

            // main needs no lookup and sits among the checks in name order. Because of this cast,
            // a root that is not a ConstraintLayout fails with ClassCastException only after the
            // four lookups before it have passed.
            ConstraintLayout main = (ConstraintLayout) rootView;

            id = R.id.picLayout;
            LinearLayout picLayout = ViewBindings.findChildViewById(rootView, R.id.picLayout);
            if (picLayout == null) {
                break missingId;
            }

            id = R.id.saveLocal;
            TextView saveLocal = ViewBindings.findChildViewById(rootView, R.id.saveLocal);
            if (saveLocal == null) {
                break missingId;
            }

            id = R.id.titleView;
            // The included title bar is found like any other view before it reaches the nested
            // bind, so its absence still reports R.id.titleView.
            View titleViewRoot = ViewBindings.findChildViewById(rootView, R.id.titleView);
            if (titleViewRoot == null) {
                break missingId;
            }
            // An exception thrown by the nested bind propagates from this call and bypasses the
            // missing-id message below.
            StandardTitleLayoutBinding titleView = StandardTitleLayoutBinding.bind(titleViewRoot);

            return new ActivityTapToTopPrintPreviewBinding((ConstraintLayout) rootView, bottomView,
                    controlView, imgPhotoLayout, imgSrcBeauty, main, picLayout, saveLocal, titleView);
        }
        // Runs only after a break; getResourceName yields the package:type/entry form of the
        // failed id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
