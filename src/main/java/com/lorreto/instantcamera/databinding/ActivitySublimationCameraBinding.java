/*
 * Holds typed references to the camera screen's views: the CameraX PreviewView, capture and switch
 * controls, countdown widgets, a filter panel with its RecyclerView, photo preview containers and
 * segment tabs. inflate builds the tree from activity_sublimation_camera and passes its root to
 * bind. bind looks up each of the twenty-one named children, then stores them in public final
 * fields. The binding keeps no other state and does no work after construction, so callers reach
 * views through the fields and place getRoot where the screen needs it.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SegmentTabLayout;
import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.widget.CountdownView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivitySublimationCameraBinding implements ViewBinding {
    /**
     * Root of the inflated tree, kept private and exposed only through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Every public field below comes from a lookup that bind has already checked, so none is null
     * once a binding exists.
     */
    @NonNull
    public final ConstraintLayout bottomControls;

    /**
     * Typed as plain View, so bind accepts whatever view class carries this id; callers that need
     * a subclass must cast it themselves.
     */
    @NonNull
    public final View btnCapture;

    @NonNull
    public final FrameLayout btnFilter;

    @NonNull
    public final ImageView btnFilterCancel;

    @NonNull
    public final ImageView btnFilterConfirm;

    @NonNull
    public final ImageView btnSwitchCamera;

    @NonNull
    public final PreviewView cameraPreview;

    @NonNull
    public final ImageView closeImg;

    /**
     * Custom widget from the app's ui.widget package. The element with this id must be that class
     * or a subclass, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final CountdownView countdownView;

    @NonNull
    public final ConstraintLayout countdownViewBg;

    @NonNull
    public final RecyclerView filterList;

    @NonNull
    public final LinearLayout filterPanel;

    @NonNull
    public final ImageView filteredPreviewView;

    @NonNull
    public final ImageView imgCountDown;

    @NonNull
    public final ImageView ivFilterIcon;

    @NonNull
    public final View paperWhiteStrip;

    @NonNull
    public final FrameLayout photoPreviewFrame;

    @NonNull
    public final ConstraintLayout previewHost;

    @NonNull
    public final LinearLayout previewPaperLayout;

    @NonNull
    public final ConstraintLayout stateTitleView;

    @NonNull
    public final SegmentTabLayout tabLayout;

    /**
     * Private, so instances come only from bind, which has already checked that every argument was
     * found in the tree.
     */
    private ActivitySublimationCameraBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout bottomControls,
                                             @NonNull View btnCapture, @NonNull FrameLayout btnFilter, @NonNull ImageView btnFilterCancel,
                                             @NonNull ImageView btnFilterConfirm, @NonNull ImageView btnSwitchCamera,
                                             @NonNull PreviewView cameraPreview, @NonNull ImageView closeImg,
                                             @NonNull CountdownView countdownView, @NonNull ConstraintLayout countdownViewBg,
                                             @NonNull RecyclerView filterList, @NonNull LinearLayout filterPanel,
                                             @NonNull ImageView filteredPreviewView, @NonNull ImageView imgCountDown,
                                             @NonNull ImageView ivFilterIcon, @NonNull View paperWhiteStrip,
                                             @NonNull FrameLayout photoPreviewFrame, @NonNull ConstraintLayout previewHost,
                                             @NonNull LinearLayout previewPaperLayout, @NonNull ConstraintLayout stateTitleView,
                                             @NonNull SegmentTabLayout tabLayout) {
        this.rootView = rootView;
        this.bottomControls = bottomControls;
        this.btnCapture = btnCapture;
        this.btnFilter = btnFilter;
        this.btnFilterCancel = btnFilterCancel;
        this.btnFilterConfirm = btnFilterConfirm;
        this.btnSwitchCamera = btnSwitchCamera;
        this.cameraPreview = cameraPreview;
        this.closeImg = closeImg;
        this.countdownView = countdownView;
        this.countdownViewBg = countdownViewBg;
        this.filterList = filterList;
        this.filterPanel = filterPanel;
        this.filteredPreviewView = filteredPreviewView;
        this.imgCountDown = imgCountDown;
        this.ivFilterIcon = ivFilterIcon;
        this.paperWhiteStrip = paperWhiteStrip;
        this.photoPreviewFrame = photoPreviewFrame;
        this.previewHost = previewHost;
        this.previewPaperLayout = previewPaperLayout;
        this.stateTitleView = stateTitleView;
        this.tabLayout = tabLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Narrows ViewBinding's View return type to ConstraintLayout; it is the same object that
        // was passed to bind.
        return rootView;
    }

    @NonNull
    public static ActivitySublimationCameraBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater does not turn the root's layout_ attributes into
        // LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySublimationCameraBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while attachToRoot is false lets the inflater build LayoutParams for the
        // root that match parent's type, without adding the root yet.
        View root = inflater.inflate(R.layout.activity_sublimation_camera, parent, false);
        // Attachment happens here rather than in the inflater. A true flag with a null parent
        // throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        // Both inflate overloads end here, so the missing-view check runs for every inflated tree.
        return bind(root);
    }

    @NonNull
    public static ActivitySublimationCameraBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // id is written before each lookup, so after a break it still holds the id that
            // failed. For example, if only filterList is absent, the ten lookups before it
            // succeed, id is R.id.filterList at the break, and the message names that entry.
            id = R.id.bottomControls;
            // findChildViewById searches the views beneath rootView by id and is generic, so its
            // result is cast to the declared type at this assignment. A view with this id but
            // another class throws ClassCastException instead of the missing-view error.
            ConstraintLayout bottomControls = ViewBindings.findChildViewById(rootView, R.id.bottomControls);
            if (bottomControls == null) {
                break missingId;
            }

            id = R.id.btnCapture;
            View btnCapture = ViewBindings.findChildViewById(rootView, R.id.btnCapture);
            if (btnCapture == null) {
                break missingId;
            }

            id = R.id.btnFilter;
            FrameLayout btnFilter = ViewBindings.findChildViewById(rootView, R.id.btnFilter);
            if (btnFilter == null) {
                break missingId;
            }

            id = R.id.btnFilterCancel;
            ImageView btnFilterCancel = ViewBindings.findChildViewById(rootView, R.id.btnFilterCancel);
            if (btnFilterCancel == null) {
                break missingId;
            }

            id = R.id.btnFilterConfirm;
            ImageView btnFilterConfirm = ViewBindings.findChildViewById(rootView, R.id.btnFilterConfirm);
            if (btnFilterConfirm == null) {
                break missingId;
            }

            id = R.id.btnSwitchCamera;
            ImageView btnSwitchCamera = ViewBindings.findChildViewById(rootView, R.id.btnSwitchCamera);
            if (btnSwitchCamera == null) {
                break missingId;
            }

            id = R.id.cameraPreview;
            PreviewView cameraPreview = ViewBindings.findChildViewById(rootView, R.id.cameraPreview);
            if (cameraPreview == null) {
                break missingId;
            }

            id = R.id.closeImg;
            ImageView closeImg = ViewBindings.findChildViewById(rootView, R.id.closeImg);
            if (closeImg == null) {
                break missingId;
            }

            id = R.id.countdownView;
            CountdownView countdownView = ViewBindings.findChildViewById(rootView, R.id.countdownView);
            if (countdownView == null) {
                break missingId;
            }

            id = R.id.countdownViewBg;
            ConstraintLayout countdownViewBg = ViewBindings.findChildViewById(rootView, R.id.countdownViewBg);
            if (countdownViewBg == null) {
                break missingId;
            }

            id = R.id.filterList;
            RecyclerView filterList = ViewBindings.findChildViewById(rootView, R.id.filterList);
            if (filterList == null) {
                break missingId;
            }

            id = R.id.filterPanel;
            LinearLayout filterPanel = ViewBindings.findChildViewById(rootView, R.id.filterPanel);
            if (filterPanel == null) {
                break missingId;
            }

            id = R.id.filteredPreviewView;
            ImageView filteredPreviewView = ViewBindings.findChildViewById(rootView, R.id.filteredPreviewView);
            if (filteredPreviewView == null) {
                break missingId;
            }

            id = R.id.imgCountDown;
            ImageView imgCountDown = ViewBindings.findChildViewById(rootView, R.id.imgCountDown);
            if (imgCountDown == null) {
                break missingId;
            }

            id = R.id.ivFilterIcon;
            ImageView ivFilterIcon = ViewBindings.findChildViewById(rootView, R.id.ivFilterIcon);
            if (ivFilterIcon == null) {
                break missingId;
            }

            id = R.id.paperWhiteStrip;
            View paperWhiteStrip = ViewBindings.findChildViewById(rootView, R.id.paperWhiteStrip);
            if (paperWhiteStrip == null) {
                break missingId;
            }

            id = R.id.photoPreviewFrame;
            FrameLayout photoPreviewFrame = ViewBindings.findChildViewById(rootView, R.id.photoPreviewFrame);
            if (photoPreviewFrame == null) {
                break missingId;
            }

            id = R.id.previewHost;
            ConstraintLayout previewHost = ViewBindings.findChildViewById(rootView, R.id.previewHost);
            if (previewHost == null) {
                break missingId;
            }

            id = R.id.previewPaperLayout;
            LinearLayout previewPaperLayout = ViewBindings.findChildViewById(rootView, R.id.previewPaperLayout);
            if (previewPaperLayout == null) {
                break missingId;
            }

            id = R.id.stateTitleView;
            ConstraintLayout stateTitleView = ViewBindings.findChildViewById(rootView, R.id.stateTitleView);
            if (stateTitleView == null) {
                break missingId;
            }

            id = R.id.tabLayout;
            // Lookups run in a fixed order and stop at the first failure, so a layout missing
            // several ids reports only the earliest one in this sequence.
            SegmentTabLayout tabLayout = ViewBindings.findChildViewById(rootView, R.id.tabLayout);
            if (tabLayout == null) {
                break missingId;
            }

            // Reached only when all twenty-one lookups succeed. The root is cast here rather than
            // looked up, so a root of another class throws ClassCastException only at this point,
            // after every child check.
            return new ActivitySublimationCameraBinding((ConstraintLayout) rootView, bottomControls, btnCapture,
                    btnFilter, btnFilterCancel, btnFilterConfirm, btnSwitchCamera, cameraPreview, closeImg,
                    countdownView, countdownViewBg, filterList, filterPanel, filteredPreviewView, imgCountDown,
                    ivFilterIcon, paperWhiteStrip, photoPreviewFrame, previewHost, previewPaperLayout,
                    stateTitleView, tabLayout);
        }
        // getResourceName gives the full package:type/entry name, so the message identifies the id
        // by name rather than as a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning a partial binding keeps the non-null guarantee on every
        // field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
