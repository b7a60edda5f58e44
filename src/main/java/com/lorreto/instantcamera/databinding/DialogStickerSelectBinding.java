/*
 * Binds the dialog_sticker_select layout: a FrameLayout root with a seek bar, a text view, a
 * RecyclerView, a content LinearLayout and two embedded sub-layouts, each wrapped in its own
 * binding. bind walks the children in a fixed order and builds each nested binding as soon as its
 * root is found. It throws on the first view that is absent. The root also fills
 * touchForwarderLayer, so getRoot and that field return the same object.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogStickerSelectBinding implements ViewBinding {
    public final SeekBar alphaSeekBar;
    /**
     * Nested binding over the dgView child, built by DialogBottomViewBinding.bind rather than
     * stored as a plain view.
     */
    public final DialogBottomViewBinding dgView;
    public final LinearLayout dialogContent;
    private final FrameLayout rootView;
    /**
     * Nested binding over the remoteView child; DialogRemoteBottomViewBinding.bind checks its four
     * required views.
     */
    public final DialogRemoteBottomViewBinding remoteView;
    public final RecyclerView stickerRecyclerView;
    public final FrameLayout touchForwarderLayer;
    public final TextView tvAlpha;

    public static DialogStickerSelectBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static DialogStickerSelectBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.dialog_sticker_select, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // binding.ViewBindingRoot
    public FrameLayout getRoot() {
        return this.rootView;
    }

    private DialogStickerSelectBinding(FrameLayout rootView, SeekBar alphaSeekBar, DialogBottomViewBinding dgView, LinearLayout dialogContent, DialogRemoteBottomViewBinding remoteView, RecyclerView stickerRecyclerView, FrameLayout touchForwarderLayer, TextView tvAlpha) {
        this.rootView = rootView;
        this.alphaSeekBar = alphaSeekBar;
        this.dgView = dgView;
        this.dialogContent = dialogContent;
        this.remoteView = remoteView;
        this.stickerRecyclerView = stickerRecyclerView;
        this.touchForwarderLayer = touchForwarderLayer;
        this.tvAlpha = tvAlpha;
    }

    public static DialogStickerSelectBinding bind(View view) {
        int id = R.id.alphaSeekBar;
        SeekBar alphaSeekBar = ViewBindings.findChildViewById(view, id);
        if (alphaSeekBar != null) {
            id = R.id.dgView;
            View dgViewRoot = ViewBindings.findChildViewById(view, id);
            if (dgViewRoot != null) {
                // The nested bind runs before the remaining lookups, so an error raised inside it
                // propagates ahead of any check on dialogContent and the views after it.
                DialogBottomViewBinding dgView = DialogBottomViewBinding.bind(dgViewRoot);
                id = R.id.dialogContent;
                LinearLayout dialogContent = ViewBindings.findChildViewById(view, id);
                if (dialogContent != null) {
                    id = R.id.remoteView;
                    View remoteViewRoot = ViewBindings.findChildViewById(view, id);
                    if (remoteViewRoot != null) {
                        // If the embedded layout lacks a child such as imgShutter,
                        // DialogRemoteBottomViewBinding.bind throws with that child's ID, and the
                        // outer id, remoteView, is never reported.
                        DialogRemoteBottomViewBinding remoteView = DialogRemoteBottomViewBinding.bind(remoteViewRoot);
                        id = R.id.stickerRecyclerView;
                        RecyclerView stickerRecyclerView = ViewBindings.findChildViewById(view, id);
                        if (stickerRecyclerView != null) {
                            // The root view also serves as the touch forwarder layer
                            FrameLayout frameLayout = (FrameLayout) view;
                            id = R.id.tvAlpha;
                            TextView tvAlpha = ViewBindings.findChildViewById(view, id);
                            if (tvAlpha != null) {
                                return new DialogStickerSelectBinding(frameLayout, alphaSeekBar, dgView, dialogContent, remoteView, stickerRecyclerView, frameLayout, tvAlpha);
                            }
                        }
                    }
                }
            }
        }
        // Reached only from a null lookup; id holds the ID searched last, so a missing
        // stickerRecyclerView is named even though alphaSeekBar through remoteView were found.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
