/*
 * Binds the activity_print_preview layout to typed fields, so callers reach its views without
 * calling findViewById themselves. Either inflate overload builds the view tree and hands it to
 * bind. bind looks up every required child by id in a fixed order and constructs the binding only
 * once all of them exist. The first child it cannot find ends the search with a
 * NullPointerException that names that id. The root is cast to ConstraintLayout and stored twice,
 * as the private root returned by getRoot and as the public main field, while the title bar is
 * held as its own nested binding.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, since the constructor is private, and bind constructs one only
 * after every lookup has returned non-null, so each public field is set to a found view.
 */
public final class ActivityPrintPreviewBinding implements ViewBinding {
    /**
     * Returned by getRoot, which the ViewBinding interface requires; it refers to the same
     * ConstraintLayout object as main.
     */
    private final ConstraintLayout rootView;
    public final LinearLayout bottomView;
    public final LinearLayout btnBeauty;
    public final TextView btnConnectNow;
    public final LinearLayout btnDocument;
    public final TextView btnPrint;
    public final LinearLayout btnPuzzle;
    public final LinearLayout btnWhiteFrame;
    public final LinearLayout connectShowLayout;
    public final LinearLayout controlView;
    public final LinearLayout disconnectShowLayout;
    public final EditText editPrintNumber;
    /**
     * The four frame overlays, frameBottomShadow and innerShadowOverlay are typed as plain View,
     * so the binding exposes only View methods for them.
     */
    public final View frameBottomOverlay;
    public final View frameBottomShadow;
    public final View frameLeftOverlay;
    public final View frameRightOverlay;
    public final View frameTopOverlay;
    public final LinearLayout imageQualityLayout;
    public final ConstraintLayout imgPhotoLayout;
    public final ImageView imgSrcBeauty;
    public final View innerShadowOverlay;
    public final ImageView ivWhiteFrame;
    /**
     * Holds the root itself, not a child: bind fills it by casting the view it was given, with no
     * id lookup.
     */
    public final ConstraintLayout main;
    public final TextView pageTag;
    public final FrameLayout photoClipContainer;
    public final RecyclerView photoRecyclerView;
    public final LinearLayout picChangeLayout;
    public final LinearLayout picLayout;
    public final ImageView pointGreen;
    public final LinearLayout printNumLayout;
    public final TextView printNumberTag;
    /**
     * A nested binding for the included title layout, built by StandardTitleLayoutBinding.bind on
     * the root found under R.id.titleView; the views inside the include are reached through this
     * object.
     */
    public final StandardTitleLayoutBinding titleView;
    public final ConstraintLayout topView;
    public final ConstraintLayout topViewContentLayout;
    public final TextView tvImageQuality;
    public final TextView tvPrePrintNumber;
    public final TextView tvWhiteFrame;
    public final FrameLayout whiteFrameContainer;

