/*
 * Gives typed access to a layout that holds a ViewPager2, a GuidePageIndicateView and two
 * BLTextViews. inflate builds the tree and passes its root to bind, which checks each id in order
 * and throws NullPointerException for the first one missing. There is no main field here: the root
 * is kept only as rootView and is cast in bind's final statement.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.view.GuidePageIndicateView;
import com.noober.background.view.BLTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding class for layout: activity_guide
 */
public final class ActivityGuideBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final GuidePageIndicateView guidePageIndicateView;

    public final BLTextView tvConfirm;

    public final BLTextView tvSkip;

    public final ViewPager2 viewPager;

    /**
     * Private, so the only way to obtain an instance is bind, after all four lookups have passed
     * their null checks.
     */
    private ActivityGuideBinding(ConstraintLayout rootView,
                                 GuidePageIndicateView guidePageIndicateView,
                                 BLTextView tvConfirm, BLTextView tvSkip,
                                 ViewPager2 viewPager) {
        this.rootView = rootView;
        this.guidePageIndicateView = guidePageIndicateView;
        this.tvConfirm = tvConfirm;
        this.tvSkip = tvSkip;
        this.viewPager = viewPager;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityGuideBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityGuideBinding inflate(LayoutInflater inflater,
                                               ViewGroup root, boolean attachToRoot) {
        // The inflater is never asked to attach; addView below does that when attachToRoot is
        // true, which requires a non-null root.
        View root_ = inflater.inflate(R.layout.activity_guide, root, false);
        if (attachToRoot) {
            root.addView(root_);
        }
        return bind(root_);
    }

    /**
     * The root is cast only in the return statement, so a root that is not a ConstraintLayout is
     * detected only after all four lookups have succeeded.
     */
    public static ActivityGuideBinding bind(View rootView) {
        int id = R.id.guidePageIndicateView;
        GuidePageIndicateView guidePageIndicateView = ViewBindings.findChildViewById(rootView, id);
        if (guidePageIndicateView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        // The id here is R.id.tv_confirm, while the field is named tvConfirm, so searching the
        // layout for the field name will not find this view.
        id = R.id.tv_confirm;
        BLTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
        if (tvConfirm == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.tv_skip;
        BLTextView tvSkip = ViewBindings.findChildViewById(rootView, id);
        if (tvSkip == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.viewPager;
        ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
        if (viewPager == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        // The argument order follows the constructor, and tvConfirm and tvSkip share a type, so
        // swapping them would compile but bind the two views the wrong way round.
        return new ActivityGuideBinding((ConstraintLayout) rootView, guidePageIndicateView, tvConfirm,
                tvSkip, viewPager);
    }
}
