/*
 * Holds typed references to the views of the activity_thermal_printer_print layout: the root plus
 * fifteen children found by ID. The children include a ThermalPrintProgressView, a
 * WaveLoadingView, a preview card, two container layouts, and the text and image views around
 * them. Either inflate overload builds the view tree and passes it to bind. bind looks the
 * children up one at a time in a fixed order and throws on the first that is absent, naming its
 * ID. Each field is final and points into the tree returned by getRoot, so a fresh inflate is
 * needed for a fresh set of views.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.print.ThermalPrintProgressView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.itangqi.waveloadingview.WaveLoadingView;

public final class ActivityThermalPrinterPrintBinding implements ViewBinding {
    /**
     * Backing field for getRoot. It and main hold the same ConstraintLayout, because bind passes
     * that object twice.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final TextView btnPrimaryAction;

    /**
     * completeContainer and printingContainer are both typed ConstraintLayout. The layout views
     * with these IDs must be that class or a subclass, or the assignment in bind throws
     * ClassCastException.
     */
    @NonNull
    public final ConstraintLayout completeContainer;

    @NonNull
    public final ImageView ivPrintSuccessTop;

    /**
     * Same object as rootView. bind takes it from the root itself instead of searching for it by
     * ID.
     */
    @NonNull
    public final ConstraintLayout main;

    @NonNull
    public final CardView previewCard;

    @NonNull
    public final ConstraintLayout printingContainer;

    /**
     * Custom progress view from the print UI package. Like every other child field, it must exist
     * in the layout or bind throws.
     */
    @NonNull
    public final ThermalPrintProgressView thermalProgressView;

    @NonNull
    public final TextView tvBottomTip;

    @NonNull
    public final TextView tvCompletedCount;

    @NonNull
    public final TextView tvCompletedTakeTip;

    @NonNull
    public final TextView tvProgress;

    @NonNull
    public final TextView tvTip;

    @NonNull
    public final TextView tvTip2;

    @NonNull
    public final TextView tvTitle;

    /**
     * Wave loading view from the imported library. It is the last lookup in bind, so its absence
     * is reported only after all fourteen earlier lookups have succeeded.
     */
    @NonNull
    public final WaveLoadingView waveView;

    @NonNull
    public static ActivityThermalPrinterPrintBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the root keeps only the layout params from its XML.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityThermalPrinterPrintBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent,
                                                             boolean attachToParent) {
        // Inflating with attachToRoot false means the return value is always this layout's root. A
        // parent, if given, still supplies layout params.
        View root = inflater.inflate(R.layout.activity_thermal_printer_print, parent, false);
        if (attachToParent) {
            // The root is added here only after inflation and only on request. attachToParent true
            // with a null parent fails at this call.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private ActivityThermalPrinterPrintBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
                                               @NonNull TextView btnPrimaryAction,
                                               @NonNull ConstraintLayout completeContainer,
                                               @NonNull ImageView ivPrintSuccessTop,
                                               @NonNull ConstraintLayout main, @NonNull CardView previewCard,
                                               @NonNull ConstraintLayout printingContainer,
                                               @NonNull ThermalPrintProgressView thermalProgressView,
                                               @NonNull TextView tvBottomTip, @NonNull TextView tvCompletedCount,
                                               @NonNull TextView tvCompletedTakeTip, @NonNull TextView tvProgress,
                                               @NonNull TextView tvTip, @NonNull TextView tvTip2,
                                               @NonNull TextView tvTitle, @NonNull WaveLoadingView waveView) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnPrimaryAction = btnPrimaryAction;
        this.completeContainer = completeContainer;
        this.ivPrintSuccessTop = ivPrintSuccessTop;
        this.main = main;
        this.previewCard = previewCard;
        this.printingContainer = printingContainer;
        this.thermalProgressView = thermalProgressView;
        this.tvBottomTip = tvBottomTip;
        this.tvCompletedCount = tvCompletedCount;
        this.tvCompletedTakeTip = tvCompletedTakeTip;
        this.tvProgress = tvProgress;
        this.tvTip = tvTip;
        this.tvTip2 = tvTip2;
        this.tvTitle = tvTitle;
        this.waveView = waveView;
    }

    @NonNull
    public static ActivityThermalPrinterPrintBinding bind(@NonNull View rootView) {
        // i holds the ID about to be looked up, so after any break it names the missing view. For
        // example, with btnClose present and btnPrimaryAction absent, the message ends in
        // :id/btnPrimaryAction and no later lookup runs.
        int i = R.id.btnClose;
        missingId: {
            // findChildViewById's generic return type is inferred from the variable. A view with
            // this ID of a different class therefore fails with ClassCastException on assignment
            // instead of giving null.
            ImageView btnClose = ViewBindings.findChildViewById(rootView, i);
            if (btnClose == null) {
                break missingId;
            }

            i = R.id.btnPrimaryAction;
            TextView btnPrimaryAction = ViewBindings.findChildViewById(rootView, i);
            if (btnPrimaryAction == null) {
                break missingId;
            }

            i = R.id.completeContainer;
            ConstraintLayout completeContainer = ViewBindings.findChildViewById(rootView, i);
            if (completeContainer == null) {
                break missingId;
            }

            i = R.id.ivPrintSuccessTop;
            ImageView ivPrintSuccessTop = ViewBindings.findChildViewById(rootView, i);
            if (ivPrintSuccessTop == null) {
                break missingId;
            }

            // The root is cast only after four lookups have run, so a missing btnClose is reported
            // before a wrong root type would be. main is not searched for because it is the root
            // itself.
            ConstraintLayout main = (ConstraintLayout) rootView;

            i = R.id.previewCard;
            CardView previewCard = ViewBindings.findChildViewById(rootView, i);
            if (previewCard == null) {
                break missingId;
            }

            i = R.id.printingContainer;
            ConstraintLayout printingContainer = ViewBindings.findChildViewById(rootView, i);
            if (printingContainer == null) {
                break missingId;
            }

            i = R.id.thermalProgressView;
            ThermalPrintProgressView thermalProgressView = ViewBindings.findChildViewById(rootView, i);
            if (thermalProgressView == null) {
                break missingId;
            }

            i = R.id.tvBottomTip;
            TextView tvBottomTip = ViewBindings.findChildViewById(rootView, i);
            if (tvBottomTip == null) {
                break missingId;
            }

            i = R.id.tvCompletedCount;
            TextView tvCompletedCount = ViewBindings.findChildViewById(rootView, i);
            if (tvCompletedCount == null) {
                break missingId;
            }

            i = R.id.tvCompletedTakeTip;
            TextView tvCompletedTakeTip = ViewBindings.findChildViewById(rootView, i);
            if (tvCompletedTakeTip == null) {
                break missingId;
            }

            i = R.id.tvProgress;
            TextView tvProgress = ViewBindings.findChildViewById(rootView, i);
            if (tvProgress == null) {
                break missingId;
            }

            i = R.id.tvTip;
            TextView tvTip = ViewBindings.findChildViewById(rootView, i);
            if (tvTip == null) {
                break missingId;
            }

            i = R.id.tvTip2;
            TextView tvTip2 = ViewBindings.findChildViewById(rootView, i);
            if (tvTip2 == null) {
                break missingId;
            }

            i = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, i);
            if (tvTitle == null) {
                break missingId;
            }

            i = R.id.waveView;
            WaveLoadingView waveView = ViewBindings.findChildViewById(rootView, i);
            if (waveView == null) {
                break missingId;
            }

            // main fills both the rootView and main slots. The arguments follow the constructor's
            // alphabetical parameter order. Several neighbouring parameters are all TextView, so
            // swapping two would still compile but bind the wrong views.
            return new ActivityThermalPrinterPrintBinding(main, btnClose, btnPrimaryAction,
                    completeContainer, ivPrintSuccessTop, main, previewCard, printingContainer, thermalProgressView,
                    tvBottomTip, tvCompletedCount, tvCompletedTakeTip, tvProgress, tvTip, tvTip2, tvTitle, waveView);
        }

        // Reached only via break. With fifteen required lookups, the message names only the first
        // absent ID in alphabetical lookup order.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
