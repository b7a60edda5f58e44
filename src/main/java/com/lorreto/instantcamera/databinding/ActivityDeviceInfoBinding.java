/*
 * Holds typed references to the views of one screen's layout so callers can reach them without
 * their own findViewById calls. A caller gets an instance from inflate, which builds the view tree
 * and hands its root to bind, or calls bind directly on a tree that already exists. bind looks up
 * each required id below the root in a fixed order and fails fast, naming the first id that is
 * missing. It also wraps the nested title bar in its own binding and passes everything to the
 * private constructor. Instances never change after construction, and getRoot returns the same
 * ConstraintLayout that is also exposed as main.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding class for layout: activity_device_info
 */
public final class ActivityDeviceInfoBinding implements ViewBinding {
    /**
     * Root of the bound tree, returned by getRoot. It is the very object also stored in main,
     * because bind passes the cast root for both constructor arguments.
     */
    private final ConstraintLayout rootView;

    public final LinearLayout actionButtonsLayout;

    /**
     * Typed as plain View, so bind accepts a view of any class under this id. The same holds for
     * firmwareDivider and statusIndicator.
     */
    public final View autoShutdownDivider;

    public final LinearLayout autoShutdownRow;

    public final TextView autoShutdownValue;

    public final ImageView batteryIcon;

    public final TextView batteryLabel;

    public final TextView batteryWarningLabel;

    public final ImageView cameraImageView;

    public final TextView cameraNameLabel;

    public final AppCompatButton changeWifiButton;

    public final AppCompatButton disconnectButton;

    public final ImageView editCameraName;

    public final View firmwareDivider;

    public final ImageView firmwareNewBadge;

    public final LinearLayout firmwareRow;

    public final TextView firmwareVersionValue;

    public final LinearLayout infoCardView;

    /**
     * This is not a child lookup: bind fills it with the root view itself, so main and getRoot()
     * refer to the same object in every instance.
     */
    public final ConstraintLayout main;

    public final TextView modelValue;

    public final LinearLayout printCountContainer;

    public final ImageView printIcon;

    public final TextView printLabel;

    public final SmartRefreshLayout refreshLayout;

    public final TextView serialNumberValue;

    public final LinearLayout statusCardView;

    public final View statusIndicator;

    public final TextView statusLabel;

    public final LinearLayout statusView;

    /**
     * A nested binding rather than a view. bind finds the included title layout's root under
     * R.id.titleView and wraps it with StandardTitleLayoutBinding.bind, so the title bar's child
     * views are reached through this object.
     */
    public final StandardTitleLayoutBinding titleView;

    public final LinearLayout topView;

    /**
     * Private, so instances come only from bind, which has already tested each looked-up view
     * against null. The constructor only stores the references and does no checking of its own.
     */
    private ActivityDeviceInfoBinding(ConstraintLayout rootView,
                                      LinearLayout actionButtonsLayout, View autoShutdownDivider,
                                      LinearLayout autoShutdownRow, TextView autoShutdownValue,
                                      ImageView batteryIcon, TextView batteryLabel,
                                      TextView batteryWarningLabel, ImageView cameraImageView,
                                      TextView cameraNameLabel, AppCompatButton changeWifiButton,
                                      AppCompatButton disconnectButton, ImageView editCameraName,
                                      View firmwareDivider, ImageView firmwareNewBadge,
                                      LinearLayout firmwareRow, TextView firmwareVersionValue,
                                      LinearLayout infoCardView, ConstraintLayout main,
                                      TextView modelValue, LinearLayout printCountContainer,
                                      ImageView printIcon, TextView printLabel,
                                      SmartRefreshLayout refreshLayout, TextView serialNumberValue,
                                      LinearLayout statusCardView, View statusIndicator,
                                      TextView statusLabel, LinearLayout statusView,
                                      StandardTitleLayoutBinding titleView,
                                      LinearLayout topView) {
        this.rootView = rootView;
        this.actionButtonsLayout = actionButtonsLayout;
        this.autoShutdownDivider = autoShutdownDivider;
        this.autoShutdownRow = autoShutdownRow;
        this.autoShutdownValue = autoShutdownValue;
        this.batteryIcon = batteryIcon;
        this.batteryLabel = batteryLabel;
        this.batteryWarningLabel = batteryWarningLabel;
        this.cameraImageView = cameraImageView;
        this.cameraNameLabel = cameraNameLabel;
        this.changeWifiButton = changeWifiButton;
        this.disconnectButton = disconnectButton;
        this.editCameraName = editCameraName;
        this.firmwareDivider = firmwareDivider;
        this.firmwareNewBadge = firmwareNewBadge;
        this.firmwareRow = firmwareRow;
        this.firmwareVersionValue = firmwareVersionValue;
        this.infoCardView = infoCardView;
        this.main = main;
        this.modelValue = modelValue;
        this.printCountContainer = printCountContainer;
        this.printIcon = printIcon;
        this.printLabel = printLabel;
        this.refreshLayout = refreshLayout;
        this.serialNumberValue = serialNumberValue;
        this.statusCardView = statusCardView;
        this.statusIndicator = statusIndicator;
        this.statusLabel = statusLabel;
        this.statusView = statusView;
        this.titleView = titleView;
        this.topView = topView;
    }

