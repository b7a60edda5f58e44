/*
 * Binds the dialog_template layout: a LinearLayout root with three DxStandardCheckBox toggles, a
 * ConstraintLayout, a RecyclerView and two embedded sub-layouts exposed through their own
 * bindings. bind checks the seven required children in a fixed order, ending with remoteView. It
 * returns only when all are present and otherwise throws for the first one that is absent. inflate
 * is a thin wrapper that creates the view first.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.widget.DxStandardCheckBox;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogTemplateBinding implements ViewBinding {
    public final DxStandardCheckBox checkboxFilter;
    public final DxStandardCheckBox checkboxFrame;
    public final DxStandardCheckBox checkboxSticker;
    public final ConstraintLayout controlView;
    /**
     * Nested binding built from the dgView child by DialogBottomViewBinding.bind; the child view
     * itself is not kept as a separate field.
     */
    public final DialogBottomViewBinding dgView;
    public final RecyclerView filterRecyclerView;
    /**
     * Nested binding over the remoteView child, giving direct access to its imgShutter, hideBt,
     * btnView and bottomPlaceholder views.
     */
    public final DialogRemoteBottomViewBinding remoteView;
    private final LinearLayout rootView;

    public static DialogTemplateBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * bind runs on the same root whether or not the view is attached; attachToParent true with a
     * null viewGroup fails at addView.
     */
    public static DialogTemplateBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.dialog_template, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // binding.ViewBindingRoot
    public LinearLayout getRoot() {
        return this.rootView;
    }

    private DialogTemplateBinding(LinearLayout rootView, DxStandardCheckBox checkboxFilter, DxStandardCheckBox checkboxFrame, DxStandardCheckBox checkboxSticker, ConstraintLayout controlView, DialogBottomViewBinding dgView, RecyclerView filterRecyclerView, DialogRemoteBottomViewBinding remoteView) {
        this.rootView = rootView;
        this.checkboxFilter = checkboxFilter;
        this.checkboxFrame = checkboxFrame;
        this.checkboxSticker = checkboxSticker;
        this.controlView = controlView;
        this.dgView = dgView;
        this.filterRecyclerView = filterRecyclerView;
        this.remoteView = remoteView;
    }

    public static DialogTemplateBinding bind(View view) {
        int id = R.id.checkboxFilter;
        DxStandardCheckBox checkboxFilter = ViewBindings.findChildViewById(view, id);
        if (checkboxFilter != null) {
            id = R.id.checkboxFrame;
            DxStandardCheckBox checkboxFrame = ViewBindings.findChildViewById(view, id);
            if (checkboxFrame != null) {
                id = R.id.checkboxSticker;
                DxStandardCheckBox checkboxSticker = ViewBindings.findChildViewById(view, id);
                if (checkboxSticker != null) {
                    id = R.id.controlView;
                    ConstraintLayout controlView = ViewBindings.findChildViewById(view, id);
                    if (controlView != null) {
                        id = R.id.dgView;
                        View dgViewRoot = ViewBindings.findChildViewById(view, id);
                        if (dgViewRoot != null) {
                            // Built as soon as its root is found, before filterRecyclerView and
                            // remoteView are searched, so a failure inside this nested bind
                            // surfaces first.
                            DialogBottomViewBinding dgView = DialogBottomViewBinding.bind(dgViewRoot);
                            id = R.id.filterRecyclerView;
                            RecyclerView filterRecyclerView = ViewBindings.findChildViewById(view, id);
                            if (filterRecyclerView != null) {
                                id = R.id.remoteView;
                                View remoteViewRoot = ViewBindings.findChildViewById(view, id);
                                if (remoteViewRoot != null) {
                                    // remoteView is bound inline as the last step; if its own
                                    // children are incomplete, DialogRemoteBottomViewBinding.bind
                                    // throws with that child's ID instead of falling through to
                                    // the code below.
                                    return new DialogTemplateBinding((LinearLayout) view, checkboxFilter, checkboxFrame, checkboxSticker, controlView, dgView, filterRecyclerView, DialogRemoteBottomViewBinding.bind(remoteViewRoot));
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds whichever of the seven IDs was searched last, for example controlView when the
        // three checkboxes were found but controlView was not.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
