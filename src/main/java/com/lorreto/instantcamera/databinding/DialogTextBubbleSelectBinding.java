/*
 * Binds the dialog_text_bubble_select layout: a LinearLayout root holding three tab TextViews,
 * three container layouts, four RecyclerViews, two alpha seek bars with their text views, and one
 * embedded sub-layout. bind performs fifteen lookups in alphabetical order of the ID names, each
 * nested inside the previous success. It builds the binding only when every one is found. Any
 * absent view ends the chain and raises a NullPointerException naming it. inflate creates the view
 * and routes it through the same bind.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogTextBubbleSelectBinding implements ViewBinding {
    /**
     * Each container is a separate required child; a layout lacking any one of them makes bind
     * throw.
     */
    public final LinearLayout containerBubble;
    public final LinearLayout containerFont;
    public final LinearLayout containerStyle;
    /**
     * Nested binding wrapping the dgView child, produced by DialogBottomViewBinding.bind partway
     * through the lookup chain.
     */
    public final DialogBottomViewBinding dgView;
    /**
     * All four RecyclerViews are required; bind checks them after dgView and before the seek bars.
     */
    public final RecyclerView recyclerBubble;
    public final RecyclerView recyclerFont;
    public final RecyclerView recyclerTextColor;
    public final RecyclerView recyclerTextStyle;
    private final LinearLayout rootView;
    /**
     * Each alpha SeekBar has its own TextView field, tvBubbleAlpha and tvTextAlpha, and bind
     * requires all four.
     */
    public final SeekBar seekBarBubbleAlpha;
    public final SeekBar seekBarTextAlpha;
    /**
     * The tab TextViews are found by ID only; this binding attaches no listeners to them.
     */
    public final TextView tabBubble;
    public final TextView tabFont;
    public final TextView tabStyle;
    public final TextView tvBubbleAlpha;
    public final TextView tvTextAlpha;

    public static DialogTextBubbleSelectBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The parent passed to the inflater supplies layout params without attaching the view;
     * attachToParent true adds the root here and therefore needs a non-null viewGroup.
     */
    public static DialogTextBubbleSelectBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.dialog_text_bubble_select, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the LinearLayout passed to bind, the same object inflate created.
     */
    @Override // binding.ViewBindingRoot
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Private, so instances come only from bind after it has found every child view; the root is
     * stored apart from the fifteen child references.
     */
    private DialogTextBubbleSelectBinding(LinearLayout rootView, LinearLayout containerBubble, LinearLayout containerFont, LinearLayout containerStyle, DialogBottomViewBinding dgView, RecyclerView recyclerBubble, RecyclerView recyclerFont, RecyclerView recyclerTextColor, RecyclerView recyclerTextStyle, SeekBar seekBarBubbleAlpha, SeekBar seekBarTextAlpha, TextView tabBubble, TextView tabFont, TextView tabStyle, TextView tvBubbleAlpha, TextView tvTextAlpha) {
        this.rootView = rootView;
        this.containerBubble = containerBubble;
        this.containerFont = containerFont;
        this.containerStyle = containerStyle;
        this.dgView = dgView;
        this.recyclerBubble = recyclerBubble;
        this.recyclerFont = recyclerFont;
        this.recyclerTextColor = recyclerTextColor;
        this.recyclerTextStyle = recyclerTextStyle;
        this.seekBarBubbleAlpha = seekBarBubbleAlpha;
        this.seekBarTextAlpha = seekBarTextAlpha;
        this.tabBubble = tabBubble;
        this.tabFont = tabFont;
        this.tabStyle = tabStyle;
        this.tvBubbleAlpha = tvBubbleAlpha;
        this.tvTextAlpha = tvTextAlpha;
    }

    public static DialogTextBubbleSelectBinding bind(View view) {
        // id is reassigned before every lookup, so when a search fails the fall-through code still
        // knows which ID was wanted.
        int id = R.id.containerBubble;
        LinearLayout containerBubble = ViewBindings.findChildViewById(view, id);
        if (containerBubble != null) {
            id = R.id.containerFont;
            LinearLayout containerFont = ViewBindings.findChildViewById(view, id);
            if (containerFont != null) {
                id = R.id.containerStyle;
                LinearLayout containerStyle = ViewBindings.findChildViewById(view, id);
                if (containerStyle != null) {
                    id = R.id.dgView;
                    View dgViewRoot = ViewBindings.findChildViewById(view, id);
                    if (dgViewRoot != null) {
                        // The nested bind runs in the middle of the chain, after the three
                        // containers and before recyclerBubble, so its own failure would surface
                        // before any later check.
                        DialogBottomViewBinding dgView = DialogBottomViewBinding.bind(dgViewRoot);
                        id = R.id.recyclerBubble;
                        RecyclerView recyclerBubble = ViewBindings.findChildViewById(view, id);
                        if (recyclerBubble != null) {
                            id = R.id.recyclerFont;
                            RecyclerView recyclerFont = ViewBindings.findChildViewById(view, id);
                            if (recyclerFont != null) {
                                id = R.id.recyclerTextColor;
                                RecyclerView recyclerTextColor = ViewBindings.findChildViewById(view, id);
                                if (recyclerTextColor != null) {
                                    id = R.id.recyclerTextStyle;
                                    RecyclerView recyclerTextStyle = ViewBindings.findChildViewById(view, id);
                                    if (recyclerTextStyle != null) {
                                        id = R.id.seekBarBubbleAlpha;
                                        SeekBar seekBarBubbleAlpha = ViewBindings.findChildViewById(view, id);
                                        if (seekBarBubbleAlpha != null) {
                                            id = R.id.seekBarTextAlpha;
                                            SeekBar seekBarTextAlpha = ViewBindings.findChildViewById(view, id);
                                            if (seekBarTextAlpha != null) {
                                                id = R.id.tabBubble;
                                                TextView tabBubble = ViewBindings.findChildViewById(view, id);
                                                if (tabBubble != null) {
                                                    id = R.id.tabFont;
                                                    TextView tabFont = ViewBindings.findChildViewById(view, id);
                                                    if (tabFont != null) {
                                                        id = R.id.tabStyle;
                                                        TextView tabStyle = ViewBindings.findChildViewById(view, id);
                                                        if (tabStyle != null) {
                                                            id = R.id.tvBubbleAlpha;
                                                            TextView tvBubbleAlpha = ViewBindings.findChildViewById(view, id);
                                                            if (tvBubbleAlpha != null) {
                                                                id = R.id.tvTextAlpha;
                                                                TextView tvTextAlpha = ViewBindings.findChildViewById(view, id);
                                                                if (tvTextAlpha != null) {
                                                                    // Arguments follow the constructor order, which
                                                                    // matches the lookup order; swapping two of the same
                                                                    // type, such as the two SeekBars, would still
                                                                    // compile but bind the wrong views.
                                                                    return new DialogTextBubbleSelectBinding((LinearLayout) view, containerBubble, containerFont, containerStyle, dgView, recyclerBubble, recyclerFont, recyclerTextColor, recyclerTextStyle, seekBarBubbleAlpha, seekBarTextAlpha, tabBubble, tabFont, tabStyle, tvBubbleAlpha, tvTextAlpha);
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
        // Reached when any of the fifteen lookups returns null; for example, if only tvTextAlpha
        // is absent, the previous fourteen succeed and the message names tvTextAlpha.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
