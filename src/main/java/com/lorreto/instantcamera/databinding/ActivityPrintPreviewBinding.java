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
 * Typed handles to the views of the print preview layout. Instances are created only through bind,
 * which refuses to build one while any listed view is absent, so no public field is ever null.
 */
public final class ActivityPrintPreviewBinding implements ViewBinding {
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
    public final ConstraintLayout main;
    public final TextView pageTag;
    public final FrameLayout photoClipContainer;
    public final RecyclerView photoRecyclerView;
    public final LinearLayout picChangeLayout;
    public final LinearLayout picLayout;
    public final ImageView pointGreen;
    public final LinearLayout printNumLayout;
    public final TextView printNumberTag;
    public final StandardTitleLayoutBinding titleView;
    public final ConstraintLayout topView;
    public final ConstraintLayout topViewContentLayout;
    public final TextView tvImageQuality;
    public final TextView tvPrePrintNumber;
    public final TextView tvWhiteFrame;
    public final FrameLayout whiteFrameContainer;

    /**
     * With no parent, the root gets no parent-derived layout params and stays detached until the
     * caller adds it.
     */
    public static ActivityPrintPreviewBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityPrintPreviewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so the returned view is always the
        // layout root and never the parent. viewGroup is still passed so it can supply layout
        // params. When attachToParent is true, viewGroup must be non-null or addView throws.
        View inflate = layoutInflater.inflate(R.layout.activity_print_preview, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        // Returns the same object that is also exposed as main.
        return this.rootView;
    }

    /**
     * Parameters follow the field declarations one for one. constraintLayout is the root and
     * constraintLayout3 becomes main, and bind passes the same view for both.
     */
    private ActivityPrintPreviewBinding(ConstraintLayout constraintLayout, LinearLayout linearLayout, LinearLayout linearLayout2, TextView textView, LinearLayout linearLayout3, TextView textView2, LinearLayout linearLayout4, LinearLayout linearLayout5, LinearLayout linearLayout6, LinearLayout linearLayout7, LinearLayout linearLayout8, EditText editText, View view, View view2, View view3, View view4, View view5, LinearLayout linearLayout9, ConstraintLayout constraintLayout2, ImageView imageView, View view6, ImageView imageView2, ConstraintLayout constraintLayout3, TextView textView3, FrameLayout frameLayout, RecyclerView recyclerView, LinearLayout linearLayout10, LinearLayout linearLayout11, ImageView imageView3, LinearLayout linearLayout12, TextView textView4, StandardTitleLayoutBinding standardTitleLayoutBinding, ConstraintLayout constraintLayout4, ConstraintLayout constraintLayout5, TextView textView5, TextView textView6, TextView textView7, FrameLayout frameLayout2) {
        this.rootView = constraintLayout;
        this.bottomView = linearLayout;
        this.btnBeauty = linearLayout2;
        this.btnConnectNow = textView;
        this.btnDocument = linearLayout3;
        this.btnPrint = textView2;
        this.btnPuzzle = linearLayout4;
        this.btnWhiteFrame = linearLayout5;
        this.connectShowLayout = linearLayout6;
        this.controlView = linearLayout7;
        this.disconnectShowLayout = linearLayout8;
        this.editPrintNumber = editText;
        this.frameBottomOverlay = view;
        this.frameBottomShadow = view2;
        this.frameLeftOverlay = view3;
        this.frameRightOverlay = view4;
        this.frameTopOverlay = view5;
        this.imageQualityLayout = linearLayout9;
        this.imgPhotoLayout = constraintLayout2;
        this.imgSrcBeauty = imageView;
        this.innerShadowOverlay = view6;
        this.ivWhiteFrame = imageView2;
        this.main = constraintLayout3;
        this.pageTag = textView3;
        this.photoClipContainer = frameLayout;
        this.photoRecyclerView = recyclerView;
        this.picChangeLayout = linearLayout10;
        this.picLayout = linearLayout11;
        this.pointGreen = imageView3;
        this.printNumLayout = linearLayout12;
        this.printNumberTag = textView4;
        this.titleView = standardTitleLayoutBinding;
        this.topView = constraintLayout4;
        this.topViewContentLayout = constraintLayout5;
        this.tvImageQuality = textView5;
        this.tvPrePrintNumber = textView6;
        this.tvWhiteFrame = textView7;
        this.whiteFrameContainer = frameLayout2;
    }