    /**
     * Returns the root that was handed to bind, the same object as main. The ViewBinding interface
     * requires this accessor.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflate(inflater, null, false). With no parent, the inflater cannot build
     * LayoutParams for the XML root, so that root's layout_* attributes are not applied at
     * inflation time.
     */
    public static ActivityDeviceInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: root must be non-null when attachToRoot is true, because the view is added to
     * it by an explicit addView call. When attachToRoot is false, root may be null and only serves
     * to supply layout params.
     */
    public static ActivityDeviceInfoBinding inflate(LayoutInflater inflater,
                                                    ViewGroup root, boolean attachToRoot) {
        // The inflater is always told not to attach, even when attachToRoot is true. Passing root
        // still lets it build LayoutParams from the XML root. Attaching is done separately below,
        // so bind always receives the inflated layout's own root: an attaching inflate call would
        // return the parent instead.
        View root_ = inflater.inflate(R.layout.activity_device_info, root, false);
        // Attaching happens before bind. If bind then throws for a missing id, the inflated view
        // stays added to root even though no binding is returned.
        if (attachToRoot) {
            root.addView(root_);
        }
        // Any exception from bind reaches the caller of inflate unchanged.
        return bind(root_);
    }

    /**
     * Checks ids in the order written and stops at the first one that is absent, so only that id
     * is reported even if several are missing. For example, a layout lacking both batteryIcon and
     * statusLabel fails with a message naming batteryIcon only, because batteryIcon is checked
     * first. rootView must be a ConstraintLayout, since it is cast to one to become main. That
     * cast sits midway through the lookups, so a root of another class throws ClassCastException
     * only after every id before it has been found.
     */
    public static ActivityDeviceInfoBinding bind(View rootView) {
        // The single local id is reassigned before each lookup, so the error branch always reports
        // the id that has just failed.
        int id = R.id.actionButtonsLayout;
        // findChildViewById searches the views below rootView and returns the match typed by the
        // assignment target. If a view with this id exists but is not a LinearLayout, the implicit
        // cast throws ClassCastException instead of the missing-view error.
        LinearLayout actionButtonsLayout = ViewBindings.findChildViewById(rootView, id);
        if (actionButtonsLayout == null) {
            // getResourceName turns the numeric id into its full name in the form
            // package:id/entry, so the message points at a name that can be found in the layout
            // file.
            String name = rootView.getResources().getResourceName(id);
            // A NullPointerException is used to signal a required view that is absent. For this
            // lookup, its message would end in id/actionButtonsLayout.
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        // Each remaining lookup in this method follows the same find, test and throw pattern,
        // differing only in the id and the target type.
        id = R.id.autoShutdownDivider;
        View autoShutdownDivider = ViewBindings.findChildViewById(rootView, id);
        if (autoShutdownDivider == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.autoShutdownRow;
        LinearLayout autoShutdownRow = ViewBindings.findChildViewById(rootView, id);
        if (autoShutdownRow == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.autoShutdownValue;
        TextView autoShutdownValue = ViewBindings.findChildViewById(rootView, id);
        if (autoShutdownValue == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.batteryIcon;
        ImageView batteryIcon = ViewBindings.findChildViewById(rootView, id);
        if (batteryIcon == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.batteryLabel;
        TextView batteryLabel = ViewBindings.findChildViewById(rootView, id);
        if (batteryLabel == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.batteryWarningLabel;
        TextView batteryWarningLabel = ViewBindings.findChildViewById(rootView, id);
        if (batteryWarningLabel == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.cameraImageView;
        ImageView cameraImageView = ViewBindings.findChildViewById(rootView, id);
        if (cameraImageView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.cameraNameLabel;
        TextView cameraNameLabel = ViewBindings.findChildViewById(rootView, id);
        if (cameraNameLabel == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.changeWifiButton;
        AppCompatButton changeWifiButton = ViewBindings.findChildViewById(rootView, id);
        if (changeWifiButton == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.disconnectButton;
        AppCompatButton disconnectButton = ViewBindings.findChildViewById(rootView, id);
        if (disconnectButton == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.editCameraName;
        ImageView editCameraName = ViewBindings.findChildViewById(rootView, id);
        if (editCameraName == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.firmwareDivider;
        View firmwareDivider = ViewBindings.findChildViewById(rootView, id);
        if (firmwareDivider == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.firmwareNewBadge;
        ImageView firmwareNewBadge = ViewBindings.findChildViewById(rootView, id);
        if (firmwareNewBadge == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.firmwareRow;
        LinearLayout firmwareRow = ViewBindings.findChildViewById(rootView, id);
        if (firmwareRow == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.firmwareVersionValue;
        TextView firmwareVersionValue = ViewBindings.findChildViewById(rootView, id);
        if (firmwareVersionValue == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.infoCardView;
        LinearLayout infoCardView = ViewBindings.findChildViewById(rootView, id);
        if (infoCardView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        // The root view itself is the "main" layout.
        ConstraintLayout main = (ConstraintLayout) rootView;

        // Lookups resume here after main has been taken from the root. modelValue and every later
        // id are checked only if that cast succeeded.
        id = R.id.modelValue;
        TextView modelValue = ViewBindings.findChildViewById(rootView, id);
        if (modelValue == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.printCountContainer;
        LinearLayout printCountContainer = ViewBindings.findChildViewById(rootView, id);
        if (printCountContainer == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.printIcon;
        ImageView printIcon = ViewBindings.findChildViewById(rootView, id);
        if (printIcon == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.printLabel;
        TextView printLabel = ViewBindings.findChildViewById(rootView, id);
        if (printLabel == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        // Like the other lookups, but the target is the library class SmartRefreshLayout, so the
        // layout must declare that class or a subclass of it under this id.
        id = R.id.refreshLayout;
        SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
        if (refreshLayout == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.serialNumberValue;
        TextView serialNumberValue = ViewBindings.findChildViewById(rootView, id);
        if (serialNumberValue == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.statusCardView;
        LinearLayout statusCardView = ViewBindings.findChildViewById(rootView, id);
        if (statusCardView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        // statusIndicator is assigned to a plain View, so the only check that applies is the null
        // test.
        id = R.id.statusIndicator;
        View statusIndicator = ViewBindings.findChildViewById(rootView, id);
        if (statusIndicator == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.statusLabel;
        TextView statusLabel = ViewBindings.findChildViewById(rootView, id);
        if (statusLabel == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.statusView;
        LinearLayout statusView = ViewBindings.findChildViewById(rootView, id);
        if (statusView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        // The title bar is an included layout whose root carries R.id.titleView. It is fetched as
        // a plain View because its own binding class, not this one, knows its structure.
        id = R.id.titleView;
        View titleViewRoot = ViewBindings.findChildViewById(rootView, id);
        if (titleViewRoot == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        // Delegates to the nested binding's bind, which resolves the title bar's child views. Any
        // exception it raises leaves this method as well.
        StandardTitleLayoutBinding titleView = StandardTitleLayoutBinding.bind(titleViewRoot);

        id = R.id.topView;
        LinearLayout topView = ViewBindings.findChildViewById(rootView, id);
        if (topView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        // main is passed twice, as the root and as the main field, so both refer to one object.
        // The arguments must follow the constructor's parameter order exactly: several neighbours
        // share a type, such as the many TextViews and LinearLayouts, and swapping two of them
        // would still compile while binding the wrong views.
        return new ActivityDeviceInfoBinding(main, actionButtonsLayout,
                autoShutdownDivider, autoShutdownRow, autoShutdownValue, batteryIcon, batteryLabel,
                batteryWarningLabel, cameraImageView, cameraNameLabel, changeWifiButton,
                disconnectButton, editCameraName, firmwareDivider, firmwareNewBadge, firmwareRow,
                firmwareVersionValue, infoCardView, main, modelValue, printCountContainer,
                printIcon, printLabel, refreshLayout, serialNumberValue, statusCardView,
                statusIndicator, statusLabel, statusView, titleView, topView);
    }
}
