/*
 * Binds the titie_view layout, exposing its close image, its title text and the inner title
 * container as typed fields. inflate builds the view tree and passes its root to bind. bind finds
 * the three children by id in a fixed order and builds the instance only when all exist; otherwise
 * it throws, naming the first one that is absent.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TitieViewBinding implements ViewBinding {

    /**
     * Root of the inflated tree. It is a separate view from stateTitleView, which bind finds as a
     * child.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView closeImg;

    @NonNull
    public final TextView stateTitleTextView;

    @NonNull
    public final ConstraintLayout stateTitleView;

    @NonNull
    public static TitieViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitieViewBinding inflate(
            @NonNull LayoutInflater inflater, 
            @Nullable ViewGroup parent, 
            boolean attachToParent
    ) {
        int resource = R.layout.titie_view;
        // Inflates against parent without attaching, so the root gets the parent's layout params,
        // then adds it only if asked. A true flag with a null parent fails at addView.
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

    private TitieViewBinding(
            @NonNull ConstraintLayout rootView, 
            @NonNull ImageView closeImg, 
            @NonNull TextView stateTitleTextView, 
            @NonNull ConstraintLayout stateTitleView
    ) {
        this.rootView = rootView;
        this.closeImg = closeImg;
        this.stateTitleTextView = stateTitleTextView;
        this.stateTitleView = stateTitleView;
    }

    @NonNull
    public static TitieViewBinding bind(@NonNull View view) {
        int id;
        // id is updated before each lookup, so on a miss it still holds that child's id when the
        // labeled block ends. For example, closeImg present and stateTitleTextView absent leaves
        // id as R.id.stateTitleTextView.
        missingId: {
            id = R.id.closeImg;
            ImageView closeImg = ViewBindings.findChildViewById(view, id);
            if (closeImg != null) {
                id = R.id.stateTitleTextView;
                TextView stateTitleTextView = ViewBindings.findChildViewById(view, id);
                if (stateTitleTextView != null) {
                    id = R.id.stateTitleView;
                    ConstraintLayout stateTitleView = ViewBindings.findChildViewById(view, id);
                    if (stateTitleView != null) {
                        // The cast requires the root of the layout to be a ConstraintLayout;
                        // anything else throws ClassCastException.
                        return new TitieViewBinding((ConstraintLayout) view, closeImg, stateTitleTextView, stateTitleView);
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