    /**
     * Inflates with no parent, so the returned root is not attached anywhere, ready to be passed
     * to, for example, setContentView.
     */
    public static ActivityPrintPreviewBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityPrintPreviewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so a non-null parent supplies
        // layout params while the addition happens explicitly below. With true, inflate would
        // return the parent rather than the layout root, and bind would then search the wrong
        // view.
        View inflate = layoutInflater.inflate(R.layout.activity_print_preview, viewGroup, false);
        // attachToParent true needs a non-null viewGroup, because addView is called on it; the
        // single-argument overload passes null together with false, so it never reaches this call.
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        // Binding runs after attaching, so if a required child cannot be found the exception is
        // thrown even though the view has already been added to the parent.
        return bind(inflate);
    }

    /**
     * Returns the ConstraintLayout root, typed narrowly so callers need no cast; it is the view
     * that was passed to bind.
     */
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Parameters follow the field declarations one for one. rootView is the root and
     * main is the same view: bind passes it for both.
     */
    private ActivityPrintPreviewBinding(ConstraintLayout rootView, LinearLayout bottomView, LinearLayout btnBeauty, TextView btnConnectNow, LinearLayout btnDocument, TextView btnPrint, LinearLayout btnPuzzle, LinearLayout btnWhiteFrame, LinearLayout connectShowLayout, LinearLayout controlView, LinearLayout disconnectShowLayout, EditText editPrintNumber, View frameBottomOverlay, View frameBottomShadow, View frameLeftOverlay, View frameRightOverlay, View frameTopOverlay, LinearLayout imageQualityLayout, ConstraintLayout imgPhotoLayout, ImageView imgSrcBeauty, View innerShadowOverlay, ImageView ivWhiteFrame, ConstraintLayout main, TextView pageTag, FrameLayout photoClipContainer, RecyclerView photoRecyclerView, LinearLayout picChangeLayout, LinearLayout picLayout, ImageView pointGreen, LinearLayout printNumLayout, TextView printNumberTag, StandardTitleLayoutBinding standardTitleLayoutBinding, ConstraintLayout topView, ConstraintLayout topViewContentLayout, TextView tvImageQuality, TextView tvPrePrintNumber, TextView tvWhiteFrame, FrameLayout whiteFrameContainer) {
        // Only stores references; no view is changed or configured here.
        this.rootView = rootView;
        this.bottomView = bottomView;
        this.btnBeauty = btnBeauty;
        this.btnConnectNow = btnConnectNow;
        this.btnDocument = btnDocument;
        this.btnPrint = btnPrint;
        this.btnPuzzle = btnPuzzle;
        this.btnWhiteFrame = btnWhiteFrame;
        this.connectShowLayout = connectShowLayout;
        this.controlView = controlView;
        this.disconnectShowLayout = disconnectShowLayout;
        this.editPrintNumber = editPrintNumber;
        this.frameBottomOverlay = frameBottomOverlay;
        this.frameBottomShadow = frameBottomShadow;
        this.frameLeftOverlay = frameLeftOverlay;
        this.frameRightOverlay = frameRightOverlay;
        this.frameTopOverlay = frameTopOverlay;
        this.imageQualityLayout = imageQualityLayout;
        this.imgPhotoLayout = imgPhotoLayout;
        this.imgSrcBeauty = imgSrcBeauty;
        this.innerShadowOverlay = innerShadowOverlay;
        this.ivWhiteFrame = ivWhiteFrame;
        this.main = main;
        this.pageTag = pageTag;
        this.photoClipContainer = photoClipContainer;
        this.photoRecyclerView = photoRecyclerView;
        this.picChangeLayout = picChangeLayout;
        this.picLayout = picLayout;
        this.pointGreen = pointGreen;
        this.printNumLayout = printNumLayout;
        this.printNumberTag = printNumberTag;
        this.titleView = standardTitleLayoutBinding;
        this.topView = topView;
        this.topViewContentLayout = topViewContentLayout;
        this.tvImageQuality = tvImageQuality;
        this.tvPrePrintNumber = tvPrePrintNumber;
        this.tvWhiteFrame = tvWhiteFrame;
        this.whiteFrameContainer = whiteFrameContainer;
    }

    /**
     * Accepts the root of an already inflated activity_print_preview tree and maps its children
     * into a binding. Each lookup runs only if the previous one succeeded, so the nesting depth
     * follows the order of checks. The root must be a ConstraintLayout. Once the lookups through
     * ivWhiteFrame succeed, the cast that produces main throws ClassCastException for any other
     * root type.
     */
    public static ActivityPrintPreviewBinding bind(View view) {
        // Declared up front because they are assigned inside the combined conditions below rather
        // than in statements of their own. They count as definitely assigned in the true branch
        // only because each && short-circuits after its assignment.
        View frameBottomOverlayView;
        View frameBottomShadowView;
        View frameLeftOverlayView;
        View frameRightOverlayView;
        View frameTopOverlayView;
        View innerShadowOverlayView;
        View titleViewRoot;
        // id always holds the id of the lookup in progress. When a lookup returns null, control
        // falls out of every nested if, and the final throw reports that id. For example, if
        // btnPrint is absent, id is R.id.btnPrint when the throw runs.
        int id = R.id.bottomView;
        // findChildViewById searches beneath view and returns null when nothing matches. The
        // result is assigned to the declared type, so a view of another class under this id fails
        // with ClassCastException rather than the missing-view exception.
        LinearLayout bottomView = ViewBindings.findChildViewById(view, id);
        if (bottomView != null) {
            id = R.id.btnBeauty;
            LinearLayout btnBeauty = ViewBindings.findChildViewById(view, id);
            if (btnBeauty != null) {
                id = R.id.btnConnectNow;
                TextView btnConnectNow = ViewBindings.findChildViewById(view, id);
                if (btnConnectNow != null) {
                    id = R.id.btnDocument;
                    LinearLayout btnDocument = ViewBindings.findChildViewById(view, id);
                    if (btnDocument != null) {
                        id = R.id.btnPrint;
                        TextView btnPrint = ViewBindings.findChildViewById(view, id);
                        if (btnPrint != null) {
                            id = R.id.btnPuzzle;
                            LinearLayout btnPuzzle = ViewBindings.findChildViewById(view, id);
                            if (btnPuzzle != null) {
                                id = R.id.btnWhiteFrame;
                                LinearLayout btnWhiteFrame = ViewBindings.findChildViewById(view, id);
                                if (btnWhiteFrame != null) {
                                    id = R.id.connectShowLayout;
                                    LinearLayout connectShowLayout = ViewBindings.findChildViewById(view, id);
                                    if (connectShowLayout != null) {
                                        id = R.id.controlView;
                                        LinearLayout controlView = ViewBindings.findChildViewById(view, id);
                                        if (controlView != null) {
                                            id = R.id.disconnectShowLayout;
                                            LinearLayout disconnectShowLayout = ViewBindings.findChildViewById(view, id);
                                            if (disconnectShowLayout != null) {
                                                id = R.id.editPrintNumber;
                                                EditText editPrintNumber = ViewBindings.findChildViewById(view, id);
                                                // Chains six checks in one condition. Each id
                                                // assignment runs just before its lookup, so if
                                                // frameRightOverlay is absent, id is
                                                // R.id.frameRightOverlay and the frameTopOverlay
                                                // lookup never happens.
                                                if (editPrintNumber != null && (frameBottomOverlayView = ViewBindings.findChildViewById(view, (id = R.id.frameBottomOverlay))) != null && (frameBottomShadowView = ViewBindings.findChildViewById(view, (id = R.id.frameBottomShadow))) != null && (frameLeftOverlayView = ViewBindings.findChildViewById(view, (id = R.id.frameLeftOverlay))) != null && (frameRightOverlayView = ViewBindings.findChildViewById(view, (id = R.id.frameRightOverlay))) != null && (frameTopOverlayView = ViewBindings.findChildViewById(view, (id = R.id.frameTopOverlay))) != null) {
                                                    id = R.id.imageQualityLayout;
                                                    LinearLayout imageQualityLayout = ViewBindings.findChildViewById(view, id);
                                                    if (imageQualityLayout != null) {
                                                        id = R.id.imgPhotoLayout;
                                                        ConstraintLayout imgPhotoLayout = ViewBindings.findChildViewById(view, id);
                                                        if (imgPhotoLayout != null) {
                                                            id = R.id.imgSrcBeauty;
                                                            ImageView imgSrcBeauty = ViewBindings.findChildViewById(view, id);
                                                            // innerShadowOverlay shares this condition with
                                                            // imgSrcBeauty. id switches to its id only after
                                                            // imgSrcBeauty is found, so a missing imgSrcBeauty
                                                            // is still reported under its own id.
                                                            if (imgSrcBeauty != null && (innerShadowOverlayView = ViewBindings.findChildViewById(view, (id = R.id.innerShadowOverlay))) != null) {
                                                                id = R.id.ivWhiteFrame;
                                                                ImageView ivWhiteFrame = ViewBindings.findChildViewById(view, id);
                                                                if (ivWhiteFrame != null) {
                                                                    // main needs no lookup because it is the root view
                                                                    // itself, so id is left unchanged here.
                                                                    ConstraintLayout main = (ConstraintLayout) view;
                                                                    id = R.id.pageTag;
                                                                    TextView pageTag = ViewBindings.findChildViewById(view, id);
                                                                    if (pageTag != null) {
                                                                        id = R.id.photoClipContainer;
                                                                        FrameLayout photoClipContainer = ViewBindings.findChildViewById(view, id);
                                                                        if (photoClipContainer != null) {
                                                                            id = R.id.photoRecyclerView;
                                                                            RecyclerView photoRecyclerView = ViewBindings.findChildViewById(view, id);
                                                                            if (photoRecyclerView != null) {
                                                                                id = R.id.picChangeLayout;
                                                                                LinearLayout picChangeLayout = ViewBindings.findChildViewById(view, id);
                                                                                if (picChangeLayout != null) {
                                                                                    id = R.id.picLayout;
                                                                                    LinearLayout picLayout = ViewBindings.findChildViewById(view, id);
                                                                                    if (picLayout != null) {
                                                                                        id = R.id.pointGreen;
                                                                                        ImageView pointGreen = ViewBindings.findChildViewById(view, id);
                                                                                        if (pointGreen != null) {
                                                                                            id = R.id.printNumLayout;
                                                                                            LinearLayout printNumLayout = ViewBindings.findChildViewById(view, id);
                                                                                            if (printNumLayout != null) {
                                                                                                id = R.id.printNumberTag;
                                                                                                TextView printNumberTag = ViewBindings.findChildViewById(view, id);
                                                                                                // For the included title bar, the include's root is
                                                                                                // found by R.id.titleView and then bound separately.
                                                                                                // Any exception thrown inside
                                                                                                // StandardTitleLayoutBinding.bind propagates from
                                                                                                // that call rather than from the throw at the end of
                                                                                                // this method.
                                                                                                if (printNumberTag != null && (titleViewRoot = ViewBindings.findChildViewById(view, (id = R.id.titleView))) != null) {
                                                                                                    StandardTitleLayoutBinding titleView = StandardTitleLayoutBinding.bind(titleViewRoot);
                                                                                                    id = R.id.topView;
                                                                                                    ConstraintLayout topView = ViewBindings.findChildViewById(view, id);
                                                                                                    if (topView != null) {
                                                                                                        id = R.id.topViewContentLayout;
                                                                                                        ConstraintLayout topViewContentLayout = ViewBindings.findChildViewById(view, id);
                                                                                                        if (topViewContentLayout != null) {
                                                                                                            id = R.id.tvImageQuality;
                                                                                                            TextView tvImageQuality = ViewBindings.findChildViewById(view, id);
                                                                                                            if (tvImageQuality != null) {
                                                                                                                id = R.id.tvPrePrintNumber;
                                                                                                                TextView tvPrePrintNumber = ViewBindings.findChildViewById(view, id);
                                                                                                                if (tvPrePrintNumber != null) {
                                                                                                                    id = R.id.tvWhiteFrame;
                                                                                                                    TextView tvWhiteFrame = ViewBindings.findChildViewById(view, id);
                                                                                                                    if (tvWhiteFrame != null) {
                                                                                                                        id = R.id.whiteFrameContainer;
                                                                                                                        FrameLayout whiteFrameContainer = ViewBindings.findChildViewById(view, id);
                                                                                                                        if (whiteFrameContainer != null) {
                                                                                                                            // main is passed twice, filling both rootView and
                                                                                                                            // main. The argument order must match the
                                                                                                                            // constructor's parameter list. Several neighbors
                                                                                                                            // share a type, such as the five frame View
                                                                                                                            // arguments, so swapping two of them would still
                                                                                                                            // compile and would store the wrong views.
                                                                                                                            return new ActivityPrintPreviewBinding(main, bottomView, btnBeauty, btnConnectNow, btnDocument, btnPrint, btnPuzzle, btnWhiteFrame, connectShowLayout, controlView, disconnectShowLayout, editPrintNumber, frameBottomOverlayView, frameBottomShadowView, frameLeftOverlayView, frameRightOverlayView, frameTopOverlayView, imageQualityLayout, imgPhotoLayout, imgSrcBeauty, innerShadowOverlayView, ivWhiteFrame, main, pageTag, photoClipContainer, photoRecyclerView, picChangeLayout, picLayout, pointGreen, printNumLayout, printNumberTag, titleView, topView, topViewContentLayout, tvImageQuality, tvPrePrintNumber, tvWhiteFrame, whiteFrameContainer);
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric id into its
        // package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
