/*
 * Gives typed access to the views of one screen's layout. That layout includes an
 * IDPhotoBackgroundColorView, an IDPhotoAdjustOverlayView, two IDPhotoDashedLineViews, an image
 * container with its ImageView, and a nested title-bar binding. inflate builds the tree and passes
 * its root to bind. bind checks every id below the root in a fixed order and throws
 * NullPointerException naming the first one missing, then casts the root in its final statement.
 * References are fixed at construction.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.id_photo.view.IDPhotoAdjustOverlayView;
import com.lorreto.instantcamera.ui.id_photo.view.IDPhotoBackgroundColorView;
import com.lorreto.instantcamera.ui.id_photo.view.IDPhotoDashedLineView;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding class for layout: activity_id_photo_adjust
 */
public final class ActivityIdPhotoAdjustBinding implements ViewBinding {
    /**
     * The cast root passed by bind. Unlike some sibling bindings, this class has no main field
     * that mirrors it.
     */
    private final ConstraintLayout rootView;

    public final IDPhotoBackgroundColorView bgColorView;

    public final LinearLayout bottomPanel;

    public final ImageView eyeIcon;

    public final TextView eyeLabel;

    public final FrameLayout imageContainer;

    /**
     * leftEyeLine and rightEyeLine share a type, so only their ids and their positions in the
     * constructor call keep them apart.
     */
    public final IDPhotoDashedLineView leftEyeLine;

    /**
     * A ConstraintLayout found as a child by its own id. It is a separate view from the root, even
     * though both have the same class.
     */
    public final ConstraintLayout middlePanel;

    public final IDPhotoAdjustOverlayView overlayView;

    public final ImageView photoView;

    public final IDPhotoDashedLineView rightEyeLine;

    public final StandardTitleLayoutBinding titleView;

    public final TextView tvBgTitle;

    public final TextView tvHint;

    /**
     * Private, so instances come only from bind, after each looked-up view has been tested against
     * null.
     */
    private ActivityIdPhotoAdjustBinding(ConstraintLayout rootView,
                                         IDPhotoBackgroundColorView bgColorView,
                                         LinearLayout bottomPanel, ImageView eyeIcon,
                                         TextView eyeLabel, FrameLayout imageContainer,
                                         IDPhotoDashedLineView leftEyeLine,
                                         ConstraintLayout middlePanel,
                                         IDPhotoAdjustOverlayView overlayView,
                                         ImageView photoView,
                                         IDPhotoDashedLineView rightEyeLine,
                                         StandardTitleLayoutBinding titleView,
                                         TextView tvBgTitle, TextView tvHint) {
        this.rootView = rootView;
        this.bgColorView = bgColorView;
        this.bottomPanel = bottomPanel;
        this.eyeIcon = eyeIcon;
        this.eyeLabel = eyeLabel;
        this.imageContainer = imageContainer;
        this.leftEyeLine = leftEyeLine;
        this.middlePanel = middlePanel;
        this.overlayView = overlayView;
        this.photoView = photoView;
        this.rightEyeLine = rightEyeLine;
        this.titleView = titleView;
        this.tvBgTitle = tvBgTitle;
        this.tvHint = tvHint;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityIdPhotoAdjustBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityIdPhotoAdjustBinding inflate(LayoutInflater inflater,
                                                       ViewGroup root, boolean attachToRoot) {
        // The inflater is never asked to attach. If attachToRoot is true, addView below attaches
        // the view to root, which must then be non-null.
        View root_ = inflater.inflate(R.layout.activity_id_photo_adjust, root, false);
        if (attachToRoot) {
            root.addView(root_);
        }
        // Any exception from bind reaches the caller of inflate. By then the view may already have
        // been added to root.
        return bind(root_);
    }

    /**
     * Looks up ids in the order written and stops at the first one that is missing. For example,
     * if both eyeIcon and tvHint are absent, only eyeIcon is reported. The root must be a
     * ConstraintLayout, but that is only tested in the final cast, after all lookups have passed.
     */
    public static ActivityIdPhotoAdjustBinding bind(View rootView) {
        // findChildViewById searches below rootView, and the match is cast to
        // IDPhotoBackgroundColorView. A view of another class under this id throws
        // ClassCastException rather than the missing-view error.
        int id = R.id.bgColorView;
        IDPhotoBackgroundColorView bgColorView = ViewBindings.findChildViewById(rootView, id);
        if (bgColorView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.bottomPanel;
        LinearLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
        if (bottomPanel == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.eyeIcon;
        ImageView eyeIcon = ViewBindings.findChildViewById(rootView, id);
        if (eyeIcon == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.eyeLabel;
        TextView eyeLabel = ViewBindings.findChildViewById(rootView, id);
        if (eyeLabel == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.imageContainer;
        FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
        if (imageContainer == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.leftEyeLine;
        IDPhotoDashedLineView leftEyeLine = ViewBindings.findChildViewById(rootView, id);
        if (leftEyeLine == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.middlePanel;
        // The match must be a ConstraintLayout. The root's own class does not matter here, because
        // the search covers only views below rootView.
        ConstraintLayout middlePanel = ViewBindings.findChildViewById(rootView, id);
        if (middlePanel == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.overlayView;
        IDPhotoAdjustOverlayView overlayView = ViewBindings.findChildViewById(rootView, id);
        if (overlayView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.photoView;
        ImageView photoView = ViewBindings.findChildViewById(rootView, id);
        if (photoView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.rightEyeLine;
        IDPhotoDashedLineView rightEyeLine = ViewBindings.findChildViewById(rootView, id);
        if (rightEyeLine == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.titleView;
        // The included title bar is fetched as a plain View by its root id and then handed to its
        // own binding.
        View titleViewRoot = ViewBindings.findChildViewById(rootView, id);
        if (titleViewRoot == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        // StandardTitleLayoutBinding.bind resolves the title bar's child views, and any failure it
        // raises propagates out of this method.
        StandardTitleLayoutBinding titleView = StandardTitleLayoutBinding.bind(titleViewRoot);

        id = R.id.tvBgTitle;
        TextView tvBgTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvBgTitle == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.tvHint;
        TextView tvHint = ViewBindings.findChildViewById(rootView, id);
        if (tvHint == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        // The argument order must match the constructor exactly. Several arguments share a type:
        // leftEyeLine and rightEyeLine; eyeLabel, tvBgTitle and tvHint; eyeIcon and photoView. A
        // swap among them would still compile while binding the wrong views.
        return new ActivityIdPhotoAdjustBinding((ConstraintLayout) rootView, bgColorView, bottomPanel,
                eyeIcon, eyeLabel, imageContainer, leftEyeLine, middlePanel, overlayView, photoView,
                rightEyeLine, titleView, tvBgTitle, tvHint);
    }
}
