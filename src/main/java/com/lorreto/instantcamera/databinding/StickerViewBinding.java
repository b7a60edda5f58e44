/*
 * Wraps one inflated sticker_view layout, holding typed references to its delete and rotate
 * images, border view, content frame and sticker image so callers avoid repeated id lookups.
 * Either inflate overload turns the layout resource into a view tree and hands its root to bind,
 * which resolves every child by id and only then calls the private constructor. bind can also be
 * called directly on a tree inflated elsewhere. A returned instance therefore never holds a null
 * field, and a tree lacking any expected child fails at bind time instead of later.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StickerViewBinding implements ViewBinding {

    /**
     * Same object as stickerContainer, since bind passes the root view for both.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView deleteButton;

    @NonNull
    public final ImageView rotateButton;

    @NonNull
    public final View stickerBorder;

    @NonNull
    public final ConstraintLayout stickerContainer;

    @NonNull
    public final FrameLayout stickerContentView;

    @NonNull
    public final ImageView stickerImage;

    @NonNull
    public static StickerViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StickerViewBinding inflate(
            @NonNull LayoutInflater inflater, 
            @Nullable ViewGroup parent, 
            boolean attachToParent
    ) {
        int resource = R.layout.sticker_view;
        // Passing parent while always asking for no attach lets the inflater build layout params
        // from the parent, and attaching happens separately below. parent must be non-null when
        // attachToParent is true, because addView is called on it.
        View root = inflater.inflate(resource, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private StickerViewBinding(
            @NonNull ConstraintLayout rootView, 
            @NonNull ImageView deleteButton, 
            @NonNull ImageView rotateButton, 
            @NonNull View stickerBorder, 
            @NonNull ConstraintLayout stickerContainer, 
            @NonNull FrameLayout stickerContentView, 
            @NonNull ImageView stickerImage
    ) {
        this.rootView = rootView;
        this.deleteButton = deleteButton;
        this.rotateButton = rotateButton;
        this.stickerBorder = stickerBorder;
        this.stickerContainer = stickerContainer;
        this.stickerContentView = stickerContentView;
        this.stickerImage = stickerImage;
    }

    @NonNull
    public static StickerViewBinding bind(@NonNull View view) {
        int id;
        // Each lookup stores its id in id before searching, so when a child is missing and control
        // falls out of this block, id names the first missing child. For example, if deleteButton
        // is found but rotateButton is not, the message reports the rotateButton resource name.
        missingId: {
            id = R.id.deleteButton;
            ImageView deleteButton = ViewBindings.findChildViewById(view, id);
            if (deleteButton != null) {
                id = R.id.rotateButton;
                ImageView rotateButton = ViewBindings.findChildViewById(view, id);
                if (rotateButton != null) {
                    id = R.id.stickerBorder;
                    View stickerBorder = ViewBindings.findChildViewById(view, id);
                    if (stickerBorder != null) {
                        // The container is the root itself cast, not a child lookup, so a root
                        // that is not a ConstraintLayout throws ClassCastException here.
                        ConstraintLayout stickerContainer = (ConstraintLayout) view;
                        id = R.id.stickerContentView;
                        FrameLayout stickerContentView = ViewBindings.findChildViewById(view, id);
                        if (stickerContentView != null) {
                            id = R.id.stickerImage;
                            ImageView stickerImage = ViewBindings.findChildViewById(view, id);
                            if (stickerImage != null) {
                                return new StickerViewBinding((ConstraintLayout) view, deleteButton, rotateButton, stickerBorder, stickerContainer, stickerContentView, stickerImage);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name of the missing id for the
        // message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