    /**
     * Looks up every required child by resource id and stops at the first one missing. Each step
     * assigns id just before its lookup, so when a lookup returns null the final throw names
     * exactly that view. Any reordering must keep each assignment directly ahead of its own
     * lookup, or the message would name the wrong view.
     */
    public static ActivityPrintPreviewBinding bind(View view) {
        View frameBottomOverlayView;
        View frameBottomShadowView;
        View frameLeftOverlayView;
        View frameRightOverlayView;
        View frameTopOverlayView;
        View innerShadowOverlayView;
        View titleViewRoot;
        int id = R.id.bottomView;
        // Each cast applies to the lookup result before the null check. A view that has the right
        // id but a different widget type raises ClassCastException rather than the missing-view
        // message. This holds for every typed lookup below.
        LinearLayout linearLayout = ViewBindings.findChildViewById(view, id);
        if (linearLayout != null) {
            id = R.id.btnBeauty;
            LinearLayout linearLayout2 = ViewBindings.findChildViewById(view, id);
            if (linearLayout2 != null) {
                id = R.id.btnConnectNow;
                TextView textView = ViewBindings.findChildViewById(view, id);
                if (textView != null) {
                    id = R.id.btnDocument;
                    LinearLayout linearLayout3 = ViewBindings.findChildViewById(view, id);
                    if (linearLayout3 != null) {
                        id = R.id.btnPrint;
                        TextView textView2 = ViewBindings.findChildViewById(view, id);
                        if (textView2 != null) {
                            id = R.id.btnPuzzle;
                            LinearLayout linearLayout4 = ViewBindings.findChildViewById(view, id);
                            if (linearLayout4 != null) {
                                id = R.id.btnWhiteFrame;
                                LinearLayout linearLayout5 = ViewBindings.findChildViewById(view, id);
                                if (linearLayout5 != null) {
                                    id = R.id.connectShowLayout;
                                    LinearLayout linearLayout6 = ViewBindings.findChildViewById(view, id);
                                    if (linearLayout6 != null) {
                                        id = R.id.controlView;
                                        LinearLayout linearLayout7 = ViewBindings.findChildViewById(view, id);
                                        if (linearLayout7 != null) {
                                            id = R.id.disconnectShowLayout;
                                            LinearLayout linearLayout8 = ViewBindings.findChildViewById(view, id);
                                            if (linearLayout8 != null) {
                                                id = R.id.editPrintNumber;
                                                EditText editText = ViewBindings.findChildViewById(view, id);
                                                // These plain View children are tested in one
                                                // condition with the assignments inside it.
                                                // Short-circuit evaluation stops at the first null,
                                                // which leaves id set to the view that was missing
                                                // and keeps the error message accurate.
                                                if (editText != null && (frameBottomOverlayView = ViewBindings.findChildViewById(view, (id = R.id.frameBottomOverlay))) != null && (frameBottomShadowView = ViewBindings.findChildViewById(view, (id = R.id.frameBottomShadow))) != null && (frameLeftOverlayView = ViewBindings.findChildViewById(view, (id = R.id.frameLeftOverlay))) != null && (frameRightOverlayView = ViewBindings.findChildViewById(view, (id = R.id.frameRightOverlay))) != null && (frameTopOverlayView = ViewBindings.findChildViewById(view, (id = R.id.frameTopOverlay))) != null) {
                                                    id = R.id.imageQualityLayout;
                                                    LinearLayout linearLayout9 = ViewBindings.findChildViewById(view, id);
                                                    if (linearLayout9 != null) {
                                                        id = R.id.imgPhotoLayout;
                                                        ConstraintLayout constraintLayout = ViewBindings.findChildViewById(view, id);
                                                        if (constraintLayout != null) {
                                                            id = R.id.imgSrcBeauty;
                                                            ImageView imageView = ViewBindings.findChildViewById(view, id);
                                                            // innerShadowOverlay is kept as a plain View, so no
                                                            // cast can fail for it; only its absence stops the
                                                            // chain.
                                                            if (imageView != null && (innerShadowOverlayView = ViewBindings.findChildViewById(view, (id = R.id.innerShadowOverlay))) != null) {
                                                                id = R.id.ivWhiteFrame;
                                                                ImageView imageView2 = ViewBindings.findChildViewById(view, id);
                                                                if (imageView2 != null) {
                                                                    // The root is not looked up by id: it is this view
                                                                    // itself, and it is passed twice, as rootView and as
                                                                    // main. The cast runs here, midway through the
                                                                    // chain. A root that is not a ConstraintLayout
                                                                    // throws ClassCastException after the earlier
                                                                    // lookups have succeeded and before the later ones
                                                                    // run.
                                                                    ConstraintLayout constraintLayout2 = (ConstraintLayout) view;
                                                                    id = R.id.pageTag;
                                                                    TextView textView3 = ViewBindings.findChildViewById(view, id);
                                                                    if (textView3 != null) {
                                                                        id = R.id.photoClipContainer;
                                                                        FrameLayout frameLayout = ViewBindings.findChildViewById(view, id);
                                                                        if (frameLayout != null) {
                                                                            id = R.id.photoRecyclerView;
                                                                            RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                                                                            if (recyclerView != null) {
                                                                                id = R.id.picChangeLayout;
                                                                                LinearLayout linearLayout10 = ViewBindings.findChildViewById(view, id);
                                                                                if (linearLayout10 != null) {
                                                                                    id = R.id.picLayout;
                                                                                    LinearLayout linearLayout11 = ViewBindings.findChildViewById(view, id);
                                                                                    if (linearLayout11 != null) {
                                                                                        id = R.id.pointGreen;
                                                                                        ImageView imageView3 = ViewBindings.findChildViewById(view, id);
                                                                                        if (imageView3 != null) {
                                                                                            id = R.id.printNumLayout;
                                                                                            LinearLayout linearLayout12 = ViewBindings.findChildViewById(view, id);
                                                                                            if (linearLayout12 != null) {
                                                                                                id = R.id.printNumberTag;
                                                                                                TextView textView4 = ViewBindings.findChildViewById(view, id);
                                                                                                if (textView4 != null && (titleViewRoot = ViewBindings.findChildViewById(view, (id = R.id.titleView))) != null) {
                                                                                                    // titleView comes from an included layout. Only its
                                                                                                    // root is checked here; its own children are checked
                                                                                                    // inside StandardTitleLayoutBinding.bind, which can
                                                                                                    // fail with a message of its own before the lookups
                                                                                                    // below run.
                                                                                                    StandardTitleLayoutBinding bind = StandardTitleLayoutBinding.bind(titleViewRoot);
                                                                                                    id = R.id.topView;
                                                                                                    ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(view, id);
                                                                                                    if (constraintLayout3 != null) {
                                                                                                        id = R.id.topViewContentLayout;
                                                                                                        ConstraintLayout constraintLayout4 = ViewBindings.findChildViewById(view, id);
                                                                                                        if (constraintLayout4 != null) {
                                                                                                            id = R.id.tvImageQuality;
                                                                                                            TextView textView5 = ViewBindings.findChildViewById(view, id);
                                                                                                            if (textView5 != null) {
                                                                                                                id = R.id.tvPrePrintNumber;
                                                                                                                TextView textView6 = ViewBindings.findChildViewById(view, id);
                                                                                                                if (textView6 != null) {
                                                                                                                    id = R.id.tvWhiteFrame;
                                                                                                                    TextView textView7 = ViewBindings.findChildViewById(view, id);
                                                                                                                    if (textView7 != null) {
                                                                                                                        id = R.id.whiteFrameContainer;
                                                                                                                        FrameLayout frameLayout2 = ViewBindings.findChildViewById(view, id);
                                                                                                                        if (frameLayout2 != null) {
                                                                                                                            // Arguments are positional and must follow the
                                                                                                                            // constructor's parameter order exactly.
                                                                                                                            // Neighbouring parameters often share a type (twelve
                                                                                                                            // LinearLayouts, five plain Views, three
                                                                                                                            // ConstraintLayouts after the root), so a swap still
                                                                                                                            // compiles and quietly wires the wrong widget to a
                                                                                                                            // field.
                                                                                                                            return new ActivityPrintPreviewBinding(constraintLayout2, linearLayout, linearLayout2, textView, linearLayout3, textView2, linearLayout4, linearLayout5, linearLayout6, linearLayout7, linearLayout8, editText, frameBottomOverlayView, frameBottomShadowView, frameLeftOverlayView, frameRightOverlayView, frameTopOverlayView, linearLayout9, constraintLayout, imageView, innerShadowOverlayView, imageView2, constraintLayout2, textView3, frameLayout, recyclerView, linearLayout10, linearLayout11, imageView3, linearLayout12, textView4, bind, constraintLayout3, constraintLayout4, textView5, textView6, textView7, frameLayout2);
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
        // Reached only when some lookup returned null, and id holds the last id assigned, which is
        // the missing one. getResourceName throws Resources.NotFoundException for an id with no
        // resource entry, and that would replace this message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
